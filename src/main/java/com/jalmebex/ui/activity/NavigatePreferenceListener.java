/*
 * Moves the owner into a nested preference screen. The current screen is pushed onto screenStack
 * before showScreen replaces it, so the previous screen stays on the stack.
 */
package com.jalmebex.ui.activity;

import android.preference.Preference;
import android.preference.PreferenceScreen;

class NavigatePreferenceListener implements Preference.OnPreferenceClickListener {
    final PreferenceScreen screen;
    final NestedPreferenceActivity owner;

    NavigatePreferenceListener(NestedPreferenceActivity owner, PreferenceScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        owner.screenStack.push(owner.getPreferenceScreen());
        owner.showScreen(screen);
        // Returning true marks the click as handled, so no default handling follows.
        return true;
    }
}
