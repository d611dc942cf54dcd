package com.jalmebex.ui.activity;

import android.preference.Preference;

/**
 * Opens the screen that makes this app the default gallery, in mode 1 (opened from the settings).
 */
class DefaultGalleryPrefListener implements Preference.OnPreferenceClickListener {
    final MainPreference preference;

    DefaultGalleryPrefListener(MainPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        SettingDefaultGalleryActivity.launch(this.preference, 1);
        return true;
    }
}
