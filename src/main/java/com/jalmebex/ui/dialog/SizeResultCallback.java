/*
 * Receives the width and height confirmed in the size dialog. It is not called on Cancel.
 */
package com.jalmebex.ui.dialog;

public interface SizeResultCallback {
    void onSizeResult(int width, int height);
}
