/*
 * Overlay panel that shows a guide layout. createView inflates the layout, sizes its action-bar
 * mask, makes the view swallow touches and wires the got-it button to dismiss. The show methods
 * then place the panel at the bottom of an anchor view.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.ui.popup.OverlayPanel;

import com.jalmebex.PicFolder.R;

public class GuideDialog extends OverlayPanel {
    private View guideView;

    public GuideDialog(Context context) {
        super(context, -1, -1);
    }

    /**
     * Makes the whole guide view consume touches and sets the got-it button to dismiss the dialog.
     */
    private void canShow() {
        guideView.setOnTouchListener(new EatTouchListener(this));
        guideView.findViewById(R.id.btn_got_it).setOnClickListener(new GotItClickListener(this));
    }

    /**
     * The mask takes the action bar height only when the context is a GalleryActivity; otherwise
     * the layout's own height stays.
     */
    private void applyBottomMargin() {
        View view = guideView.findViewById(R.id.view_actionbar_mask);
        if (context instanceof GalleryActivity) {
            view.getLayoutParams().height = ((GalleryActivity) context).getActionBarHeight();
        }
    }

    /**
     * Shows the panel at the bottom of anchorView with the layout's own text; it does not remove
     * any view.
     */
    public void removeFromParent(View anchorView) {
        showAtBottom(anchorView);
    }

    /**
     * guideView is set only in createView, so that must have run first or this throws.
     */
    public void showPasswordGuide(View anchorView) {
        ((TextView) guideView.findViewById(R.id.tv_guide_content)).setText(R.string.set_cm_cloud_password);
        showAtBottom(anchorView);
    }

    /**
     * 创建引导视图
     */
    @Override
    protected View createView() {
        // Both steps below read guideView, so it must be assigned first.
        guideView = LayoutInflater.from(getContext()).inflate(R.layout.cmcm_cloud_private_guide, null);
        applyBottomMargin();
        canShow();
        return guideView;
    }

}
