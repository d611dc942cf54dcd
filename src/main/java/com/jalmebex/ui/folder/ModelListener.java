/*
 * Receives the latest GroupedPhotoList and hands it to the activity's UI thread through
 * ModelUpdateRunnable, so the fragment is changed only there.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.models.LatestPhotoCallback;
import com.jalmebex.models.photo.GroupedPhotoList;

class ModelListener implements LatestPhotoCallback {
  final FolderFragment owner;

  ModelListener(FolderFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onLatestPhoto(GroupedPhotoList model) {
    this.owner.activity.runOnUiThread(new ModelUpdateRunnable(this, model));
  }
}
