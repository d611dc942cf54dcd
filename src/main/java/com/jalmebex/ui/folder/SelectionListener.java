/*
 * A state change turns off action mode and calls saveScrollAndClear(false). A finished transfer
 * that was not canceled removes the returned set from the fragment, updates the selection state
 * and reapplies the title. Thumbnails are requested whether or not it was canceled.
 */
package com.jalmebex.ui.folder;

import java.util.HashSet;

class SelectionListener implements SelectionTransferListener {
  final FolderFragment owner;

  SelectionListener(FolderFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onStateChanged(boolean active) {
    this.owner.activity.setActionMode(false);
    this.owner.saveScrollAndClear(false);
  }

  @Override
  public void onSelectionDone(boolean canceled, HashSet removed) {
    if (!canceled) {
      this.owner.removeItems(removed);
      this.owner.updateSelectionState();
      this.owner.setTitle(this.owner.title);
    }

    this.owner.requestThumbnails();
  }
}
