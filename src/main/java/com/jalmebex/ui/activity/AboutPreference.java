/*
 * Builds the about screen in code as one preference screen of four rows, shown through showScreen.
 * The version row opens AboutActivity, and the other rows hand their clicks to listeners built
 * with this activity. copyToClipboard is a package-visible helper.
 */
package com.jalmebex.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import info.quickpic.app.R;

/**
 * About the app: its version, its page, rating it in the market, feedback and the users' QQ
 * group.
 */
public class AboutPreference extends NestedPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        root.setTitle(R.string.pref_about);

        Preference version = new Preference(this);
        version.setTitle(R.string.app_name);
        // If the package lookup fails, the summary stays unset and the row shows only the app
        // name.
        try {
            version.setSummary(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // This row has an intent and no click listener, so tapping it opens AboutActivity.
        version.setIntent(new Intent(this, AboutActivity.class));
        root.addPreference(version);

        Preference rate = new Preference(this);
        rate.setTitle(R.string.rate_us_five_star);
        // The listener gets this package's name, so the market entry it opens is for this app.
        rate.setOnPreferenceClickListener(new MarketLinkClickListener(this, getPackageName()));
        root.addPreference(rate);

        Preference feedback = new Preference(this);
        feedback.setTitle(R.string.activity_title_feedback);
        feedback.setOnPreferenceClickListener(new IntentExtraClickListener(this, new Intent(this, FeedbackActivity.class), "about", feedback));
        root.addPreference(feedback);

        Preference qqGroup = new Preference(this);
        qqGroup.setTitle(R.string.pref_qq_group);
        qqGroup.setOnPreferenceClickListener(new QqGroupClickListener(this));
        root.addPreference(qqGroup);

        // Nothing reaches the screen until the root, with all four rows, is handed to showScreen.
        showScreen(root);
    }

    /**
     * Puts text on the clipboard as plain text.
     */
    void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is given a null label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
