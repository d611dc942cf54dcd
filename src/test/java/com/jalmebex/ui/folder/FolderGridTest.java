package com.jalmebex.ui.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.PicFolder.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A folder tapped on the home page opens its grid of pictures; a long press starts selection mode. */
@RunWith(RobolectricTestRunner.class)
public class FolderGridTest {
	public static void settle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Presses the view at (x, y) and lifts the finger hold ms later, as a finger would. */
	public static void tap(View view, float x, float y, long hold) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		new Handler(Looper.getMainLooper()).postDelayed(
				() -> view.dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, x, y, 0)), hold);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold + 100));
		settle(5);
	}

	/** Starts the launcher and taps the folder's tile on the home page; returns the page that opens. */
	public static FolderPresenter openFolder(String title) throws Exception {
		GalleryActivity gallery = (GalleryActivity) Device.startLauncher();
		FolderPage home = (FolderPage) gallery.getCurrentPage();
		RectF cell = new RectF();
		// The tiles may still change while the home page loads, and a tap on a changing grid is lost: find the tile again, tap again.
		for (int i = 0; i < 5 && !(gallery.getCurrentPage() instanceof FolderPresenter); i++) {
			Device.idleUntil(() -> indexOf(home, title) >= 0 && home.gridView.getCellRect(indexOf(home, title), cell));
			tap(home.gridView, cell.centerX(), cell.centerY(), 50);
			settle(20);
		}
		settle(20);
		return (FolderPresenter) gallery.getCurrentPage();
	}

	private static int indexOf(FolderPage home, String title) {
		for (int j = 0; j < home.dataList.size(); j++) {
			if (title.equals(home.dataList.get(j).getTitle())) {
				return j;
			}
		}
		return -1;
	}

	/** Taps the grid's item at index, held for hold ms. */
	public static void tapItem(FolderPresenter grid, int index, long hold) throws InterruptedException {
		RectF cell = new RectF();
		assertTrue("item " + index + " is not on screen", grid.gridView.getCellRect(index, cell));
		tap(grid.gridView, cell.centerX(), cell.centerY(), hold);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tappedFolderShowsItsPicturesAndLongPressSelects() throws Exception {
		Device.prepare();
		FolderPresenter grid = openFolder("Camera");
		assertEquals(3, grid.gridView.getCount());
		tapItem(grid, 0, 1000);
		assertTrue(grid.activity.isActionMode());
		assertEquals(1, grid.selected.size());
		// The selected tile's check mark shows the accent oval around its icon.
		RectF cell = new RectF();
		grid.gridView.getCellRect(0, cell);
		Bitmap shot = Device.screenshot(grid.gridView, new File("target/grid-selected.png"));
		int accent = grid.gridView.getResources().getColor(R.color.brand), size = (int) (32 * grid.gridView.getResources().getDisplayMetrics().density), n = 0;
		for (int x = (int) cell.right - size; x < cell.right; x++) {
			for (int y = (int) cell.top; y < cell.top + size; y++) {
				n += shot.getPixel(x, y) == accent ? 1 : 0;
			}
		}
		assertTrue("accent pixels: " + n, n > size * size / 10);
	}

	/** A long press then a drag selects every picture the finger passed, and holding still keeps them selected. */
	@Test
	public void dragAfterLongPressSelectsTheRangeAndHoldingStillKeepsIt() throws Exception {
		Device.prepare();
		FolderPresenter grid = openFolder("Camera");
		RectF first = new RectF(), last = new RectF();
		assertTrue(grid.gridView.getCellRect(0, first) && grid.gridView.getCellRect(2, last));
		// While the finger is down the grid redraws every frame, so each step is posted before the looper runs.
		long t = SystemClock.uptimeMillis();
		int[] heldStill = new int[1];
		Handler handler = new Handler(Looper.getMainLooper());
		grid.gridView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.centerX(), first.centerY(), 0));
		handler.postDelayed(() -> grid.gridView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, last.centerX(), last.centerY(), 0)), 1000);
		handler.postDelayed(() -> heldStill[0] = grid.selected.size(), 1300);
		handler.postDelayed(() -> grid.gridView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, last.centerX(), last.centerY(), 0)), 1400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		settle(5);
		assertEquals(3, heldStill[0]);
		assertEquals(3, grid.selected.size());
	}
}
