package com.jalmebex.ui.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: the home page lists the folders of the pictures in storage, with their counts. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
	@Test
	public void homePageListsStorageFoldersWithCounts() throws Exception {
		Device.prepare();
		GalleryActivity gallery = (GalleryActivity) Device.startLauncher();
		Map<String, Integer> counts = new HashMap<>();
		for (int i = 0; i < 100 && counts.size() < 3; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
			counts.clear();
			for (Object o : QuickApp.gallery.getVisibleItems()) {
				FolderList folder = (FolderList) o;
				counts.put(folder.getTitle(), folder.entryCount());
			}
		}
		assertTrue(gallery.getCurrentPage() instanceof FolderPage);
		assertEquals(Integer.valueOf(3), counts.get("Camera"));
		assertEquals(Integer.valueOf(2), counts.get("Screenshots"));
		assertEquals(Integer.valueOf(1), counts.get("Download"));
	}
}
