/*
 * Callbacks the recent-photo adapter raises for a click on the last cell or on a photo.
 */
package com.jalmebex.ui.backup.recent;

import android.view.View;

import java.util.List;

interface PanelActionListener {
    void onMoreClick(View view);

    void onPhotoClick(View view, List list, int i);
}
