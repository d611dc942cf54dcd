/*
 * Declares no methods; it serves only as a marker type.
 */
package com.jalmebex.ui.backup.widget;

public interface TagCallback {
}
