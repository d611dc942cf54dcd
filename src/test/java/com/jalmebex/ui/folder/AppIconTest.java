/*
 * Tests the titles folders get from the folder-to-package map. install() adds a labelled package
 * to the package manager shadow, and alignStorage() moves external storage to the parent of the
 * app's external files folder. titles() starts the gallery and polls the home page until enough
 * folders are listed, while waitFor() polls any condition and idles the main looper. The second
 * test builds a map database, serves it gzipped with a version file through ServerStub, and checks
 * the stored version and the lookup once the download is done.
 */
package com.jalmebex.ui.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.backup.appicon.AppIconLoader;
import com.jalmebex.ui.backup.appicon.AppInfo;
import com.jalmebex.ui.backup.appicon.FolderMapDb;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import serverstub.ServerStub;

/** Folders that an app writes to are titled with the app's name, from the folder map and its cloud update. */
@RunWith(RobolectricTestRunner.class)
public class AppIconTest {
	/**
	 * The label is set as both the name field and nonLocalizedLabel; the package manager uses the
	 * latter as the label when there is no label resource.
	 */
	static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.name = label;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The titles of the home page's folders, by folder name, once the scan has listed count of them. */
	static Map<String, String> titles(int count) throws Exception {
		Device.startLauncher();
		Map<String, String> titles = new HashMap<>();
		// Up to 100 rounds, 30 ms apart. The map is rebuilt each round so folders that have gone
		// do not linger, and it may hold fewer than count entries when time runs out.
		for (int i = 0; i < 100 && titles.size() < count; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
			titles.clear();
			for (Object o : QuickApp.gallery.getVisibleItems()) {
				titles.put(((FolderList) o).getName(), ((FolderList) o).getTitle());
			}
		}
		return titles;
	}

	/** As on a device, the external storage holds the app's external files folder (Robolectric keeps the two apart). */
	static File alignStorage() {
		String files = RuntimeEnvironment.getApplication().getExternalFilesDirs(null)[0].getPath();
		// Cuts the files path at /Android/data/ to get the root; e.g. /x/Android/data/pkg/files
		// gives /x.
		File root = new File(files.substring(0, files.indexOf("/Android/data/")));
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		return root;
	}

	static byte[] gzip(byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the GZIP stream writes its trailer before the bytes are read out.
		try (GZIPOutputStream z = new GZIPOutputStream(out)) {
			z.write(data);
		}
		return out.toByteArray();
	}

	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Up to 200 checks, 30 ms apart. It returns quietly when time runs out, so callers assert
		// afterwards.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void folderOfAnInstalledAppShowsTheAppName() throws Exception {
		File root = alignStorage();
		Device.prepare();
		// Two 200 by 200 grey pictures are written into the two apps' folders; only the first app
		// is installed below.
		Device.picture(new File(root, "WhatsApp/Media/WhatsApp Images/IMG-0001.jpg"), Color.GRAY, 200, 200);
		Device.picture(new File(root, "Telegram/Telegram Images/photo.jpg"), Color.GRAY, 200, 200);
		install("com.whatsapp", "WhatsApp");
		// The map is unpacked from the assets at the start, before the folders are looked up.
		waitFor(() -> AppIconLoader.getInstance().getCacheSize() >= 0);
		// Five folders are waited for: the two written here plus those of the prepared device,
		// including Screenshots.
		Map<String, String> titles = titles(5);
		assertEquals("WhatsApp", titles.get("WhatsApp Images"));
		// Telegram is mapped but not installed: its folder keeps its name.
		assertEquals("Telegram Images", titles.get("Telegram Images"));
		// Known folder kinds need no app.
		assertEquals("Screenshots", titles.get("Screenshots"));
	}

	@Test
	public void newerCloudMapIsDownloadedAndUsed() throws Exception {
		File root = alignStorage();
		Device.prepare();
		File mapFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "map.db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mapFile, null);
		// A map database with one row relating a path relative to the storage root to a package.
		// It is served gzipped as the cloud map, alongside a version file declaring version 7.
		db.execSQL("CREATE TABLE folder_package (folder TEXT, package TEXT)");
		ContentValues row = new ContentValues();
		row.put("folder", "/Pictures/SnapCam");
		row.put("package", "com.example.snapcam");
		db.insert("folder_package", null, row);
		db.close();
		String base = "/client_cloud_res/foldermap/";
		ServerStub.putDocument(base + "foldermap_version", "application/octet-stream", gzip("version=7\n".getBytes("UTF-8")));
		ServerStub.putDocument(base + "foldermap_cloud", "application/octet-stream", gzip(Files.readAllBytes(mapFile.toPath())));
		// The package is installed, so that once the folder resolves it shows this label.
		install("com.example.snapcam", "SnapCam Pro");
		waitFor(() -> AppIconLoader.getInstance().getCacheSize() >= 0);
		String folder = new File(root, "Pictures/SnapCam").getPath();
		// The packaged map does not know the folder.
		assertEquals(null, AppIconLoader.getInstance().getAppInfo(folder));
		// The gallery is started and three folders awaited, then the download is awaited through
		// the stored version.
		titles(3);
		waitFor(() -> cloudVersion() == 7);
		assertEquals(7, cloudVersion());
		assertTrue(FolderMapDb.getInstance().hasCloudFile());
		// After the download, the same folder resolves to the installed package and its label.
		AppInfo info = AppIconLoader.getInstance().getAppInfo(folder);
		assertEquals("SnapCam Pro", info.getName());
		assertEquals("com.example.snapcam", info.getPackageName());
	}

	/**
	 * Gives -1 while no cloud version is stored.
	 */
	static int cloudVersion() {
		return android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getInt("foldermap.db.cache.cloud.version", -1);
	}
}
