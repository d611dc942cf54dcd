/*
 * Drives the folder grid through Robolectric to check file operations from start to finish. Each
 * test rebuilds storage with Device.prepare, opens a folder through FolderGridTest.openFolder and
 * picks items, then triggers a menu item. It then checks the disk, the media store and the grid
 * count against each other. select chains a long press and short taps to enter selection mode, and
 * inMediaStore tells whether the platform still indexes a path. taken writes EXIF capture times
 * that the rename and fix-date tests read back. Waiting goes through FolderGridTest.settle, which
 * drains the main looper between short real sleeps so background work can land.
 */
package com.jalmebex.ui.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.GalleryActivity;
import info.gallery.app.R;
import org.robolectric.shadows.ShadowInstrumentation;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Delete with confirm, move to another folder, share, rename by date, fix dates and rescan, from the folder grids. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {
	/** Opens the folder from the home page and selects its first items: a long press, then taps. */
	private static FolderPresenter select(String folder, int count) throws Exception {
		FolderPresenter grid = FolderGridTest.openFolder(folder);
		for (int i = 0; i < count; i++) {
			// The first tap is held 1000 ms so it registers as a long press and starts selection
			// mode; each later 50 ms tap adds one item, so a count of 3 selects the items at
			// indices 0, 1 and 2.
			FolderGridTest.tapItem(grid, i, i == 0 ? 1000 : 50);
		}
		// Stops here if a tap was lost, rather than letting the operation run on fewer items than
		// the caller expects.
		assertEquals(count, grid.selected.size());
		return grid;
	}

	private static boolean inMediaStore(File file) {
		// Matches the exact path string in the _data column, so a moved or renamed file only
		// counts once its row carries the new path; the try block closes the cursor.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_data" }, "_data = ?", new String[] { file.getPath() }, null)) {
			return c.getCount() > 0;
		}
	}

	@Test
	public void deleteAfterConfirmRemovesFilesAndRows() throws Exception {
		Device.prepare();
		// Two of the three Camera pictures are selected; which two depends on grid order, so the
		// loop below counts survivors instead of naming them.
		FolderPresenter grid = select("Camera", 2);
		shadowOf(grid.activity).clickMenuItem(R.id.delete);
		// The delete only runs once the confirmation dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		FolderGridTest.settle(40);
		int left = 0;
		for (String name : new String[] { "IMG_0001.jpg", "IMG_0002.jpg", "IMG_0003.jpg" }) {
			File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
			// For each file, presence on disk and presence in the media store must agree, so a
			// deleted file must also have lost its row.
			assertEquals(file.exists(), inMediaStore(file));
			left += file.exists() ? 1 : 0;
		}
		// One of three files is left, the grid shows just that one, and selection mode has ended.
		assertEquals(1, left);
		assertEquals(1, grid.gridView.getCount());
		assertFalse(grid.activity.isActionMode());
	}

	@Test
	public void moveToAnotherFolderTakesTheFileThere() throws Exception {
		Device.prepare();
		FolderPresenter grid = select("Screenshots", 1);
		// The name is read before the move because the selected item leaves this grid.
		String name = grid.folderList.entryAt(0).name;
		shadowOf(grid.activity).clickMenuItem(R.id.move_to);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Finds the destination by its label in the picker's list, so the test does not depend on
		// the order of folders.
		shadowOf(picker).clickOnItem(java.util.Arrays.asList(shadowOf(picker).getItems()).indexOf("Download"));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		FolderGridTest.settle(40);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/" + name).exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/" + name).exists());
		assertTrue(inMediaStore(new File(Environment.getExternalStorageDirectory(), "Download/" + name)));
		// Screenshots held two pictures, so one stays after the move.
		assertEquals(1, grid.gridView.getCount());
		// Back on the home page after a while away, the destination's tile counts the file.
		grid.activity.onBackPressed();
		// Pausing and resuming prompts the home page to reload; Download held only poster.jpg
		// before, so its tile should now count 2.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(grid.activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(grid.activity);
		FolderPage home = (FolderPage) ((GalleryActivity) grid.activity).getCurrentPage();
		Device.idleUntil(() -> home.dataList.get(FolderManageTest.tile(home, "Download")).entryCount() == 2);
		assertEquals(2, home.dataList.get(FolderManageTest.tile(home, "Download")).entryCount());
	}

	@Test
	public void shareOffersTheSelectedPictureToTheAppsThatTakeIt() throws Exception {
		Device.prepare();
		// Registers an app that accepts ACTION_SEND_MULTIPLE for images, so the share chooser has
		// a target to offer.
		Device.chatApp(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*"));
		FolderPresenter grid = select("Download", 1);
		shadowOf(grid.activity).clickMenuItem(R.id.share);
		// Clicks the first entry of the chooser dialog, where the registered app is expected to
		// be.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent sent = shadowOf(grid.activity).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.chat", "com.example.chat.ShareActivity"), sent.getComponent());
		assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
		// Even a single picture goes out as ACTION_SEND_MULTIPLE, with its uri in an EXTRA_STREAM
		// list and no multiple_files extra.
		assertFalse(sent.hasExtra("multiple_files"));
		Uri stream = (Uri) sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
		// The shared uri is resolved back through the content resolver to prove it points at the
		// one Download picture.
		try (Cursor c = grid.activity.getContentResolver().query(stream, new String[] { "_data" }, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/poster.jpg").getPath(), c.getString(0));
		}
	}

	/** Gives the picture the EXIF time it was taken, as a camera writes it. */
	private static File taken(File file, String date) throws IOException {
		// EXIF dates use the form yyyy:MM:dd HH:mm:ss; saveAttributes rewrites the file in place
		// and throws IOException if it cannot.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, date);
		exif.saveAttributes();
		return file;
	}

	@Test
	public void renameNamesTheSelectedPicturesByTheDatesTheyWereTaken() throws Exception {
		Device.prepare();
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// Worked example: the pattern answered below turns 2019:05:17 08:30:45 into
		// IMG_20190517_083045.jpg, that is four digits of year, then month, day, hour, minute and
		// second at two digits each.
		taken(new File(camera, "IMG_0001.jpg"), "2019:05:17 08:30:45");
		taken(new File(camera, "IMG_0002.jpg"), "2020:12:01 23:04:05");
		taken(new File(camera, "IMG_0003.jpg"), "2021:01:02 03:04:05");
		FolderPresenter grid = select("Camera", 3);
		shadowOf(grid.activity).clickMenuItem(R.id.rename);
		// answer types the pattern into the rename dialog and presses OK.
		FolderManageTest.answer("IMG_%Y%M%D_%h%m%s");
		FolderGridTest.settle(40);
		// Collects the names the page's folder list now holds, so the check covers what is shown
		// as well as the disk.
		HashSet shown = new HashSet();
		for (int i = 0; i < grid.folderList.entryCount(); i++) {
			shown.add(grid.folderList.entryAt(i).name);
		}
		for (String name : new String[] { "IMG_20190517_083045.jpg", "IMG_20201201_230405.jpg", "IMG_20210102_030405.jpg" }) {
			assertTrue(name, new File(camera, name).exists());
			assertTrue(name, shown.contains(name));
		}
		// The old name is gone, so the file was renamed rather than copied.
		assertFalse(new File(camera, "IMG_0001.jpg").exists());
	}

	@Test
	public void fixDateGivesTheFileTheTimeThePictureWasTaken() throws Exception {
		Device.prepare();
		// Only the EXIF tag changes here; the file's modification time is whatever saveAttributes
		// left.
		File poster = taken(new File(Environment.getExternalStorageDirectory(), "Download/poster.jpg"), "2018:03:04 05:06:07");
		FolderPresenter grid = FolderGridTest.openFolder("Download");
		// The fix-date item lives in the options menu, not the selection menu, so the menu is
		// built into a RoboMenu and the item is dispatched as the options panel would.
		RoboMenu menu = new RoboMenu(grid.activity);
		grid.activity.onCreateOptionsMenu(menu);
		assertTrue(grid.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.fix_date)));
		FolderGridTest.settle(40);
		// SimpleDateFormat parses in the JVM's default time zone, so the expected time is the EXIF
		// clock time read as local time; Locale.US keeps parsing independent of the default
		// locale.
		assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse("2018:03:04 05:06:07").getTime(), poster.lastModified());
	}

	@Test
	public void pictureAddedOnDiskShowsWhenTheGridComesBack() throws Exception {
		Device.prepare();
		FolderPresenter grid = FolderGridTest.openFolder("Camera");
		// The folder starts with three pictures.
		assertEquals(3, grid.gridView.getCount());
		// Folder times count whole seconds: the new picture comes a second later.
		Thread.sleep(1000);
		// Writes a new 320 by 240 white picture straight to disk, outside the app.
		Device.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0004.jpg"), Color.WHITE, 320, 240);
		// The user leaves the app and comes back to the grid.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(grid.activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(grid.activity);
		FolderGridTest.settle(40);
		assertEquals(4, grid.gridView.getCount());
	}
}
