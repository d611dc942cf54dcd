/*
 * Tests the picture viewer and the activities other apps reach through intents. It covers viewing
 * and swiping, the slideshow, pick, crop with returned data, wallpaper, flip and rotate, menu
 * actions, and a folder passed in an intent extra. start resolves an intent to this app's own
 * activity through the package manager and launches it with Robolectric. touch, tap, doubleTap and
 * swipeLeft build gestures from MotionEvents that share one down time, and settle and idleFor
 * advance the main looper. Pixels are checked by drawing PictureView into a bitmap and sampling
 * inside its displayRect, and pathOf turns result uris back into paths.
 */
package com.jalmebex.ui.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.jalmebex.PicFolder.CropActivity;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.bean.LocalFolder;
import com.jalmebex.ui.backup.login.UserRegisterActivity;
import com.jalmebex.ui.view.PictureView;
import com.jalmebex.PicFolder.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Viewer, slideshow, pick and crop: from the launcher or from the intents the manifest declares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
	/**
	 * Each round sleeps 30 ms of real time for background work, then drains the main looper.
	 */
	private static void settle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the activity that the manifest declares for the intent, as another app's request would. */
	private static ActivityBase start(Intent intent) throws Exception {
		// Limiting the intent to this package makes the lookup find only this app's activities.
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match; if the manifest declares none, the list is empty and get(0)
		// throws.
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
		// asSubclass throws ClassCastException if the declared activity is not an ActivityBase.
		Class<? extends ActivityBase> type = Class.forName(found.activityInfo.name).asSubclass(ActivityBase.class);
		// setup runs create, start and resume, and visible attaches the window so the views get
		// laid out.
		ActivityBase host = Robolectric.buildActivity(type, intent).setup().visible().get();
		settle(40);
		return host;
	}

	private static void touch(View view, int action, long down, long at, float x, float y) {
		// Every event of one gesture carries the same down time, as the platform's events do.
		view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
	}

	/** A tap; it counts as a single tap once the double-tap time is over. */
	private static void tap(View view, float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(view, MotionEvent.ACTION_UP, t, t + 50, x, y);
		// Idling 400 ms passes the platform's double-tap timeout, so the tap is reported as a
		// single tap instead of waiting for a second one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		settle(10);
	}

	private static void doubleTap(View view, float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(view, MotionEvent.ACTION_UP, t, t + 40, x, y);
		// The second press comes 80 ms after the first, well inside the double-tap timeout, so the
		// pair counts as a double tap.
		touch(view, MotionEvent.ACTION_DOWN, t + 80, t + 80, x, y);
		touch(view, MotionEvent.ACTION_UP, t + 80, t + 120, x, y);
		settle(30);
	}

	/** A finger drawn from right to left over the view, to the next picture. */
	private static void swipeLeft(View view) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		int w = view.getWidth();
		float y = view.getHeight() / 2f;
		// Worked example for a view 1000 pixels wide: down at x 800, moves to 700, 600 and on to
		// 200 every 10 ms, then up at 200 after 70 ms, a fast 600-pixel fling to the left.
		touch(view, MotionEvent.ACTION_DOWN, t, t, w * 0.8f, y);
		for (int i = 1; i <= 6; i++) {
			touch(view, MotionEvent.ACTION_MOVE, t, t + i * 10, w * 0.8f - i * w * 0.1f, y);
		}
		touch(view, MotionEvent.ACTION_UP, t, t + 70, w * 0.2f, y);
		settle(40);
	}

	private static void confirm() throws InterruptedException {
		// Takes the latest dialog and presses its positive button, which the rename and delete
		// confirmations need.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(40);
	}

	/** Starts the launcher, opens the folder's tile on the home page and taps its first picture. */
	private static BasePage openFirstPicture(String folder) throws Exception {
		GalleryActivity gallery = (GalleryActivity) Device.startLauncher();
		FolderPage home = (FolderPage) gallery.getCurrentPage();
		int index = -1;
		// Polls up to 100 rounds for the folder's tile; if several titles match, the last one is
		// kept.
		for (int i = 0; i < 100 && index < 0; i++) {
			settle(1);
			for (int j = 0; j < home.dataList.size(); j++) {
				if (folder.equals(home.dataList.get(j).getTitle())) {
					index = j;
				}
			}
		}
		RectF cell = new RectF();
		assertTrue(home.gridView.getCellRect(index, cell));
		tap(home.gridView, cell.centerX(), cell.centerY());
		settle(40);
		FolderPresenter grid = (FolderPresenter) gallery.getCurrentPage();
		// Waits until the grid has items before tapping its first cell.
		for (int i = 0; i < 100 && grid.gridView.getCount() == 0; i++) {
			settle(1);
		}
		assertTrue(grid.gridView.getCellRect(0, cell));
		tap(grid.gridView, cell.centerX(), cell.centerY());
		settle(40);
		// Returns whatever page the tap opened; callers cast it to the viewer.
		return gallery.getCurrentPage();
	}

	/** Opens Details from the viewer menu; the location view of the popup. */
	private static TextView detailsLocation(ViewerController viewer) throws InterruptedException {
		assertTrue(shadowOf(viewer.activity).clickMenuItem(4));
		settle(10);
		// Reads the location view from the newest popup window, which is where Details shows.
		return (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_loaction);
	}

	@Test
	public void pictureOpenedFromTheGridSwipesToTheNext() throws Exception {
		Device.prepare();
		ExifInterface exif = new ExifInterface(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0003.jpg").getPath());
		// GPS values are EXIF rationals for degrees, minutes and seconds: 48/1,30/1,0/1 is 48° 30′
		// = 48.5 and 2/1,15/1,0/1 is 2° 15′ = 2.25, north and east, so both stay positive.
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,30/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "2/1,15/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
		exif.saveAttributes();
		ViewerController viewer = (ViewerController) openFirstPicture("Camera");
		assertEquals(3, viewer.folder.entryCount());
		assertEquals(viewer.folder.uriAt(0), viewer.currentUri);
		// A picture without GPS shows no location row.
		assertFalse(((View) detailsLocation(viewer).getParent()).isShown());
		swipeLeft(viewer.pictureView);
		assertEquals(viewer.folder.uriAt(1), viewer.currentUri);
		// The view's picture must match the new uri too, not only the controller's state.
		assertTrue(viewer.pictureView.getPicture().matchesUri(viewer.currentUri));
		// The upright picture, turned right, is fitted again and a swipe still moves on.
		assertTrue(shadowOf(viewer.activity).clickMenuItem(R.id.rotate));
		// One second of looper time lets the rotate finish before the next swipe.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle(10);
		swipeLeft(viewer.pictureView);
		// The test expects the folder's third entry to be IMG_0003, the geotagged file.
		assertEquals(viewer.folder.uriAt(2), viewer.currentUri);
		// The geotagged picture's details show its coordinates.
		TextView location = detailsLocation(viewer);
		assertTrue(location.isShown());
		// Coordinates show in parentheses with seven decimals, so 48.5 and 2.25 read 48.5000000
		// and 2.2500000.
		assertEquals("(48.5000000,2.2500000)", location.getText().toString());
	}

	@Test
	public void slideshowFromTheViewerMenuAdvances() throws Exception {
		// Two pictures in a folder of their own give the slideshow exactly one next picture; b is
		// tall where a is wide.
		File a = Device.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Trip/a.jpg"), Color.RED, 640, 480);
		Device.picture(new File(a.getParentFile(), "b.jpg"), Color.GREEN, 480, 640);
		ActivityBase host = start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(a), "image/jpeg"));
		ViewerController viewer = (ViewerController) host.getCurrentPage();
		assertTrue(shadowOf(host).clickMenuItem(R.id.slideshow));
		assertTrue(viewer.slideshow.isRunning());
		// Advances up to 30 seconds of looper time, one second at a time, until the slideshow has
		// moved off a.
		for (int i = 0; i < 30 && viewer.currentUri.equals(Uri.fromFile(a)); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			settle(5);
		}
		assertEquals(Uri.fromFile(new File(a.getParentFile(), "b.jpg")), viewer.currentUri);
		// The same item toggles the slideshow off.
		assertTrue(shadowOf(host).clickMenuItem(R.id.slideshow));
		assertFalse(viewer.slideshow.isRunning());
	}

	/** Taps the folder's tile on the picker's home page, then the first picture of its grid. */
	private static void pickFirstIn(ActivityBase host, String folder) throws Exception {
		FolderPage home = (FolderPage) host.getCurrentPage();
		int index = -1;
		for (int i = 0; i < 100 && index < 0; i++) {
			settle(1);
			for (int j = 0; j < home.dataList.size(); j++) {
				if (folder.equals(home.dataList.get(j).getTitle())) {
					index = j;
				}
			}
		}
		RectF cell = new RectF();
		assertTrue(home.gridView.getCellRect(index, cell));
		tap(home.gridView, cell.centerX(), cell.centerY());
		FolderPresenter grid = (FolderPresenter) host.getCurrentPage();
		for (int i = 0; i < 100 && grid.gridView.getCount() == 0; i++) {
			settle(1);
		}
		assertTrue(grid.gridView.getCellRect(0, cell));
		// The tapped picture ends the pick, and the activity sets its result from it.
		tap(grid.gridView, cell.centerX(), cell.centerY());
	}

	@Test
	public void pickOverTheImageDirectoryReturnsThePictureTappedInTheGrid() throws Exception {
		Device.prepare();
		// ACTION_PICK over the media store's image uri resolves to this app's picker, which starts
		// on its home page.
		ActivityBase host = start(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"));
		pickFirstIn(host, "Download");
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		Uri picked = shadowOf(host).getResultIntent().getData();
		File poster = new File(Environment.getExternalStorageDirectory(), "Download/poster.jpg");
		// The result may be a file uri or a content uri; pathOf resolves either one to a path.
		assertEquals(poster.getPath(), pathOf(picked));
	}

	@Test
	public void cropAskedWithGetContentReachesTheCaller() throws Exception {
		Device.prepare();
		// Asks for a 120 by 80 crop, returned as bitmap data in the result rather than as a file.
		ActivityBase host = start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
				.putExtra("crop", "true").putExtra("outputX", 120).putExtra("outputY", 80).putExtra("return-data", true));
		pickFirstIn(host, "Download");
		// Picking starts the crop activity for a result; the test builds that activity itself from
		// the recorded intent.
		Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
		CropActivity activity = Robolectric.buildActivity(CropActivity.class, crop).setup().visible().get();
		settle(40);
		button((ViewGroup) activity.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
		settle(60);
		// The crop's result is handed back to the host by hand, and the host forwards it as its
		// own result.
		shadowOf(host).receiveResult(crop, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		Bitmap data = shadowOf(host).getResultIntent().getParcelableExtra("data");
		// The returned bitmap has exactly the requested outputX and outputY.
		assertEquals(120, data.getWidth());
		assertEquals(80, data.getHeight());
	}

	@Test
	public void attachDataSetsTheCropAsWallpaper() throws Exception {
		File a = Device.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Crop/a.jpg"), Color.RED, 640, 480);
		Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(Uri.fromFile(a), "image/jpeg");
		// ACTION_ATTACH_DATA goes straight to the crop activity; pressing OK sets the system
		// wallpaper.
		CropActivity activity = Robolectric.buildActivity(CropActivity.class, attach).setup().visible().get();
		settle(40);
		button((ViewGroup) activity.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
		settle(60);
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	/** A picture red on its left half and blue on its right half. */
	private static File halves(File file) throws Exception {
		// PNG is lossless, so the exact Color.RED and Color.BLUE survive and the pixel checks can
		// use equality.
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		// The second canvas draws over the same bitmap, painting x 320 to 640, the right half,
		// blue.
		new Canvas(b).drawRect(320, 0, 640, 480, blue);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The colour drawn at the point (fx, fy) of the picture's place, as fractions of its width and height. */
	private static int colorAt(PictureView view, float fx, float fy) {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		RectF shown = view.displayRect;
		// Worked example: for a displayRect from x 100 to 1100, fx 0.1 samples x 100 + 0.1 × 1000
		// = 200, inside the picture whatever margins surround it.
		return b.getPixel(Math.round(shown.left + fx * shown.width()), Math.round(shown.top + fy * shown.height()));
	}

	@Test
	public void flipAndRotateFromTheMenuMirrorAndTurnThePicture() throws Exception {
		File a = halves(new File(Environment.getExternalStorageDirectory(), "DCIM/Turn/a.png"));
		ActivityBase host = start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(a), "image/png"));
		PictureView view = ((ViewerController) host.getCurrentPage()).pictureView;
		// Before any change the left tenth of the picture is red.
		assertEquals(Color.RED, colorAt(view, 0.1f, 0.5f));
		assertTrue(shadowOf(host).clickMenuItem(R.id.flip));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After a flip the left side shows what was the right half, blue.
		assertEquals(Color.BLUE, colorAt(view, 0.1f, 0.5f));
		assertTrue(shadowOf(host).clickMenuItem(R.id.rotate));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Turned a quarter clockwise: the left half (now blue) is on top, and the picture stands upright.
		assertEquals(Color.BLUE, colorAt(view, 0.5f, 0.1f));
		assertEquals(Color.RED, colorAt(view, 0.5f, 0.9f));
		// A 640 by 480 picture turned a quarter shows as 480 by 640, taller than wide.
		assertTrue(view.displayRect.height() > view.displayRect.width());
	}

	@Test
	public void viewerMenuShowsDetailsRenamesDeletesAndAsksForAnAccountToBackUp() throws Exception {
		Device.prepare();
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Ops");
		// Two pictures in their own folder leave the delete exactly one picture to fall back on.
		File a = Device.picture(new File(dir, "a.jpg"), Color.RED, 640, 480);
		File b = Device.picture(new File(dir, "b.jpg"), Color.GREEN, 640, 480);
		ActivityBase host = start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(a), "image/jpeg"));
		ViewerController viewer = (ViewerController) host.getCurrentPage();
		// Details shows the picture's name and dimensions.
		assertTrue(shadowOf(host).clickMenuItem(4));
		settle(10);
		View details = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TextView name = (TextView) details.findViewById(R.id.tv_name);
		assertTrue(name.isShown());
		assertEquals("a.jpg", name.getText().toString());
		// Dimensions read as width x height.
		assertEquals("640x480", ((TextView) details.findViewById(R.id.tv_resolution)).getText().toString());
		// Without an account, Back up opens the registration page.
		assertTrue(shadowOf(host).clickMenuItem(6));
		// With no account, the backup item starts the registration activity.
		assertEquals(UserRegisterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		assertTrue(shadowOf(host).clickMenuItem(5));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The clicked item opens a dialog with a text field, which Device.find returns.
		Device.find(dialog.getWindow().getDecorView(), EditText.class).setText("c");
		confirm();
		// Typing only c renames a.jpg to c.jpg: the extension is kept, the old file is gone and
		// the viewer now shows the new uri.
		File c = new File(dir, "c.jpg");
		assertTrue(c.exists());
		assertFalse(a.exists());
		assertEquals(Uri.fromFile(c), viewer.currentUri);

		assertTrue(shadowOf(host).clickMenuItem(R.id.delete));
		confirm();
		assertFalse(c.exists());
		// Deleting the shown picture leaves b as the only entry, and the viewer moves to it.
		assertEquals(1, viewer.folder.entryCount());
		assertEquals(Uri.fromFile(b), viewer.currentUri);
	}

	@Test
	public void folderHandedOverIsBrowsedZoomedAndDeletedFrom() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "QuickTransfer");
		File a = Device.picture(new File(dir, "a.jpg"), Color.RED, 640, 480);
		File b = Device.picture(new File(dir, "b.jpg"), Color.GREEN, 640, 480);
		// The folder object lists a.jpg and b.jpg as its children and is passed whole in the
		// intent.
		LocalFolder folder = new LocalFolder(dir.getPath(), dir.getName(), 50, 0L, 0L);
		folder.addChild('I', 0, "a.jpg");
		folder.addChild('I', 0, "b.jpg");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("QuickPic.folder", folder);
		// Started with the folder extra, GalleryActivity opens a FolderBrowser instead of the home
		// page.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().visible().get();
		settle(40);
		FolderBrowser browser = (FolderBrowser) gallery.getCurrentPage();
		assertTrue(browser.gridView.getPicture().matchesUri(Uri.fromFile(a)));
		swipeLeft(browser.gridView);
		assertEquals(Uri.fromFile(b), browser.currentFile.getUri());
		assertTrue(browser.gridView.getPicture().matchesUri(Uri.fromFile(b)));
		// At the end of the folder the picture comes back.
		swipeLeft(browser.gridView);
		// A swipe past the last picture keeps b, so the browser does not wrap round to a.
		assertEquals(Uri.fromFile(b), browser.currentFile.getUri());

		// A double tap zooms in; then a single tap zooms back out, and another shows or hides the action bar.
		float x = browser.gridView.getWidth() / 2f, y = browser.gridView.getHeight() / 2f;
		doubleTap(browser.gridView, x, y);
		// One second of looper time lets the zoom settle before isZoomed is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(browser.isZoomed);
		tap(browser.gridView, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(browser.isZoomed);
		assertTrue(gallery.getActionBar().isShowing());
		tap(browser.gridView, x, y);
		// With the picture no longer zoomed, this second tap toggles the action bar off.
		assertFalse(gallery.getActionBar().isShowing());

		assertTrue(shadowOf(gallery).clickMenuItem(R.id.delete));
		confirm();
		assertFalse(b.exists());
		// After b is deleted the browser falls back to a, and its view draws a.
		assertEquals(Uri.fromFile(a), browser.currentFile.getUri());
		assertTrue(browser.gridView.getPicture().matchesUri(Uri.fromFile(a)));
	}

	/** The file behind a file uri or a media store uri. */
	private static String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Content uris are resolved through the _data column; a query with no row gives null.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { "_data" }, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	private static Button button(ViewGroup group, String text) {
		// Depth-first search for a Button whose text equals the given text exactly; returns null
		// if there is none.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
				return (Button) child;
			}
			if (child instanceof ViewGroup) {
				Button found = button((ViewGroup) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
