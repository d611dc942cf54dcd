/*
 * Callback for clients that are told of a chosen password; entering one defaults to the same
 * handling as selecting it.
 */
package com.jalmebex.ui.view;

/**
 * Callback provided for clients.
 */
public interface OnPasswordSelectListener {
    void onPasswordSelected(PasswordView view, String password);

    default void onPasswordEntered(PasswordView view, String password) {
        onPasswordSelected(view, password);
    }
}
