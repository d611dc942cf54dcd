/*
 * Passes a toggled boolean preference value to MainPreference and accepts the change.
 */
package com.jalmebex.ui.activity;

import android.preference.Preference;

class BooleanPrefListener implements Preference.OnPreferenceChangeListener {
    final MainPreference preference;

    BooleanPrefListener(MainPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // The value must be a Boolean, since any other type fails the cast. Returning true lets
        // the preference store it.
        this.preference.applyBooleanSetting((Boolean) newValue);
        return true;
    }
}
