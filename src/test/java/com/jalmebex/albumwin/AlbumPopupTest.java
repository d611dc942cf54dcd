/*
 * Tests a service that shows a floating popup of the newest camera pictures over the screen.
 * install() ages every prepared picture by an hour and sets the popup's preferences, so that only
 * pictures made by shot() count as recent. One test starts the popup through FloatWatcherService
 * with another gallery app in front, and the other starts the service directly with an action
 * intent. Both then wait for the popup's list in the service's windows with popup(). The tests
 * check the order (newest first), the cap of three pictures, the header's folder link, and a
 * tapped picture opening in GalleryActivity.
 */
package com.jalmebex.albumwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.cmcm.quickpic.prefs.BubblePrefs;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.ui.folder.ViewerController;
import com.jalmebex.floating.watcher.FloatWatcherService;
import com.jalmebex.ui.view.HorizontalListView;
import info.photo.gallery.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** With another gallery app in front, a popup lists the newest pictures; the header opens the folder, a tap the picture. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPopupTest {
	/** The device's pictures, taken an hour ago, on an install that has shown the popup before but no pictures in it yet. */
	private static Context install() throws Exception {
		Device.prepare();
		for (String dir : new String[] {"DCIM/Camera", "Pictures/Screenshots", "Download"}) {
			// Assumes Device.prepare() has created all three folders; listFiles() on a missing
			// folder returns null.
			for (File f : new File(Environment.getExternalStorageDirectory(), dir).listFiles()) {
				// 3600000 ms is one hour, which puts these files well behind pictures made seconds
				// ago by shot().
				f.setLastModified(System.currentTimeMillis() - 3600000);
			}
		}
		Context app = RuntimeEnvironment.getApplication();
		// Marks the popup as already shown on this install.
		BubblePrefs.getInstance(app).putBoolean("had_show_album_ball", true);
		BubblePrefs.getInstance(app).setRecentPhotoTime(0);
		return app;
	}

	private static File shot(String name, int color, long secondsAgo) throws Exception {
		// A solid-colour 320×240 picture in the camera folder.
		File f = Device.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name), color, 320, 240);
		// The age comes from the modification time; for example, secondsAgo 20 sets it to now
		// minus 20000 ms.
		f.setLastModified(System.currentTimeMillis() - secondsAgo * 1000);
		return f;
	}

	private static View find(View v, int id) {
		// Hidden views with the id are skipped, so only a shown match is returned from this
		// depth-first search.
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for the popup's list of pictures to show over the screen. */
	private static HorizontalListView popup(Context service) throws Exception {
		// The shadow of the service's window manager lists the views the service has added as
		// windows.
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		// Polls up to 100 times, 30 ms apart, idling the main looper each time; null means the
		// list never appeared.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
			for (View v : windows.getViews()) {
				View list = find(v, R.id.horizon_listview);
				if (list != null) {
					return (HorizontalListView) list;
				}
			}
		}
		return null;
	}

	/** A finger's tap on the list's child at that index. */
	private static void tap(HorizontalListView list, int index) {
		int[] at = new int[2];
		// Screen coordinates are shifted by the list's own screen origin, because
		// dispatchTouchEvent expects list-local positions. A child at (140, 600) in a list at (0,
		// 580) is touched at (145, 25).
		list.getChildAt(index).getLocationOnScreen(at);
		int[] origin = new int[2];
		list.getLocationOnScreen(origin);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Down at t and up 50 ms later, 5 px inside the child's top-left corner, make a short
			// tap.
			MotionEvent e = MotionEvent.obtain(t, t + (action == MotionEvent.ACTION_UP ? 50 : 0), action, at[0] + 5, at[1] + 5, 0);
			e.offsetLocation(-origin[0], -origin[1]);
			list.dispatchTouchEvent(e);
		}
		// 400 simulated ms let the click that the touch posts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private static String path(HorizontalListView list, int position) {
		// The adapter's items are FileEntry objects, compared by their full path.
		return ((FileEntry) list.getAdapter().getItem(position)).getFullPath();
	}

	@Test
	public void galleryAppInFrontShowsTheNewestPicturesAndTheHeaderOpensTheirFolder() throws Exception {
		Context app = install();
		File older = shot("IMG_0300.jpg", Color.WHITE, 20);
		File newest = shot("IMG_0301.jpg", Color.BLACK, 10);
		// Puts another gallery app's activity in the foreground, which the watcher looks for.
		Device.foreground("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.GalleryActivity");
		FloatWatcherService watcher = Device.startService(FloatWatcherService.class);
		AlbumWinService service = null;
		// Retries up to 100 times, 30 ms apart, until Device.startService returns the popup
		// service.
		for (int i = 0; i < 100 && service == null; i++) {
			Thread.sleep(30);
			service = Device.startService(AlbumWinService.class);
		}
		watcher.onDestroy();
		assertNotNull(service);

		HorizontalListView list = popup(service);
		// Exactly two items: the pictures aged one hour by install() are left out.
		assertEquals(2, list.getAdapter().getCount());
		// Ten seconds old comes before twenty seconds old.
		assertEquals(newest.getPath(), path(list, 0));
		assertEquals(older.getPath(), path(list, 1));
		find(list.getRootView(), R.id.rl_goto).performClick();
		Intent opened = shadowOf(service).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
		// The folder passed on is the camera folder holding the newest picture.
		assertEquals(newest.getParent(), opened.getStringExtra("extra_folder_path"));
	}

	@Test
	public void popupListsAtMostThreeOfTheNewestBurstAndATapOpensOne() throws Exception {
		install();
		// Each picture within five minutes of the one before it, in one folder; the newest within the last minute.
		File[] burst = {shot("B1.jpg", Color.RED, 30), shot("B2.jpg", Color.GREEN, 200), shot("B3.jpg", Color.BLUE, 450),
				shot("B4.jpg", Color.YELLOW, 700)};
		// Started directly with the action string and start id 1, without the watcher.
		AlbumWinService service = Robolectric.buildService(AlbumWinService.class,
				new Intent("com.jalmebex.floating.permanent.action.app.open")).create().startCommand(0, 1).get();

		HorizontalListView list = popup(service);
		// There are four pictures in the burst, but only three are listed: B1, B2 and B3, newest
		// first.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(burst[i].getPath(), path(list, i));
		}
		// Index 1 is B2, so the opened intent must carry B2's file URI.
		tap(list, 1);
		Intent opened = shadowOf(service).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(Uri.fromFile(burst[1]), opened.getData());
		GalleryActivity shown = Robolectric.buildActivity(GalleryActivity.class, opened).setup().get();
		// Opening that intent in GalleryActivity shows the single-picture viewer rather than a
		// folder.
		assertTrue(shown.getCurrentPage() instanceof ViewerController);
	}
}
