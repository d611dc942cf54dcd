/*
 * Shows the label of the newly chosen list value as the list preference's summary.
 */
package com.jalmebex.ui.activity;

import android.preference.ListPreference;
import android.preference.Preference;

import java.util.Arrays;

class ListSummaryUpdater implements Preference.OnPreferenceChangeListener {
    final MainPreference preference;
    final ListPreference listPref;

    ListSummaryUpdater(MainPreference preference, ListPreference listPref) {
        this.preference = preference;
        this.listPref = listPref;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        CharSequence[] entries = this.listPref.getEntries();
        // indexOf matches by equals against the entry values. With values [a, b] and labels [A,
        // B], choosing b gives index 1 and summary B.
        int index = Arrays.asList(this.listPref.getEntryValues()).indexOf(newValue);
        // An unknown value (-1) or an index past the labels leaves the summary unchanged. The
        // change is accepted either way.
        if (index >= 0 && index < entries.length) {
            this.listPref.setSummary(entries[index]);
        }
        return true;
    }
}
