/*
 * Enumerates three display modes: BIG, SMALL and RADAR.
 */
package com.jalmebex.ui.backup.widget;

public enum DisplayMode {
    BIG,
    SMALL,
    RADAR
}
