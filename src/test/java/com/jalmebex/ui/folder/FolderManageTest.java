/*
 * Tests managing folders from the home page: excluding a folder, hiding it with a .nomedia marker,
 * renaming it and creating a new one. Each test checks both the files on disk and the page's
 * tiles. startHome prepares storage and waits for the tiles to appear. longPressAndPick enters
 * selection mode on one tile and runs one action-mode item, and answer fills in and confirms the
 * name dialog. tile and answer are also used by the other test classes in this package.
 */
package com.jalmebex.ui.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.cache.ExcludeStore;
import info.gallery.app.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Folders of the home page excluded, hidden, renamed and created through its menus. */
@RunWith(RobolectricTestRunner.class)
public class FolderManageTest {
	/**
	 * Each round sleeps 30 ms of real time so background threads can finish, then runs every task
	 * due on the main looper; 10 rounds wait roughly a third of a second.
	 */
	static void settle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The tile index of the folder with that name, -1 without one. */
	static int tile(FolderPage home, String name) {
		// Matches on getName, where FolderGridTest matches on getTitle; the first match wins.
		for (int j = 0; j < home.dataList.size(); j++) {
			if (name.equals(home.dataList.get(j).getName())) {
				return j;
			}
		}
		return -1;
	}

	static FolderPage startHome() throws Exception {
		Device.prepare();
		GalleryActivity gallery = (GalleryActivity) Device.startLauncher();
		FolderPage home = (FolderPage) gallery.getCurrentPage();
		// Waits up to 100 rounds, about 3 seconds, for the Download tile as the sign that the scan
		// has filled the page; it returns even if the tile never appears, leaving the failure to
		// the caller's asserts.
		for (int i = 0; i < 100 && tile(home, "Download") < 0; i++) {
			settle(1);
		}
		return home;
	}

	/** Long-presses the folder's tile, then picks the item of the selection menu; returns the item's title as it read. */
	static CharSequence longPressAndPick(FolderPage home, String name, int itemId) throws InterruptedException {
		RectF cell = new RectF();
		// The tile must be on screen for the press to land inside it.
		assertTrue(home.gridView.getCellRect(tile(home, name), cell));
		long t = SystemClock.uptimeMillis();
		// The finger rests on the tile, the grid's long click fires, the finger lifts (no drag-select runs).
		home.gridView.onShowPressGesture(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY(), 0));
		// performLongClick returns true only when a long-click handler consumed the click.
		assertTrue(home.gridView.performLongClick());
		home.gridView.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, cell.centerX(), cell.centerY(), 0));
		settle(3);
		assertTrue(home.activity.isActionMode());
		// The ActionMode is read from the activity's private actionMode field, because its menu
		// holds the items to run.
		ActionMode mode = ReflectionHelpers.getField(home.activity, "actionMode");
		// The title is read before the item runs, since the action may close the mode; the hide
		// test uses it to tell Hide from Unhide.
		CharSequence title = mode.getMenu().findItem(itemId).getTitle();
		// performIdentifierAction returns true when the item was found and handled.
		assertTrue(mode.getMenu().performIdentifierAction(itemId, 0));
		settle(10);
		return title;
	}

	static EditText findInput(View view) {
		// Depth-first search of the view tree in child order; the first EditText found is
		// returned, or null if there is none.
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findInput(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types text into the open name dialog and presses OK. */
	static void answer(String text) throws InterruptedException {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Searches the dialog's decor view for its text field, since the dialog offers no direct
		// handle to it.
		findInput(dialog.getWindow().getDecorView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(10);
	}

	@Test
	public void excludedFolderLeavesTheHomePage() throws Exception {
		FolderPage home = startHome();
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		// The folder's path is recorded in ExcludeStore, which is what keeps it out of a later
		// rescan.
		longPressAndPick(home, "Download", R.id.exclude);
		assertEquals(-1, tile(home, "Download"));
		assertTrue(tile(home, "Camera") >= 0);
		assertTrue(ExcludeStore.getInstance(home.activity).isExcluded(download.getPath()));
		// A new scan of the device leaves it out too.
		home.refresh();
		settle(30);
		assertEquals(-1, tile(home, "Download"));
		// Screenshots is checked so that an empty page after the rescan cannot pass.
		assertTrue(tile(home, "Screenshots") >= 0);
	}

	@Test
	public void newFolderIsCreatedAndOpened() throws Exception {
		FolderPage home = startHome();
		// The add item opens a name dialog.
		shadowOf(home.activity).clickMenuItem(R.id.add);
		settle(3);
		answer("Trips");
		settle(20);
		// Made under the page's current folder, the storage root.
		File trips = new File(home.currentDir, "Trips");
		assertTrue(trips.isDirectory());
		// The new folder opens at once: the current page becomes a FolderPresenter whose list
		// points at the new path.
		assertEquals(trips.getPath(), ((FolderPresenter) ((GalleryActivity) home.activity).getCurrentPage()).folderList.getPath());
	}

	@Test
	public void hiddenFolderGetsAMarkerAndLeavesTheHomePage() throws Exception {
		FolderPage home = startHome();
		// For a visible folder the selection menu item reads Hide.
		assertEquals(home.activity.getString(R.string.hide), longPressAndPick(home, "Download", R.id.hide).toString());
		settle(20);
		// Hiding writes a .nomedia file into the folder and leaves its pictures in place.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/.nomedia").isFile());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/poster.jpg").isFile());
		assertEquals(-1, tile(home, "Download"));
		assertTrue(tile(home, "Camera") >= 0);
		// Listed with the hidden folders, it is shown again.
		shadowOf(home.activity).clickMenuItem(R.id.show_hidden);
		settle(3);
		// Its selection menu offers to unhide it.
		assertEquals(home.activity.getString(R.string.unhide), longPressAndPick(home, "Download", R.id.hide).toString());
		// show_hidden is toggled a second time to list only visible folders again; unhiding
		// removed the marker, so Download stays listed.
		shadowOf(home.activity).clickMenuItem(R.id.show_hidden);
		settle(3);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/.nomedia").exists());
		assertTrue(tile(home, "Download") >= 0);
	}

	@Test
	public void renamedFolderMovesAndShowsItsNewName() throws Exception {
		FolderPage home = startHome();
		longPressAndPick(home, "Download", R.id.rename);
		answer("Posters");
		// The directory is renamed together with its contents, so poster.jpg now sits under
		// Posters and the old path is gone.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Posters/poster.jpg").isFile());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Download").exists());
		assertTrue(tile(home, "Posters") >= 0);
		assertEquals(-1, tile(home, "Download"));
	}
}
