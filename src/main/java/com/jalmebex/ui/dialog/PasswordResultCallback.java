/*
 * Receives the outcome of password setup: true once saved, false after a mismatched confirmation.
 */
package com.jalmebex.ui.dialog;

public interface PasswordResultCallback {
    void onPasswordResult(boolean succ);
}
