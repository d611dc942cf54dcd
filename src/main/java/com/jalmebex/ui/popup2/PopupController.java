package com.jalmebex.ui.popup2;

import android.content.Context;
import android.view.View;

import com.jalmebex.ui.popup.DeleteConfirmPopup;
import com.jalmebex.ui.popup.SharePopup;

/**
 * Lazily creates two popups anchored to one view and relays their callbacks to a single
 * PopupListener.
 */
public class PopupController {
    private Context context;
    private View anchorView;
    private DeleteConfirmPopup shareMenu;
    private SharePopup resolveMenu;
    PopupListener listener;

    public PopupController(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    public void showResolveMenu() {
        // Created on first use and reused afterwards, so later calls only re-show the same popup.
        if (resolveMenu == null) {
            resolveMenu = new SharePopup(context, new ResolveRelay(this));
        }
        resolveMenu.showCompact(anchorView);
    }

    /**
     * Only popups that are currently showing are moved; popups never created or already hidden are
     * skipped.
     */
    public void updatePosition(int offsetY, int screenHeight) {
        if (resolveMenu != null && resolveMenu.isShowing()) {
            resolveMenu.updatePosition(offsetY, screenHeight);
        }
        if (shareMenu != null && shareMenu.isShowing()) {
            shareMenu.updatePosition(offsetY, screenHeight);
        }
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public void showShareMenu() {
        if (shareMenu == null) {
            shareMenu = new DeleteConfirmPopup(context, new ShareCallbackRelay(this));
        }
        shareMenu.showAnchored(anchorView);
    }

}
