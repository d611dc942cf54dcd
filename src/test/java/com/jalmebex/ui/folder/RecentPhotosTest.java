package com.jalmebex.ui.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.GalleryActivity;
import info.gallery.app.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: the pictures just taken show in the recent strip over the home page, newest first; a tap opens one in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class RecentPhotosTest {
	@Test
	public void recentStripListsTheNewestPicturesAndOpensOne() throws Exception {
		Device.prepare();
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		Device.picture(new File(dir, "IMG_0004.jpg"), Color.GRAY, 640, 480);
		Thread.sleep(1100);
		File newest = Device.picture(new File(dir, "IMG_0005.jpg"), Color.WHITE, 640, 480);
		GalleryActivity gallery = (GalleryActivity) Device.startLauncher();
		View root = gallery.getCurrentPage().getView();
		AdapterView strip = null;
		for (int i = 0; i < 100 && (strip == null || !strip.isShown() || strip.getAdapter().getCount() == 0); i++) {
			FolderGridTest.settle(1);
			strip = (AdapterView) root.findViewById(R.id.horizon_listview);
		}
		assertTrue(strip.isShown());
		assertEquals(2, strip.getAdapter().getCount());
		View first = strip.getChildAt(0);
		int[] at = new int[2];
		first.getLocationInWindow(at);
		FolderGridTest.tap(gallery.getWindow().getDecorView(), at[0] + first.getWidth() / 2f, at[1] + first.getHeight() / 2f, 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		FolderGridTest.settle(20);
		ViewerController viewer = (ViewerController) gallery.getCurrentPage();
		assertEquals(Uri.fromFile(newest), viewer.currentUri);
		assertEquals(2, viewer.folder.entryCount());
	}
}
