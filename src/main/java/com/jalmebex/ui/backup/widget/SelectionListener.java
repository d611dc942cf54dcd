package com.jalmebex.ui.backup.widget;

/**
 * Receives changes in checked-item counts and in the all-checked state.
 */
public interface SelectionListener {
    void onCountChanged(int change, int checkedNum, int imageCount);
    void onAllCheckChanged(boolean allChecked, boolean byClick);
}
