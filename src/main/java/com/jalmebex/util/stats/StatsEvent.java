package com.jalmebex.util.stats;

/**
 * The events StatsReporter sends; the name goes into the "event" column.
 */
public enum StatsEvent {
    /** The side drawer of the gallery screen was opened. */
    ShowDrawer,
    /** One file was copied into another folder. */
    CopyFile,
    /** One file was moved into another folder. */
    MoveFile,
    /** An item of a page's menu was tapped; the label is the item's id name. */
    MenuClick
}
