/*
 * Opens a share popup or a delete-confirm popup anchored to one view. Each popup is created on its
 * first show and reused after that. Each popup gets a relay that reads this controller's listener
 * when a callback fires, so setListener works whether it is called before or after the popups
 * exist, and a null listener makes callbacks do nothing. Position updates reach only popups that
 * exist and are showing.
 */
package com.jalmebex.ui.popup2;

import android.content.Context;
import android.view.View;

import com.jalmebex.ui.popup.DeleteConfirmPopup;
import com.jalmebex.ui.popup.SharePopup;

public class PopupController {
    private Context context;
    private View anchorView;
    private DeleteConfirmPopup deleteMenu;
    private SharePopup shareMenu;
    PopupListener listener;

    public PopupController(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    public void showShareMenu() {
        if (shareMenu == null) {
            shareMenu = new SharePopup(context, new ResolveRelay(this));
        }
        shareMenu.showCompact(anchorView);
    }

    public void showShare() {
        showShareMenu();
    }

    public void updatePosition(int offsetY, int screenHeight) {
        if (shareMenu != null && shareMenu.isShowing()) {
            shareMenu.updatePosition(offsetY, screenHeight);
        }
        if (deleteMenu != null && deleteMenu.isShowing()) {
            deleteMenu.updatePosition(offsetY, screenHeight);
        }
    }

    /**
     * Same as updatePosition; both arguments are passed through unchanged.
     */
    public void setInsets(int offsetY, int screenHeight) {
        updatePosition(offsetY, screenHeight);
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public void showDeleteMenu() {
        if (deleteMenu == null) {
            deleteMenu = new DeleteConfirmPopup(context, new ShareCallbackRelay(this));
        }
        deleteMenu.showAnchored(anchorView);
    }

    public void showDelete() {
        showDeleteMenu();
    }

}
