package com.jalmebex.ui.backup.widget;

/**
 * Empty marker interface that declares no methods for implementers to provide.
 */
public interface PhotoTrimTagMarker {
}
