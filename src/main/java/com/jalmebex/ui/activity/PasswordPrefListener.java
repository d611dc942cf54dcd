package com.jalmebex.ui.activity;

import android.preference.Preference;

import com.jalmebex.models.AutoBackupChangeListener;
import com.jalmebex.models.PowerSaveChecker;

/**
 * The password setting: sets a password when there is none, otherwise asks for it and removes
 * it. The summary follows once that is done.
 */
class PasswordPrefListener implements Preference.OnPreferenceClickListener, AutoBackupChangeListener {
    final MainPreference preference;

    PasswordPrefListener(MainPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        PowerSaveChecker checker = new PowerSaveChecker(this.preference);
        checker.setStateListener(this);
        if (PowerSaveChecker.needsPassword(this.preference)) {
            checker.setPassword();
        } else {
            checker.clearPassword();
        }
        return true;
    }

    @Override
    public void onAutoBackupChanged(int state) {
        this.preference.updatePasswordSummary();
    }
}
