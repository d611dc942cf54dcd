/*
 * Declares a single no-argument notification method with no return value.
 */
package com.jalmebex.ui.backup.recent;

interface UpdateListener {
    void onUpdated();
}
