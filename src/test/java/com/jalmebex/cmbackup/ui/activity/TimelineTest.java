package com.jalmebex.cmbackup.ui.activity;

import static com.jalmebex.PicFolder.Device.id;
import static com.jalmebex.PicFolder.Device.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import com.jalmebex.ui.view.LockPatternView;
import org.robolectric.annotation.GraphicsMode;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import com.cmcm.cloud.core.picture.PictureRestorer;
import com.cmcm.cloud.core.picture.PictureUtil;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.backup.PictureGroupManager;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.login.scan.ScanForwarder;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.cmbackup.ui.adapter.PhotoTimelineAdapter;
import com.jalmebex.ui.backup.autobackup.PhotoTrimSettingActivity;
import com.jalmebex.ui.backup.login.UserLoginActivity;
import com.jalmebex.ui.backup.storagetips.ScanManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import serverstub.ServerStub;

/** The cloud timeline from the program's start, with an account that another device backed a picture up into. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
	@BeforeClass
	public static void realServices() {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	/** The engine's full stop, as the app makes it; Robolectric keeps the app's singletons from one test to the next, a new process would not. */
	@After
	public void stopEngine() {
		// The user leaves the page first (it stops its status polling), then the engine stops.
		if (opened != null) {
			opened.pause().stop().destroy();
			opened = null;
		}
		EngineEntry.stop(true);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		ReflectionHelpers.setStaticField(PictureGroupManager.class, "instance", null);
		ReflectionHelpers.setStaticField(PictureRestorer.class, "sdCardPath", null);
		ReflectionHelpers.setStaticField(PictureUtil.class, "sdCardRoot", null);
		ReflectionHelpers.setStaticField(PictureUtil.class, "sdCardPaths", null);
		ReflectionHelpers.setStaticField(BackupTaskManager.class, "instance", null);
	}

	static File otherPicture(String name, int color) throws Exception {
		return Device.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), color, 64, 48);
	}

	static String md5(File file) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : java.security.MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
			b.append(String.format("%02x", x));
		}
		return b.toString();
	}

	/** The device with its pictures and the stand-in holding the account; returns the account's session token. */
	static String account(String user, String password) throws Exception {
		// The app's external files folder lies on the storage volume, as on a phone: <root>/Android/data/<package>.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		Device.prepare();
		Device.useServer();
		Device.androidId();
		Device.network(ConnectivityManager.TYPE_WIFI);
		return ServerStub.addUser(user, password);
	}

	static ActivityController<PhotoCloudTimeLineActivity> opened;

	/** Starts the app, logs in, and opens the cloud space the way the login screen does for a signed-in user. */
	static PhotoCloudTimeLineActivity openTimeline(String user, String password) throws Exception {
		Device.startLauncher();
		// The battery is well charged, as the system reports it to every receiver of its sticky broadcast.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		Device.logIn(user, password);
		Activity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		Intent next = Shadows.shadowOf(again).getNextStartedActivity();
		opened = Robolectric.buildActivity(PhotoCloudTimeLineActivity.class, next).setup();
		return opened.get();
	}

	/** The pictures the timeline shows, group by group. */
	static List<Picture> listed(PhotoCloudTimeLineActivity timeline) {
		List<Picture> all = new ArrayList<>();
		PhotoTimelineAdapter adapter = timeline.currentAdapter;
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			all.addAll(adapter.getGroupData(g).getPictures());
		}
		return all;
	}

	static List<String> keys(PhotoCloudTimeLineActivity timeline) {
		List<String> keys = new ArrayList<>();
		for (Picture p : listed(timeline)) {
			keys.add(p.getDescription());
		}
		return keys;
	}

	/** The cell of the timeline that shows the picture with that server key. */
	static View cell(View root, String key) {
		if (root.getId() == id("photo_trim_item_image") && root.getTag() instanceof Picture
				&& key.equals(((Picture) root.getTag()).getDescription()) && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = cell(((ViewGroup) root).getChildAt(i), key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Selects the picture in the timeline (selection mode from the title, then its cell) and presses the title button. */
	static void selectAndPress(PhotoCloudTimeLineActivity timeline, String key, String button) throws Exception {
		// The page refuses while the engine scans, as it tells the user; a user waits for the scan to end.
		idleUntil(() -> !ScanManager.getInstance().bindAndCheckScanning());
		timeline.findViewById(id("btn_title_text")).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The user taps the picture once the list shows it.
		idleUntil(() -> cell(timeline.getWindow().getDecorView(), key) != null);
		View cell = cell(timeline.getWindow().getDecorView(), key);
		cell.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		timeline.findViewById(id(button)).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void timelineListsTheCloudPicturesByDate() throws Exception {
		String token = account("erin@example.com", "secret12");
		Device.seed("erin@example.com", token, "key-older", md5(otherPicture("a.jpg", 0xff336699)), otherPicture("a.jpg", 0xff336699), 1500000000000L);
		Device.seed("erin@example.com", token, "key-newer", md5(otherPicture("b.jpg", 0xff996633)), otherPicture("b.jpg", 0xff996633), 1600000000000L);
		PhotoCloudTimeLineActivity timeline = openTimeline("erin@example.com", "secret12");
		idleUntil(() -> listed(timeline).size() >= 2);
		assertEquals(java.util.Arrays.asList("key-newer", "key-older"), keys(timeline));
		assertEquals(2, timeline.currentAdapter.getGroupCount());
		// The status card shows its title above the pictures, which it leaves in sight.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Device.onScreen(timeline.findViewById(id("ll_header_view_container")).findViewById(id("tv_title"))));
		assertTrue(Device.onScreen(cell(timeline.getWindow().getDecorView(), "key-newer")));
		// The lists start right under the header (card and tabs), with no empty band between.
		assertEquals(timeline.headerHeight, timeline.findViewById(id("ll_sliding")).getHeight());
		Device.screenshot(timeline, new File("target/timeline.png"));
		// A tapped picture opens the large view; Back brings the timeline back in sight.
		cell(timeline.getWindow().getDecorView(), "key-newer").performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Device.onScreen(timeline.findViewById(id("check_large_photo_view"))));
		Device.screenshot(timeline, new File("target/timeline-large.png"));
		timeline.onBackPressed();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Device.onScreen(cell(timeline.getWindow().getDecorView(), "key-newer")));
		Device.screenshot(timeline, new File("target/timeline-back.png"));
		// In selection mode the tapped picture shows its check mark, checked.
		timeline.findViewById(id("btn_title_text")).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		cell(timeline.getWindow().getDecorView(), "key-newer").performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View check = ((View) cell(timeline.getWindow().getDecorView(), "key-newer").getParent()).findViewById(id("photo_trim_item_check"));
		assertTrue(((android.widget.Checkable) check).isChecked() && check.getWidth() > 0 && Device.onScreen(check));
		Device.screenshot(timeline, new File("target/timeline-selected.png"));
		// A negative title id hides the title text.
		timeline.titleView.setTitleText(-1);
		assertEquals(View.GONE, timeline.titleView.getTitleTextView().getVisibility());
		// Once the page is closed, scan and sync results no longer reach it.
		assertEquals(timeline, ReflectionHelpers.getField(ScanForwarder.getInstance(), "callback"));
		opened.pause().stop().destroy();
		opened = null;
		assertNull(ReflectionHelpers.getField(ScanForwarder.getInstance(), "callback"));
	}

	/** The cloud space hidden behind a PIN asks for it before it opens again; a wrong PIN and Cancel open nothing. */
	@Test
	public void hiddenCloudSpaceAsksForItsPinBeforeItOpens() throws Exception {
		Dialog set = hide("hana@example.com");
		tap(set.findViewById(id("btn_title_text")));
		pin(set, "1235");
		pin(set, "1235");
		Activity again = askAgain();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(ask.isShowing());
		assertNull(Shadows.shadowOf(again).getNextStartedActivity());
		again = askAgain();
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		tap(ask.getButton(DialogInterface.BUTTON_NEUTRAL));
		pin(ask, "1236");
		assertTrue(ask.isShowing());
		assertNull(Shadows.shadowOf(again).getNextStartedActivity());
		pin(ask, "1235");
		assertEquals(PhotoCloudTimeLineActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** Hidden behind a pattern, the cloud space asks for it on a grid whose dots show on the dialog; a wrong pattern opens nothing. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void hiddenCloudSpaceAsksForItsPatternBeforeItOpens() throws Exception {
		Dialog set = hide("ivy@example.com");
		draw(set, 0, 1, 2, 4);
		draw(set, 0, 1, 2, 4);
		Activity again = askAgain();
		Dialog ask = ShadowDialog.getLatestDialog();
		LockPatternView grid = Device.find(ask.getWindow().getDecorView(), LockPatternView.class);
		Bitmap shot = Device.screenshot(ask.getWindow().getDecorView(), new File("target/pattern-dialog.png"));
		int[] at = new int[2];
		grid.getLocationInWindow(at);
		// The first dot's centre, and the gap between it and the next dot.
		int dot = shot.getPixel(at[0] + grid.getWidth() / 6, at[1] + grid.getHeight() / 6);
		int gap = shot.getPixel(at[0] + grid.getWidth() / 3, at[1] + grid.getHeight() / 6);
		assertTrue(Math.abs(Color.red(dot) + Color.green(dot) + Color.blue(dot) - Color.red(gap) - Color.green(gap) - Color.blue(gap)) > 150);
		draw(ask, 0, 1, 2, 5);
		assertTrue(ask.isShowing());
		assertNull(Shadows.shadowOf(again).getNextStartedActivity());
		draw(ask, 0, 1, 2, 4);
		assertEquals(PhotoCloudTimeLineActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** Signs in, hides the cloud space in its settings and returns the dialog that has the new password chosen. */
	static Dialog hide(String user) throws Exception {
		account(user, "secret12");
		openTimeline(user, "secret12");
		tap(Robolectric.buildActivity(PhotoTrimSettingActivity.class).setup().get().findViewById(id("cb_hide_cloud_space")));
		return ShadowDialog.getLatestDialog();
	}

	/** The user comes back to the cloud space (the login screen passes a signed-in user on); returns that screen. */
	static Activity askAgain() {
		while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
	}

	/** Clicks a view the user can see. */
	static void tap(View view) {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Device.onScreen(view));
		view.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the PIN's keys and then the confirm key on the keypad the dialog shows. */
	static void pin(Dialog dialog, String pin) {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		GridView keys = Device.find(dialog.getWindow().getDecorView(), GridView.class);
		for (char c : (pin + '\u2713').toCharArray()) {
			for (int i = 0; i < keys.getChildCount(); i++) {
				if (Character.valueOf(c).equals(keys.getChildAt(i).getTag())) {
					tap(keys.getChildAt(i));
				}
			}
		}
	}

	/** Draws the pattern through those cells (0 to 8, row by row) with a finger on the dialog's grid. */
	static void draw(Dialog dialog, int... cells) {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		LockPatternView grid = Device.find(dialog.getWindow().getDecorView(), LockPatternView.class);
		assertTrue(Device.onScreen(grid));
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + 20 * i, action,
					grid.getWidth() * (cell % 3 * 2 + 1) / 6f, grid.getHeight() * (cell / 3 * 2 + 1) / 6f, 0);
			grid.dispatchTouchEvent(event);
			event.recycle();
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void restoreWritesThePictureIntoStorageAndTheMediaStore() throws Exception {
		String token = account("fred@example.com", "secret12");
		File picture = otherPicture("beach.jpg", 0xff3366cc);
		Device.seed("fred@example.com", token, "key-beach", md5(picture), picture, 1600000000000L);
		PhotoCloudTimeLineActivity timeline = openTimeline("fred@example.com", "secret12");
		idleUntil(() -> listed(timeline).size() >= 1);
		selectAndPress(timeline, "key-beach", "btn_title_restore");
		idleUntil(() -> restoredPath("key-beach") != null);
		String path = restoredPath("key-beach");
		assertTrue(path.startsWith(Environment.getExternalStorageDirectory().getPath()));
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(path).toPath()));
		assertTrue(mediaStorePaths().contains(path));
	}

	/** The local path the engine's row of that server key holds once the picture is on the device. */
	static String restoredPath(String key) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.cmcm.cloud.engine.db.sdk2///pictures"),
				new String[] {"_path", "status"}, "server_unique_key=?", new String[] {key}, null);
		String path = null;
		while (c != null && c.moveToNext()) {
			if (c.getInt(1) == 3 && c.getString(0) != null && new File(c.getString(0)).exists()) {
				path = c.getString(0);
			}
		}
		if (c != null) {
			c.close();
		}
		return path;
	}

	static List<String> mediaStorePaths() {
		List<String> paths = new ArrayList<>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		while (c != null && c.moveToNext()) {
			paths.add(c.getString(0));
		}
		if (c != null) {
			c.close();
		}
		return paths;
	}

	@Test
	public void restoreRefusesADownloadWhoseMd5DiffersFromTheListing() throws Exception {
		String token = account("gina@example.com", "secret12");
		File picture = otherPicture("dune.jpg", 0xffcc9933);
		// The listing names an md5 the stored bytes do not have.
		Device.seed("gina@example.com", token, "key-dune", "0123456789abcdef0123456789abcdef", picture, 1600000000000L);
		PhotoCloudTimeLineActivity timeline = openTimeline("gina@example.com", "secret12");
		idleUntil(() -> listed(timeline).size() >= 1);
		selectAndPress(timeline, "key-dune", "btn_title_restore");
		File downloaded = new File(Environment.getExternalStorageDirectory(), "dune.jpg");
		idleUntil(() -> downloaded.exists());
		assertTrue(downloaded.exists());
		Thread.sleep(1000);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The picture's row still says it is only in the cloud.
		assertEquals(null, restoredPath("key-dune"));
		assertEquals(1, rows("key-dune"));
	}

	@Test
	public void deleteRemovesThePictureOnTheServerAndItsRow() throws Exception {
		String token = account("hank@example.com", "secret12");
		File picture = otherPicture("hill.jpg", 0xff66cc33);
		Device.seed("hank@example.com", token, "key-hill", md5(picture), picture, 1600000000000L);
		PhotoCloudTimeLineActivity timeline = openTimeline("hank@example.com", "secret12");
		idleUntil(() -> listed(timeline).size() >= 1);
		selectAndPress(timeline, "key-hill", "btn_title_delete");
		ShadowDialog.getLatestDialog().findViewById(id("bottom_btn_right")).performClick();
		idleUntil(() -> rows("key-hill") == 0);
		assertEquals(0, rows("key-hill"));
		List<ServerStub.Received> deletes = ServerStub.received("/v3/picture/delete");
		assertEquals(1, deletes.size());
		assertEquals("[\"key-hill\"]", deletes.get(0).param("list"));
	}

	static int rows(String key) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.cmcm.cloud.engine.db.sdk2///pictures"),
				new String[] {"_id"}, "server_unique_key=?", new String[] {key}, null);
		int n = c == null ? 0 : c.getCount();
		if (c != null) {
			c.close();
		}
		return n;
	}
}
