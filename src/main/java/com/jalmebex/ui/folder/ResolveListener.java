package com.jalmebex.ui.folder;

import android.content.pm.ResolveInfo;

import com.jalmebex.ui.popup2.PopupListener;

/**
 * Sends the popup's primary action to share handling and a resolved app to shareToApp.
 */
class ResolveListener implements PopupListener {
  final FolderFragment owner;

  ResolveListener(FolderFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onPrimaryAction() {
    this.owner.handleShareAction();
  }

  @Override
  public void onItemResolved(ResolveInfo info, String label) {
    this.owner.shareToApp(info, label);
  }
}
