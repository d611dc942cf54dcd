package com.jalmebex.floating;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.models.camera.CameraMonitor;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** J14: with the floating service running, a new camera picture brings up the ball showing it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatBallTest {
	private static boolean holds(View v, Class<?> type) {
		if (type.isInstance(v) && v.isShown()) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (holds(((ViewGroup) v).getChildAt(i), type)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			CameraMonitor.executor.submit(() -> { }).get();
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void newCameraPictureShowsTheBall() throws Exception {
		Device.prepare();
		FloatWinService service = Robolectric.buildService(FloatWinService.class,
				new Intent("com.jalmebex.floating.permanent.action.app.open")).create().startCommand(0, 1).get();
		settle();

		File shot = Device.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0200.jpg"), Color.RED, 640, 480);
		Context app = RuntimeEnvironment.getApplication();
		Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, "_data=?",
				new String[] {shot.getPath()}, null);
		c.moveToFirst();
		Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
		c.close();
		app.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE").setDataAndType(row, "image/jpeg"));
		settle();

		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		boolean shown = false;
		for (View v : windows.getViews()) {
			shown |= holds(v, FloatCameraImageView.class);
		}
		assertTrue(shown);
	}
}
