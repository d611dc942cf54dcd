package com.jalmebex.ui.view;

import com.jalmebex.ui.popup.PopupListener;

/**
 * One listener for all popups of BottomMenuView: the delete popup reports through
 * PopupStateListener with its popup type, the share popup through PopupListener.
 */
public interface OnPopupWindowVisibilityListener extends PopupStateListener, PopupListener {
}
