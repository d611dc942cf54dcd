/*
 * Callback fired when the floating photo window closes.
 */
package com.jalmebex.floating;

public interface FloatCloseListener {
    void onClose();
}
