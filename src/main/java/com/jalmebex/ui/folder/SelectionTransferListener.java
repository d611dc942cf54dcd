/*
 * Callbacks for entering or leaving selection and for its final result.
 */
package com.jalmebex.ui.folder;

import java.util.HashSet;

public interface SelectionTransferListener {
    void onStateChanged(boolean enabled);
    void onSelectionDone(boolean cancelled, HashSet entries);
}
