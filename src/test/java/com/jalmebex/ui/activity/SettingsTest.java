package com.jalmebex.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.models.PowerSaveChecker;
import com.jalmebex.ui.view.PasswordView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J11 settings and J12 password, in the settings screen of the started app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void turningVideosOffMakesTheGalleryLeaveThemOut() {
		MainPreference settings = Robolectric.buildActivity(MainPreference.class).setup().get();
		CheckBoxPreference video = (CheckBoxPreference) settings.findPreference("include_video");
		assertTrue(QuickApp.mediaFilter.accepts('V'));
		video.getOnPreferenceChangeListener().onPreferenceChange(video, Boolean.FALSE);
		assertFalse(QuickApp.mediaFilter.accepts('V'));
		assertTrue(QuickApp.updateFolders(false));
	}

	@Test
	public void storedPasswordIsAskedForAndOnlyTheRightOneClearsIt() {
		MainPreference settings = Robolectric.buildActivity(MainPreference.class).setup().get();
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("password", "1235").commit();
		PreferenceScreen root = settings.getPreferenceScreen();
		Preference password = null;
		for (int i = 0; i < root.getPreferenceCount(); i++) {
			if (root.getPreference(i).getTitle().toString().toLowerCase().contains("password")) {
				password = root.getPreference(i);
			}
		}
		password.getOnPreferenceClickListener().onPreferenceClick(password);
		Dialog asked = ShadowDialog.getLatestDialog();
		assertTrue(asked instanceof AlertDialog);
		assertTrue(asked.isShowing());

		PowerSaveChecker checker = new PowerSaveChecker(settings);
		checker.clearPassword();
		checker.onPasswordSelected(new PasswordView(settings), "9999");
		assertTrue(PowerSaveChecker.hasPassword(settings));
		checker.onPasswordSelected(new PasswordView(settings), "1235");
		assertFalse(PowerSaveChecker.hasPassword(settings));
	}
}
