/*
 * Tests the recent-photos area of the home page: a strip of the newest pictures, a folder row that
 * opens their folder, and a full panel reached from the recent button. Each test adds fresh
 * pictures with Device.picture, starts the launcher and polls the page's views until they show.
 * Taps are sent through the window's decor view at a view's centre. Shared pictures are traced
 * back through the media store to the exact file.
 */
package com.jalmebex.ui.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.GalleryActivity;
import info.gallery.app.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pictures just taken show in the recent strip over the home page, newest first; a tap opens one in the viewer, the folder row opens their folder; the recent-photos button opens the full panel. */
@RunWith(RobolectricTestRunner.class)
public class RecentPhotosTest {
	@Test
	public void recentStripListsTheNewestPicturesAndOpensOne() throws Exception {
		Device.prepare();
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		Device.picture(new File(dir, "IMG_0004.jpg"), Color.GRAY, 640, 480);
		// The 1.1 s sleep puts the two new pictures in different whole seconds of modification
		// time, so IMG_0005 is strictly the newer.
		Thread.sleep(1100);
		File newest = Device.picture(new File(dir, "IMG_0005.jpg"), Color.WHITE, 640, 480);
		GalleryActivity gallery = (GalleryActivity) Device.startLauncher();
		View root = gallery.getCurrentPage().getView();
		AdapterView strip = null;
		// The strip may be recreated while the page loads, so it is looked up again each round
		// until it is shown and has items.
		for (int i = 0; i < 100 && (strip == null || !strip.isShown() || strip.getAdapter().getCount() == 0); i++) {
			FolderGridTest.settle(1);
			strip = (AdapterView) root.findViewById(R.id.horizon_listview);
		}
		assertTrue(strip.isShown());
		// Only the two pictures just written count as recent.
		assertEquals(2, strip.getAdapter().getCount());
		// The strip's folder name reads on the strip, which stands over the page's dark mask.
		int c = ((TextView) root.findViewById(R.id.tv_folder)).getCurrentTextColor();
		Drawable panel = ((View) strip.getParent()).getBackground();
		// A background that is not a plain colour counts as 0, transparent black.
		int background = panel instanceof ColorDrawable ? ((ColorDrawable) panel).getColor() : 0;
		// Same contrast rule as the home page test: alpha as a fraction times the luminance gap
		// must exceed 0.5.
		assertTrue(Math.abs(Color.alpha(c) / 255f * (Color.luminance(c) - Color.luminance(background))) > 0.5f);
		View first = strip.getChildAt(0);
		int[] at = new int[2];
		// getLocationInWindow gives the view's top-left corner in window coordinates, so adding
		// half its size taps its centre through the decor view as a real touch would arrive.
		first.getLocationInWindow(at);
		FolderGridTest.tap(gallery.getWindow().getDecorView(), at[0] + first.getWidth() / 2f, at[1] + first.getHeight() / 2f, 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		FolderGridTest.settle(20);
		// The viewer opens on the newest picture and browses only the two recent ones, not the
		// whole Camera folder.
		ViewerController viewer = (ViewerController) gallery.getCurrentPage();
		assertEquals(Uri.fromFile(newest), viewer.currentUri);
		assertEquals(2, viewer.folder.entryCount());
	}

	@Test
	public void recentPanelOpensTheFolderWhereAPictureIsShared() throws Exception {
		Device.prepare();
		// Registers an app for both image and text shares so the share popup has it to list.
		Device.chatApp(new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*"),
				new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/*"));
		// The sleep keeps the new picture a whole second newer than the prepared ones.
		Thread.sleep(1100);
		File newest = Device.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0005.jpg"), Color.WHITE, 640, 480);
		GalleryActivity gallery = (GalleryActivity) Device.startLauncher();
		View root = gallery.getCurrentPage().getView();
		View folderRow = null;
		// Polls until the folder row exists and is shown.
		for (int i = 0; i < 100 && (folderRow == null || !folderRow.isShown()); i++) {
			FolderGridTest.settle(1);
			folderRow = root.findViewById(R.id.rl_goto);
		}
		int[] at = new int[2];
		folderRow.getLocationInWindow(at);
		FolderGridTest.tap(gallery.getWindow().getDecorView(), at[0] + folderRow.getWidth() / 2f, at[1] + folderRow.getHeight() / 2f, 50);
		FolderGridTest.settle(40);
		FolderFragment grid = (FolderFragment) gallery.getCurrentPage();
		// Camera now holds its three prepared pictures plus IMG_0005.
		assertEquals(4, grid.gridView.getCount());
		RectF cell = new RectF();
		assertTrue(grid.gridView.getItemRect(0, cell));
		// Held 1000 ms, the tap is a long press that selects the first item.
		FolderGridTest.tap(grid.gridView, cell.centerX(), cell.centerY(), 1000);
		assertEquals(1, grid.selected.size());
		shadowOf(gallery).clickMenuItem(R.id.share);
		FolderGridTest.settle(20);
		GridView apps = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview);
		int app = -1;
		// Scans the popup's app grid and keeps the last position whose activity belongs to the
		// registered chat package, or -1 if none does.
		for (int i = 0; i < apps.getCount(); i++) {
			ActivityInfo info = ((ResolveInfo) apps.getItemAtPosition(i)).activityInfo;
			app = info != null && "com.example.chat".equals(info.packageName) ? i : app;
		}
		apps.performItemClick(null, app, app);
		Intent sent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.chat", "com.example.chat.ShareActivity"), sent.getComponent());
		// A single picture goes out as one EXTRA_STREAM uri; resolving it to the newest file shows
		// that the first grid item was the newest picture.
		try (Cursor c = gallery.getContentResolver().query((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM), new String[] { "_data" }, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(newest.getPath(), c.getString(0));
		}
	}

	/** Taps the middle of the view, as a finger on the window would. */
	private static void tapOn(GalleryActivity gallery, View view) throws InterruptedException {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		FolderGridTest.tap(gallery.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 50);
		// Forty settle rounds leave time for any page change the tap starts.
		FolderGridTest.settle(40);
	}

	@Test
	public void recentButtonOpensTheFullPanelWhoseFolderRowOpensTheFolder() throws Exception {
		Device.prepare();
		GalleryActivity gallery = (GalleryActivity) Device.startLauncher();
		View root = gallery.getCurrentPage().getView();
		Device.idleUntil(() -> root.findViewById(R.id.close_iv) != null && root.findViewById(R.id.close_iv).isShown());
		// The close button is tapped first, then the recent button opens the full panel.
		tapOn(gallery, root.findViewById(R.id.close_iv));
		tapOn(gallery, root.findViewById(R.id.recent_btn_img));
		GridView grid = (GridView) root.findViewById(R.id.grid);
		AdapterView rows = (AdapterView) root.findViewById(R.id.list);
		Device.idleUntil(() -> grid.isShown() && grid.getChildCount() > 0 && rows.getChildCount() > 3);
		// The panel grid holds six pictures and its last visible position is 5, so all six fit on
		// screen without scrolling.
		assertEquals(6, grid.getCount());
		assertEquals(5, grid.getLastVisiblePosition());
		// The folder rows are under the grid: the list is scrolled to them.
		((android.widget.ListView) rows).setSelection(1);
		FolderGridTest.settle(40);
		// A row's thumbnails may still be arriving, and a tap on a changing list is lost: tap again.
		for (int n = 0; n < 5 && gallery.getCurrentPage() instanceof FolderPage; n++) {
			// Finds the Download row among the rows currently laid out and taps it once per pass;
			// the outer loop ends as soon as the page is no longer the home page.
			for (int i = 0; i < rows.getChildCount(); i++) {
				TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.tv_title);
				if (title != null && "Download".contentEquals(title.getText())) {
					tapOn(gallery, rows.getChildAt(i));
					break;
				}
			}
		}
		FolderFragment folder = (FolderFragment) gallery.getCurrentPage();
		// Download holds only poster.jpg.
		assertEquals(1, folder.gridView.getCount());
	}
}
