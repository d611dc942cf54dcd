package com.jalmebex.PicFolder;

/**
 * Told by PhotoPreviewView when the user is done with the preview.
 */
public interface PreviewViewListener {
    /** The preview asks to be closed. */
    void onFinish();

    /** The preview's content was dropped by close(). */
    void onDismiss();
}
