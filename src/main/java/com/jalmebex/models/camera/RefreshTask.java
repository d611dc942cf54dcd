/*
 * Follow-up step that ReloadTask runs after the reloaded entries are copied into the camera
 * folder; it notifies the folder's listener if one is set.
 */
package com.jalmebex.models.camera;

class RefreshTask implements Runnable {

    final CameraFolder owner;

    RefreshTask(CameraFolder cameraFolder) {
        owner = cameraFolder;
    }

    @Override
    public void run() {
        boolean hasFile = owner.entryCount() != 0;
        if (!hasFile) {
        }

        if (owner.listener != null) {
            owner.listener.onRefresh();
        }
    }
}
