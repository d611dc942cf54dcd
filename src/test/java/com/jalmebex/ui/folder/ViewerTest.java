package com.jalmebex.ui.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.jalmebex.PicFolder.CropActivity;
import com.jalmebex.PicFolder.Device;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** J7 viewer, J8 slideshow, J9 pick and crop, started from the intents that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
	private static void settle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the activity that the manifest declares for the intent, as another app's request would. */
	private static ActivityBase start(Intent intent) throws Exception {
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
		Class<? extends ActivityBase> type = Class.forName(found.activityInfo.name).asSubclass(ActivityBase.class);
		ActivityBase host = Robolectric.buildActivity(type, intent).setup().visible().get();
		settle(40);
		return host;
	}

	private static ViewerController open(Intent intent, File file) throws Exception {
		ActivityBase host = start(intent);
		Intent open = new Intent(intent).setDataAndType(Uri.fromFile(file), "image/jpeg");
		ViewerController viewer = (ViewerController) host.newPage(ViewerController.class, open);
		host.showPage(viewer, null);
		settle(40);
		return viewer;
	}

	@Test
	public void swipeShowsTheNextPictureAndSlideshowAdvances() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
		File a = Device.picture(new File(dir, "a.jpg"), Color.RED, 640, 480);
		File b = Device.picture(new File(dir, "b.jpg"), Color.GREEN, 480, 640);
		Device.picture(new File(dir, "c.jpg"), Color.BLUE, 800, 600);
		ActivityBase host = start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(a), "image/jpeg"));
		ViewerController viewer = (ViewerController) host.getCurrentPage();
		assertEquals(3, viewer.folder.entryCount());
		assertTrue(viewer.pictureView.getPicture().matchesUri(Uri.fromFile(a)));

		long t = SystemClock.uptimeMillis();
		int w = viewer.pictureView.getWidth(), h = viewer.pictureView.getHeight();
		viewer.pictureView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, h / 2f, 0));
		for (int i = 1; i <= 6; i++) {
			viewer.pictureView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * 0.8f - i * w * 0.1f, h / 2f, 0));
		}
		viewer.pictureView.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, w * 0.2f, h / 2f, 0));
		settle(40);
		assertEquals(Uri.fromFile(b), viewer.currentUri);
		assertTrue(viewer.pictureView.getPicture().matchesUri(Uri.fromFile(b)));

		viewer.slideshow.toggle();
		assertTrue(viewer.slideshow.isRunning());
		Uri first = viewer.currentUri;
		for (int i = 0; i < 30 && viewer.currentUri.equals(first); i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			settle(5);
		}
		assertNotEquals(first, viewer.currentUri);
		viewer.slideshow.toggle();
		assertFalse(viewer.slideshow.isRunning());
	}

	@Test
	public void getContentReturnsThePickedUri() throws Exception {
		File a = Device.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Pick/a.jpg"), Color.RED, 640, 480);
		ViewerController viewer = open(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), a);
		viewer.onMenuItemSelected(new RoboMenuItem(1));
		ShadowActivity host = shadowOf(viewer.activity);
		assertEquals(Activity.RESULT_OK, host.getResultCode());
		assertEquals(Uri.fromFile(a), host.getResultIntent().getData());
	}

	@Test
	public void cropReturnsABitmapOfTheAskedSize() throws Exception {
		File a = Device.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Crop/a.jpg"), Color.RED, 640, 480);
		Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(a), "image/*")
				.putExtra("crop", "true").putExtra("outputX", 120).putExtra("outputY", 80).putExtra("return-data", true);
		CropActivity activity = Robolectric.buildActivity(CropActivity.class, crop).setup().visible().get();
		settle(40);
		java.lang.reflect.Method save = CropActivity.class.getDeclaredMethod("save");
		save.setAccessible(true);
		save.invoke(activity);
		settle(60);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Bitmap data = shadowOf(activity).getResultIntent().getParcelableExtra("data");
		assertEquals(120, data.getWidth());
		assertEquals(80, data.getHeight());
	}
}
