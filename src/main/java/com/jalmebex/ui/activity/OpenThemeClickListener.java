/*
 * Opens SelectThemeActivity for a result when the preference is clicked.
 */
package com.jalmebex.ui.activity;

import android.content.Intent;
import android.preference.Preference;

class OpenThemeClickListener implements Preference.OnPreferenceClickListener {
    final MainPreference preference;

    OpenThemeClickListener(MainPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The parameter shadows the field, so this.preference is the MainPreference activity,
        // which serves as context and result receiver. Returning true marks the click as handled.
        Intent intent = new Intent(this.preference, SelectThemeActivity.class);
        this.preference.startActivityForResult(intent, 1001);
        return true;
    }
}
