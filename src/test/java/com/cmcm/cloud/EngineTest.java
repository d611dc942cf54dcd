package com.cmcm.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.jalmebex.PicFolder.Device;
import java.io.File;
import java.util.Set;
import java.util.TreeSet;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import serverstub.ServerStub;

/** The cloud engine from the program's start: its services bind and its scans fill the pictures database. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/** Robolectric then creates a bound service and hands its onBind binder to the connection, as Android does. */
	@BeforeClass
	public static void realServices() {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	/** The engine's full stop, as the app makes it: Robolectric keeps the engine's singletons from one test to the next. */
	@After
	public void stopEngine() {
		EngineEntry.stop(true);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The local paths in the pictures table, read through the engine's provider the way the app's DAOs address it. */
	static Set<String> localPaths() {
		Set<String> paths = new TreeSet<>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.parse("content://com.cmcm.cloud.engine.db.sdk2///pictures"), new String[] {"_path"}, null, null, null);
		while (c != null && c.moveToNext()) {
			paths.add(c.getString(0));
		}
		if (c != null) {
			c.close();
		}
		return paths;
	}

	static Set<String> waitForPaths(Set<String> expected) throws InterruptedException {
		Set<String> paths = localPaths();
		// A scan within 15 s of the last one waits 15 s (ScanManager.setPaused), so up to 20 s.
		for (int i = 0; i < 200 && !paths.containsAll(expected); i++) {
			Thread.sleep(100);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			paths = localPaths();
		}
		return paths;
	}

	@Test
	public void engineBindsAndLocalScanRecordsTheCameraPictures() throws Exception {
		Device.prepare();
		Device.startLauncher();
		assertTrue(EngineEntry.isMonitorBound());
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		Set<String> expected = new TreeSet<>();
		for (String name : new String[] {"IMG_0001.jpg", "IMG_0002.jpg", "IMG_0003.jpg"}) {
			expected.add(new File(camera, name).getPath());
		}
		assertTrue(waitForPaths(expected).containsAll(expected));
	}

	/** Rows of the pictures table whose server key is set, that is, the items a cloud listing recorded. */
	static Set<String> cloudKeys() {
		Set<String> keys = new TreeSet<>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.cmcm.cloud.engine.db.sdk2///pictures"),
				new String[] {"server_unique_key"}, "server_unique_key IS NOT NULL AND server_unique_key != ''", null, null);
		while (c != null && c.moveToNext()) {
			keys.add(c.getString(0));
		}
		if (c != null) {
			c.close();
		}
		return keys;
	}

	@Test
	public void cloudScanAfterLoginRecordsTheServersItems() throws Exception {
		Device.useServer();
		Device.androidId();
		// Another device of the account already backed up one picture.
		final String token = ServerStub.addUser("dave@example.com", "secret12");
		File file = Device.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "other.jpg"), 0xff336699, 64, 48);
		Device.seed("dave@example.com", token, "key-cloud-1", "md5-cloud-1", file, file.lastModified());

		Device.startLauncher();
		Device.logIn("dave@example.com", "secret12");
		Device.idleUntil(() -> cloudKeys().contains("key-cloud-1"));
		Set<String> keys = cloudKeys();
		assertTrue(keys.contains("key-cloud-1"));
	}
}
