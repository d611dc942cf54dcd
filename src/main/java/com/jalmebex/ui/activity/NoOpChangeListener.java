/*
 * Accepts every preference change with no side effect. Returning true lets the preference keep the
 * new value.
 */
package com.jalmebex.ui.activity;

import android.preference.Preference;

class NoOpChangeListener implements Preference.OnPreferenceChangeListener {
    final MainPreference preference;

    NoOpChangeListener(MainPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        return true;
    }
}
