/*
 * Checks the gallery's home page: the folder tiles with their picture counts, the contrast of the
 * text drawn on a tile, and the small recent-photos tip. It also checks that a folder written by
 * the transfer service appears once the activity returns to the foreground. Drawing is intercepted
 * by subclassing Canvas, so the test sees each colour as it is painted.
 */
package com.jalmebex.ui.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.transfer.TransferService;
import info.gallery.app.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInstrumentation;

/** The home page lists the folders of the pictures in storage, with their counts. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
	@Test
	public void homePageListsStorageFoldersWithCounts() throws Exception {
		Device.prepare();
		GalleryActivity gallery = (GalleryActivity) Device.startLauncher();
		Map<String, Integer> counts = new HashMap<>();
		// Polls up to 100 rounds of 30 ms and stops once three folders are listed; the map is
		// rebuilt each round so counts from an earlier, partial scan are not kept.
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
		// The counts match the prepared storage: three pictures in Camera, two in Screenshots and
		// one in Download.
		assertEquals(Integer.valueOf(3), counts.get("Camera"));
		assertEquals(Integer.valueOf(2), counts.get("Screenshots"));
		assertEquals(Integer.valueOf(1), counts.get("Download"));
		// The Camera tile draws its name and count inside it, each in a colour that reads on the band drawn under it.
		FolderPage home = (FolderPage) gallery.getCurrentPage();
		RectF cell = new RectF();
		assertTrue(home.gridView.getCellRect(FolderManageTest.tile(home, "Camera"), cell));
		int[] under = new int[1];
		Map<String, Float> contrast = new HashMap<>();
		// Draws the grid into an off-screen bitmap through a Canvas that records colours as they
		// are painted.
		home.gridView.draw(new Canvas(Bitmap.createBitmap(home.gridView.getWidth(), home.gridView.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(RectF r, Paint paint) {
				// Keeps the colour of the last rectangle whose centre falls in the Camera cell;
				// text drawn afterwards is compared with it, so the band must be drawn before the
				// text.
				under[0] = cell.contains(r.centerX(), r.centerY()) ? paint.getColor() : under[0];
				super.drawRect(r, paint);
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				int c = paint.getColor();
				if (cell.contains(x, y)) {
					// Contrast is alpha as a fraction times the luminance gap: white text at full
					// alpha on black gives 1.0 × (1 − 0) = 1.0, while white at half alpha on black
					// gives about 0.5 and would not pass.
					contrast.put(text, Math.abs(Color.alpha(c) / 255f * (Color.luminance(c) - Color.luminance(under[0]))));
				}
				super.drawText(text, x, y, paint);
			}
		});
		// The tile's name and its count, drawn as the text 3, must both exceed 0.5; text that was
		// never drawn counts as 0 and fails.
		assertTrue(contrast.toString(), contrast.getOrDefault("Camera", 0f) > 0.5f && contrast.getOrDefault("3", 0f) > 0.5f);
		// Back in the app, the recent photos button shows with its small "new" dot in a corner of the list.
		View tip = gallery.findViewById(R.id.recent_tip_view);
		// Pausing and resuming the activity is what brings the tip up.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(gallery);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(gallery);
		Device.idleUntil(() -> tip.isShown());
		assertTrue(tip.isShown());
		// The tip must be narrower than a tenth of the window, so it stays a small marker.
		assertTrue(tip.getWidth() * 10 < gallery.getWindow().getDecorView().getWidth());
	}

	@Test
	public void folderReceivedWhileTheGalleryIsOpenShowsWhenItComesBack() throws Exception {
		Device.prepare();
		GalleryActivity gallery = (GalleryActivity) Device.startLauncher();
		FolderPage home = (FolderPage) gallery.getCurrentPage();
		Device.idleUntil(() -> FolderManageTest.tile(home, "Download") >= 0);
		// A peer's offer (the intent standing in for the peer) is received into QuickTransfer.
		ArrayList<Uri> offered = new ArrayList<>(Arrays.asList(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Download/poster.jpg"))));
		// The intent carries a peer name and the poster's file uri, which the service receives
		// into its own folder.
		Intent offer = new Intent(gallery, TransferService.class).putExtra(TransferService.EXTRA_PEER_NAME, "Alice").putParcelableArrayListExtra(Intent.EXTRA_STREAM, offered);
		// startCommand(0, 1) passes no flags and start id 1.
		ServiceController<TransferService> service = Robolectric.buildService(TransferService.class, offer).create().startCommand(0, 1);
		// Waits until the service stops itself, the sign that its work is done.
		Device.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(gallery);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(gallery);
		// After the activity returns to the foreground the new folder's tile appears, holding the
		// one picture sent.
		Device.idleUntil(() -> FolderManageTest.tile(home, "QuickTransfer") >= 0);
		assertTrue(FolderManageTest.tile(home, "QuickTransfer") >= 0);
		assertEquals(1, home.dataList.get(FolderManageTest.tile(home, "QuickTransfer")).entryCount());
	}
}
