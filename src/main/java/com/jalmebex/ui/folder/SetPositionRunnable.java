/*
 * Stores a grid position as the page's selectedPosition and then asks the grid to make it visible;
 * wrapped in a Runnable so it can be posted.
 */
package com.jalmebex.ui.folder;

class SetPositionRunnable implements Runnable {
  final FolderPage page;
  final int position;

  SetPositionRunnable(FolderPage page, int position) {
    this.page = page;
    this.position = position;
  }

  @Override
  public void run() {
    this.page.selectedPosition = this.position;
    this.page.gridView.ensureVisible(this.page.selectedPosition);
  }
}
