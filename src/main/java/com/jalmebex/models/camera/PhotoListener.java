/*
 * Callbacks from CameraMonitor and its tasks; a new photo gets onPhotoAdded and then
 * onPhotoChanged with the same path.
 */
package com.jalmebex.models.camera;

public interface PhotoListener {
    void onPhotoAdded(String path);

    void onPhotoChanged(String path);
}
