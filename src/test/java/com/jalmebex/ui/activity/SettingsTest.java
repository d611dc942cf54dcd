/*
 * Exercises the settings screen reached through the gallery's options menu. openSettings() builds
 * the menu, selects the settings item and builds MainPreference from the intent that starts.
 * click() taps a preference by its row in the list adapter, and titled() finds a top-level
 * preference by its title string. type() presses keypad keys by tag, and count() reads a folder's
 * entry count from the home page. The tests drive each setting, then check stored preferences,
 * dialogs and started intents, or the home page's folders after comeBack() pauses and resumes the
 * gallery.
 */
package com.jalmebex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListAdapter;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.ExcludeStore;
import com.jalmebex.cache.FolderList;
import com.jalmebex.models.PowerSaveChecker;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.jalmebex.ui.dialog.PasswordDialog;
import com.jalmebex.ui.folder.FolderGridTest;
import com.jalmebex.ui.folder.FolderPresenter;
import com.jalmebex.ui.view.PasswordView;
import info.quickpic.app.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Settings and password, reached from the gallery's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/** Starts the gallery and picks settings in its menu. */
	static MainPreference openSettings() throws Exception {
		Device.prepare();
		// Prepares the device and starts the launcher; the overload below works on a gallery that
		// is already running.
		return openSettings(Device.startLauncher());
	}

	static MainPreference openSettings(Activity gallery) throws Exception {
		// The options menu is filled into a RoboMenu and the settings item is selected, which must
		// report it handled. The started intent must target MainPreference before the activity is
		// built from it.
		RoboMenu menu = new RoboMenu(gallery);
		gallery.onCreateOptionsMenu(menu);
		MenuItem settings = menu.findItem(R.id.settings);
		assertTrue(gallery.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, settings));
		Intent next = Shadows.shadowOf(gallery).getNextStartedActivity();
		assertEquals(MainPreference.class.getName(), next.getComponent().getClassName());
		MainPreference screen = Robolectric.buildActivity(MainPreference.class, next).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Taps the row of the preference in the screen's list. */
	static void click(PreferenceActivity screen, Preference preference) {
		// Row positions come from the root adapter, which flattens nested groups, so they can
		// differ from preference indexes. Each row holding that same preference object is clicked
		// with a null view, and a preference not in the list clicks nothing.
		ListAdapter rows = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == preference) {
				screen.getListView().performItemClick(null, i, i);
			}
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	static Preference titled(PreferenceActivity screen, int title) {
		// Only direct children of the screen are searched, matching the title resource against the
		// title's string form; null comes back when none match.
		for (int i = 0; i < screen.getPreferenceScreen().getPreferenceCount(); i++) {
			Preference p = screen.getPreferenceScreen().getPreference(i);
			if (screen.getString(title).equals(String.valueOf(p.getTitle()))) {
				return p;
			}
		}
		return null;
	}

	/** Types the PIN on the keypad and confirms it. */
	public static void type(PasswordView pad, String pin) {
		GridView keys = Device.find(pad, GridView.class);
		// The PIN is followed by the check mark, the keypad's confirm key. For each character,
		// every key whose tag equals it is clicked, on a view made fresh by the adapter with no
		// view to reuse.
		for (char c : (pin + '\u2713').toCharArray()) {
			for (int i = 0; i < keys.getAdapter().getCount(); i++) {
				View key = keys.getAdapter().getView(i, null, keys);
				if (Character.valueOf(c).equals(key.getTag())) {
					key.performClick();
				}
			}
		}
	}

	/** The count of the home page's folder of that name, -1 while it has none. */
	static int count(String name) {
		// Matches the FolderList items of QuickApp.gallery by name; e.g. count("Recife") is 1
		// while the one-video folder is listed, and -1 once it is hidden.
		for (Object folder : QuickApp.gallery.getVisibleItems()) {
			if (name.equals(((FolderList) folder).getName())) {
				return ((FolderList) folder).entryCount();
			}
		}
		return -1;
	}

	/** The user leaves the gallery for a while and comes back to it. */
	static void comeBack(Activity gallery) throws Exception {
		// The tests rely on this pause and resume to make the home page reflect settings changed
		// in between.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(gallery);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(gallery);
	}

	@Test
	public void videosTurnedOffInTheSettingsAreLeftOutOfTheGallery() throws Exception {
		Device.prepare();
		// A 1 KB zero-filled .mp4 is added to Camera, which lifts its expected count from 3 to 4.
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/VID_0001.mp4"))) {
			out.write(new byte[1024]);
		}
		// A folder of one video only.
		new File(Environment.getExternalStorageDirectory(), "Recife").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Recife/VID_0002.mp4"))) {
			out.write(new byte[1024]);
		}
		Activity gallery = Device.startLauncher();
		// Waits for the scan to list Camera with 4 entries and Recife with 1.
		Device.idleUntil(() -> count("Camera") == 4 && count("Recife") == 1);
		MainPreference settings = openSettings(gallery);
		CheckBoxPreference video = (CheckBoxPreference) settings.findPreference("include_video");
		assertTrue(video.isChecked());
		// Unchecking the box must store false under include_video and make the media filter refuse
		// 'V' while still accepting 'I'.
		click(settings, video);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("include_video", true));
		assertFalse(QuickApp.mediaFilter.accepts('V'));
		assertTrue(QuickApp.mediaFilter.accepts('I'));
		comeBack(gallery);
		// After the return, the video drops out of Camera (4 to 3), and Recife, which held only a
		// video, is not listed at all.
		Device.idleUntil(() -> count("Camera") == 3 && count("Recife") == -1);
		assertEquals(3, count("Camera"));
		assertEquals(-1, count("Recife"));
		// Videos on again: both folders are back with their counts.
		settings = openSettings(gallery);
		click(settings, settings.findPreference("include_video"));
		comeBack(gallery);
		Device.idleUntil(() -> count("Camera") == 4 && count("Recife") == 1);
		assertEquals(4, count("Camera"));
		assertEquals(1, count("Recife"));
	}

	@Test
	public void aFolderTakenOffTheExcludedListShowsOnTheHomePageAgain() throws Exception {
		Device.prepare();
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		// Download is excluded before the gallery starts, so the first scan leaves it out.
		ExcludeStore.getInstance(RuntimeEnvironment.getApplication()).add(new FolderList(download.getPath(), -1));
		Activity gallery = Device.startLauncher();
		// Camera reaching 3 shows that the scan has run.
		Device.idleUntil(() -> count("Camera") == 3);
		MainPreference settings = openSettings(gallery);
		click(settings, titled(settings, R.string.excluded_folders));
		ActivityController<PathListActivity> list = Robolectric.buildActivity(PathListActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup();
		// The first row of the excluded list is taken to be Download, and its icon removes it.
		// Pausing and stopping the list before the gallery resumes follows the order of leaving it
		// on a device.
		list.get().listView.getAdapter().getView(0, null, list.get().listView).findViewById(R.id.icon).performClick();
		list.pause().stop();
		comeBack(gallery);
		Device.idleUntil(() -> count("Download") == 1);
		assertEquals(1, count("Download"));
	}

	@Test
	public void theFolderShownLastOpensAgainAtTheNextStart() throws Exception {
		MainPreference settings = openSettings();
		// Turns on open_last_folder, then opens Camera and pauses its host, so that folder is the
		// one shown last when the launcher starts again.
		click(settings, settings.findPreference("open_last_folder"));
		FolderPresenter camera = FolderGridTest.openFolder("Camera");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause((Activity) camera.getHostContext());
		GalleryActivity again = (GalleryActivity) Device.startLauncher();
		// The new gallery must reopen on a FolderPresenter for DCIM/Camera under external storage.
		Device.idleUntil(() -> again.getCurrentPage() instanceof FolderPresenter);
		assertTrue(again.getCurrentPage() instanceof FolderPresenter);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getPath(), ((FolderPresenter) again.getCurrentPage()).folderList.getPath());
	}

	@Test
	public void aPasswordSetInTheSettingsIsAskedForBeforeItGoes() throws Exception {
		MainPreference settings = openSettings();
		Preference password = titled(settings, R.string.password_setup);
		click(settings, password);
		Dialog setup = ShadowDialog.getLatestDialog();
		assertTrue(setup instanceof PasswordDialog);
		PasswordView pad = (PasswordView) setup.findViewById(R.id.passwordview);
		// The first entry alone stores nothing; the same PIN typed again confirms it, and the
		// row's summary then reads as stored.
		type(pad, "1235");
		assertFalse(PowerSaveChecker.hasPassword(settings));
		type(pad, "1235");
		assertTrue(PowerSaveChecker.hasPassword(settings));
		assertEquals(settings.getString(R.string.password_stored), String.valueOf(password.getSummary()));

		// With a password set, tapping the row asks for it. A wrong PIN keeps the dialog open and
		// the password in place; the right one closes the dialog, clears the password and returns
		// the summary to none.
		click(settings, password);
		Dialog asked = ShadowDialog.getLatestDialog();
		assertTrue(asked.isShowing());
		// The asking dialog's pad is found by type in its window.
		PasswordView askedPad = Device.find(asked.getWindow().getDecorView(), PasswordView.class);
		type(askedPad, "9999");
		assertTrue(asked.isShowing());
		assertTrue(PowerSaveChecker.hasPassword(settings));
		type(askedPad, "1235");
		assertFalse(asked.isShowing());
		assertFalse(PowerSaveChecker.hasPassword(settings));
		assertEquals(settings.getString(R.string.pref_password_none), String.valueOf(password.getSummary()));
	}

	@Test
	public void aThemeIsStoredOnlyWhenAnotherOneIsPicked() throws Exception {
		MainPreference settings = openSettings();
		// The first preference on the screen opens the theme picker.
		click(settings, settings.getPreferenceScreen().getPreference(0));
		Intent pick = Shadows.shadowOf(settings).getNextStartedActivity();
		assertEquals(SelectThemeActivity.class.getName(), pick.getComponent().getClassName());
		SelectThemeActivity themes = Robolectric.buildActivity(SelectThemeActivity.class, pick).setup().get();
		// Picking position 1 must return RESULT_OK and store 1 as main_theme, which ThemeHelper
		// then reports.
		themes.gridView.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(themes).getResultCode());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(settings).getInt("main_theme", 0));
		assertEquals(1, ThemeHelper.getInstance(settings).getThemeType());

		// A second picker on the same intent picks the theme already stored, so it must end with
		// RESULT_CANCELED.
		SelectThemeActivity again = Robolectric.buildActivity(SelectThemeActivity.class, pick).setup().get();
		again.gridView.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(again).getResultCode());
	}

	@Test
	public void resetRunsOnlyOnceConfirmed() throws Exception {
		MainPreference settings = openSettings();
		// The updateFolders(false) result serves as a probe. After this first call, a further one
		// gives false until the confirmed reset makes it give true again.
		QuickApp.updateFolders(false);
		click(settings, titled(settings, R.string.pref_reset));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertFalse(QuickApp.updateFolders(false));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(QuickApp.updateFolders(false));
	}

	@Test
	public void anotherDefaultGalleryMustBeClearedInItsAppSettings() throws Exception {
		MainPreference settings = openSettings();
		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = "com.example.othergallery";
		other.activityInfo.name = "com.example.othergallery.Viewer";
		Intent view = new Intent(Intent.ACTION_VIEW).setType("image/*");
		// The package manager is made to resolve image viewing to another app's activity, so the
		// default gallery screen finds another default in place.
		Shadows.shadowOf(settings.getPackageManager()).addResolveInfoForIntent(view, other);
		click(settings, titled(settings, R.string.setting_defaultgallery_title));
		Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
		SettingDefaultGalleryActivity screen = Robolectric.buildActivity(SettingDefaultGalleryActivity.class, next).setup().get();
		// With another default in place, the button keeps this screen open and starts the clean
		// screen.
		screen.findViewById(R.id.btnSetting).performClick();
		assertFalse(screen.isFinishing());
		Intent clean = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(SettingCleanDefaultGalleryActivity.class.getName(), clean.getComponent().getClassName());

		ActivityController<SettingCleanDefaultGalleryActivity> cleaning = Robolectric.buildActivity(SettingCleanDefaultGalleryActivity.class, clean).setup();
		cleaning.get().findViewById(R.id.btnSetting).performClick();
		// The app details intent is read from the application, not the activity, and must name the
		// other package.
		Intent details = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
		assertEquals("package:com.example.othergallery", details.getData().toString());
		// Coming back while the other app still resolves leaves the clean screen open.
		cleaning.pause().stop().restart().start().resume();
		assertFalse(cleaning.get().isFinishing());

		cleaning.get().findViewById(R.id.btnSetting).performClick();
		// With no default left, Android resolves to its chooser.
		Shadows.shadowOf(settings.getPackageManager()).removeResolveInfosForIntent(view, "com.example.othergallery");
		other.activityInfo.packageName = "android";
		other.activityInfo.name = "com.android.internal.app.ResolverActivity";
		Shadows.shadowOf(settings.getPackageManager()).addResolveInfoForIntent(view, other);
		// Once the resolver resolves in place of the other app, coming back finishes the clean
		// screen.
		cleaning.pause().stop().restart().start().resume();
		assertTrue(cleaning.get().isFinishing());
	}

	@Test
	public void aboutCopiesTheGroupNumber() throws Exception {
		MainPreference settings = openSettings();
		click(settings, titled(settings, R.string.pref_about));
		Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
		AboutPreference about = Robolectric.buildActivity(AboutPreference.class, next).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The group row must copy its fixed number to the clipboard.
		click(about, titled(about, R.string.pref_qq_group));
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
