/*
 * Single callback that FullRecentPanel calls when its back area is clicked.
 */
package com.jalmebex.ui.backup.recent;

interface BackListener {
    void onBack();
}
