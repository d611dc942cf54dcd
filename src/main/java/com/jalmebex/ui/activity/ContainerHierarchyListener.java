/*
 * Passes each ViewGroup child that is added to a watched container to the owner's setupViewGroup,
 * so nested containers get the same setup as they appear. Plain views and removals are ignored.
 */
package com.jalmebex.ui.activity;

import android.view.View;
import android.view.ViewGroup;

class ContainerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    final NestedPreferenceActivity owner;

    ContainerHierarchyListener(NestedPreferenceActivity theActivity) {
        owner = theActivity;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ViewGroup) {
            owner.setupViewGroup((ViewGroup) child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
