/*
 * Opens the store page for the package id held in query. It tries a market: URI first and, only if
 * ActivityLauncher.tryStart reports failure, falls back to the web details URL.
 */
package com.jalmebex.ui.activity;

import android.preference.Preference;

class MarketLinkClickListener implements Preference.OnPreferenceClickListener {
    final AboutPreference owner;
    final String query;

    MarketLinkClickListener(AboutPreference aboutPreference, String query) {
        this.owner = aboutPreference;
        this.query = query;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (!ActivityLauncher.tryStart(this.owner, "android.intent.action.VIEW", "market://details?id=" + this.query)) {
            ActivityLauncher.tryStart(this.owner, "android.intent.action.VIEW", "http://market.android.com/details?id=" + this.query);
        }
        // Returning false leaves the click to the preference's default handling.
        return false;
    }
}
