package com.jalmebex.ui.folder;

import android.content.pm.ResolveInfo;

import com.jalmebex.ui.popup2.PopupListener;

/**
 * Sends the delete popup's confirm (its primary action) to onDeleteConfirmed and an app picked in
 * the share popup to shareToApp.
 */
class ResolveListener implements PopupListener {
  final FolderFragment owner;

  ResolveListener(FolderFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onPrimaryAction() {
    this.owner.onDeleteConfirmed();
  }

  @Override
  public void onItemResolved(ResolveInfo info, String label) {
    this.owner.shareToApp(info, label);
  }
}
