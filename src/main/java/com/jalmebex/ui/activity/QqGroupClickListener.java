/*
 * When the preference is clicked, copies a fixed group number to the clipboard through the owner
 * and shows an iconless toast with the feedback_connect_qq_group_clip text.
 */
package com.jalmebex.ui.activity;

import android.preference.Preference;

import com.jalmebex.ui.backup.storagetips.ToastUtils;

import info.gallery.app.R;

class QqGroupClickListener implements Preference.OnPreferenceClickListener {
    final AboutPreference owner;

    QqGroupClickListener(AboutPreference aboutPreference) {
        this.owner = aboutPreference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.owner.copyToClipboard("123456789");
        ToastUtils.showToastNoIcon(this.owner, this.owner.getString(R.string.feedback_connect_qq_group_clip));
        // Returning false leaves the click to the preference's default handling.
        return false;
    }
}
