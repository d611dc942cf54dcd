/*
 * Receives the chosen leaf item with its adapter position.
 */
package com.jalmebex.menu;

public interface OnItemSelectedListener {
    void onItemSelected(ResourceMenuItem item, int position);
}
