/*
 * Before the preference handles its click, puts the stored extra under the key from_in_default
 * into the stored intent and sets that intent on the captured preference.
 */
package com.jalmebex.ui.activity;

import android.content.Intent;
import android.preference.Preference;

class IntentExtraClickListener implements Preference.OnPreferenceClickListener {
    final Intent intent;
    final Preference preference;
    final AboutPreference owner;
    final String extra;

    IntentExtraClickListener(AboutPreference aboutPreference, Intent intent, String extra, Preference preference) {
        this.owner = aboutPreference;
        this.intent = intent;
        this.extra = extra;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The captured preference, not the clicked one passed in, gets the intent.
        this.intent.putExtra("from_in_default", this.extra);
        this.preference.setIntent(this.intent);
        // Returning false lets the default click handling continue, and that handling starts the
        // intent just set on the preference.
        return false;
    }
}
