/*
 * Callback for a tapped photo's full path and its 1-based flat position.
 */
package com.jalmebex.ui.backup.recent;

public interface PathClickListener {
    void onPathClick(String path, int position);
}
