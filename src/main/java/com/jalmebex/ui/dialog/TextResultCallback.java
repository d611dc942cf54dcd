/*
 * Receives the text confirmed in the input or spinner dialogs. It is not called on Cancel.
 */
package com.jalmebex.ui.dialog;

public interface TextResultCallback {
    void onTextResult(String text);
}
