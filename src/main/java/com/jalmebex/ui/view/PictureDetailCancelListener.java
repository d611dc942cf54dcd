/*
 * Dismisses the picture-detail popup when its cancel button is clicked; createContentView attaches
 * it.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.view.View.OnClickListener;

class PictureDetailCancelListener implements OnClickListener {
    final PictureDetailPopup popup;

    PictureDetailCancelListener(PictureDetailPopup popup) {
        this.popup = popup;
    }

    public void onClick(View view) {
        popup.dismiss();
    }
}
