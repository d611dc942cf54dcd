package com.jalmebex.ui.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import com.jalmebex.PicFolder.Device;
import info.gallery.app.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J5: delete with confirm, move to another folder and share, from the folder grid's selection mode. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {
	/** Opens the folder from the home page and selects its first items: a long press, then taps. */
	private static FolderFragment select(String folder, int count) throws Exception {
		FolderFragment grid = FolderGridTest.openFolder(folder);
		for (int i = 0; i < count; i++) {
			FolderGridTest.tapItem(grid, i, i == 0 ? 1000 : 50);
		}
		assertEquals(count, grid.selected.size());
		return grid;
	}

	private static boolean inMediaStore(File file) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_data" }, "_data = ?", new String[] { file.getPath() }, null)) {
			return c.getCount() > 0;
		}
	}

	@Test
	public void deleteAfterConfirmRemovesFilesAndRows() throws Exception {
		Device.prepare();
		FolderFragment grid = select("Camera", 2);
		shadowOf(grid.activity).clickMenuItem(R.id.delete);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_right_btn).performClick();
		FolderGridTest.settle(40);
		int left = 0;
		for (String name : new String[] { "IMG_0001.jpg", "IMG_0002.jpg", "IMG_0003.jpg" }) {
			File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
			assertEquals(file.exists(), inMediaStore(file));
			left += file.exists() ? 1 : 0;
		}
		assertEquals(1, left);
		assertEquals(1, grid.gridView.getCount());
		assertFalse(grid.activity.isActionMode());
	}

	@Test
	public void moveToAnotherFolderTakesTheFileThere() throws Exception {
		Device.prepare();
		FolderFragment grid = select("Screenshots", 1);
		String name = grid.folder.entryAt(0).name;
		shadowOf(grid.activity).clickMenuItem(R.id.move_to);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(picker).clickOnItem(java.util.Arrays.asList(shadowOf(picker).getItems()).indexOf("Download"));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		FolderGridTest.settle(40);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/" + name).exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/" + name).exists());
		assertTrue(inMediaStore(new File(Environment.getExternalStorageDirectory(), "Download/" + name)));
		assertEquals(1, grid.gridView.getCount());
	}

	@Test
	public void shareSendsTheSelectedPictureToThePickedApp() throws Exception {
		Device.prepare();
		ResolveInfo chat = new ResolveInfo();
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = "com.example.chat";
		chat.activityInfo.name = "com.example.chat.ShareActivity";
		chat.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		chat.activityInfo.applicationInfo.packageName = "com.example.chat";
		for (String type : new String[] { "image/*", "text/*" }) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType(type), chat);
		}
		FolderFragment grid = select("Download", 1);
		shadowOf(grid.activity).clickMenuItem(R.id.share);
		FolderGridTest.settle(20);
		GridView apps = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview);
		int at = -1;
		for (int i = 0; i < apps.getCount(); i++) {
			ActivityInfo app = ((ResolveInfo) apps.getItemAtPosition(i)).activityInfo;
			at = app != null && "com.example.chat".equals(app.packageName) ? i : at;
		}
		apps.performItemClick(null, at, at);
		Intent sent = shadowOf(grid.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(new ComponentName("com.example.chat", "com.example.chat.ShareActivity"), sent.getComponent());
		try (Cursor c = grid.activity.getContentResolver().query((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM), new String[] { "_data" }, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/poster.jpg").getPath(), c.getString(0));
		}
	}
}
