package com.cmcm.quickpic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.cmcm.cloud.CloudLogConfig;
import com.cmcm.quickpic.crash.CrashHandler;
import com.cmcm.quickpic.crash.CrashReportService;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.onionlive.OnionApkDownloader;
import com.jalmebex.settings.AppSettings;
import com.jalmebex.PicFolder.R;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import serverstub.ServerStub;

/**
 * From the program's start: the remote config and its download, usage reports, crash reports and the log file.
 * What the app does once per process (its start-up reports, the config timer, the crash handler, the log queue) is
 * kept in process-wide singletons; each test names a package of its own to instrument (one no class has), which only
 * gives it a sandbox of its own, so each starts the app as a fresh process, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	private Context app;

	/** The device is on Wi-Fi: the partner download and the crash upload wait for it. */
	@Before
	public void onWifi() {
		app = RuntimeEnvironment.getApplication();
		Device.network(ConnectivityManager.TYPE_WIFI);
	}

	/** The process ends with its test: the crash handler its start installed goes with it (the JVM's handler is shared by all sandboxes). */
	@After
	public void endProcess() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Waits (running the main thread) until a request at path whose text contains part arrived; null if none came. */
	static ServerStub.Received waitFor(String path, String part) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (ServerStub.Received r : ServerStub.received(path)) {
				if (part == null || r.text().contains(part)) {
					return r;
				}
			}
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return null;
	}

	@Test
	@Config(instrumentedPackages = "sandbox.j30")
	public void startupReportReachesTheServerWithItsFields() throws Exception {
		Device.startLauncher();
		ServerStub.Received row = waitFor("/c/", "tn=cmqp_cm_cloud_status&");
		assertNotNull("no cloud status report", row);
		String text = row.text();
		// The public columns, then the report's own; signed out, so user_status is 1.
		assertTrue(text, text.contains("&xaid=") && text.contains("&ver="));
		assertTrue(text, text.contains("hide_users=") && text.contains("&password_users=1&") && text.endsWith("&user_status=1"));
	}

	@Test
	@Config(instrumentedPackages = "sandbox.j29")
	public void remoteConfigIsFetchedAndTheDownloadCompletes() throws Exception {
		String server = "http://127.0.0.1:" + Device.useServer();
		String dir = "/client_cloud_res/onion/common/data_test/";
		byte[] apk = "partner package bytes".getBytes("UTF-8");
		ServerStub.putDocument("/onion/partner.apk", "application/vnd.android.package-archive", apk);
		ServerStub.putDocument(dir + "onionlive_config.ver.json", "application/json", "{\"ver\":\"7\"}".getBytes("UTF-8"));
		// Two groups; the draw (0 to 99) always falls in the second one's range.
		ServerStub.putDocument(dir + "onion_live_config.json", "application/json", ("{\"need_to_download_onion_live_apk\":\"100\","
				+ "\"onion_live_apk_url\":\"" + server + "/onion/partner.apk\",\"onion_active_webview_test_count\":\"2\","
				+ "\"onion_active_test_range_start_1\":\"100\",\"onion_active_test_range_end_1\":\"100\",\"onion_active_notify_title_1\":\"Other\","
				+ "\"onion_active_test_range_start_2\":\"0\",\"onion_active_test_range_end_2\":\"99\","
				+ "\"onion_active_webview_url_2\":\"" + server + "/onion/live.html\",\"onion_active_notify_title_2\":\"Live\","
				+ "\"float_probability\":\"30\"}").getBytes("UTF-8"));

		Device.startLauncher();
		assertNotNull(waitFor(dir + "onion_live_config.json", null));
		assertNotNull(waitFor("/onion/partner.apk", null));
		// Done: the file is in place and the notification opens the page the config names.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 200 && Shadows.shadowOf(nm).getAllNotifications().isEmpty(); i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertArrayEquals(apk, Files.readAllBytes(OnionApkDownloader.getApkFile(app).toPath()));
		Notification shown = Shadows.shadowOf(nm).getAllNotifications().get(0);
		Intent page = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals("com.jalmebex.onionlive.WebViewActivity", page.getComponent().getClassName());
		assertTrue(page.getExtras().toString(), page.getExtras().toString().contains(server + "/onion/live.html"));
		View content = shown.contentView.apply(app, null);
		assertEquals("Live", ((TextView) content.findViewById(R.id.push_notify_content_title)).getText().toString());

		// The app's settings come from the fetched config from the next start on.
		assertEquals(-1, AppSettings.getInstance().getFloatProbability());
		Device.startLauncher();
		for (int i = 0; i < 100 && AppSettings.getInstance().getFloatProbability() == -1; i++) {
			Thread.sleep(50);
		}
		assertEquals(30, AppSettings.getInstance().getFloatProbability());
	}

	@Test
	@Config(instrumentedPackages = "sandbox.j31")
	public void uncaughtExceptionSendsItsCrashDump() throws Exception {
		Device.startLauncher();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker fell over");
		});
		worker.start();
		worker.join();

		// The crash log, zipped, reaches the dump server.
		ServerStub.Received dump = waitFor("/common_dump.php", null);
		assertNotNull("no crash dump", dump);
		String log = null;
		for (byte[] file : dump.files.values()) {
			try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
				for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					zip.transferTo(out);
					if (e.getName().startsWith("crash_")) {
						log = out.toString("UTF-8");
					}
				}
			}
		}
		assertTrue(String.valueOf(log), log != null && log.contains("worker fell over") && log.contains("dumpkey="));
		// Accepted, the log is deleted: the next start does not send it again.
		for (int i = 0; i < 100 && CrashHandler.getInstance().listLogFiles(CrashHandler.getLogDir(), "crash_") != null; i++) {
			Thread.sleep(50);
		}
		assertNull(CrashHandler.getInstance().listLogFiles(CrashHandler.getLogDir(), "crash_"));

		// The report service sends the crash line with its dump key.
		Intent report;
		do {
			report = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (report != null && !CrashReportService.class.getName().equals(report.getComponent().getClassName()));
		assertNotNull("the report service was not started", report);
		Robolectric.buildService(CrashReportService.class, report).create().startCommand(0, 1);
		ServerStub.Received line = waitFor("/Api/index", null);
		assertNotNull("no crash report", line);
		assertTrue(line.query, !line.param("dumpkey").isEmpty() && line.param("calc") != null);
	}

	@Test
	@Config(instrumentedPackages = "sandbox.j32")
	public void logLineLandsInTheLogFile() throws Exception {
		Device.startLauncher();
		File logs = new File(CloudLogConfig.getInstance().getBucketName());
		String found = null;
		for (int i = 0; i < 200 && found == null; i++) {
			Thread.sleep(50);
			File[] files = logs.listFiles();
			for (File f : files == null ? new File[0] : files) {
				List<String> lines = Files.readAllLines(f.toPath());
				for (String l : lines) {
					if (l.contains("isNeedDownload = ")) {
						found = l;
					}
				}
			}
		}
		// The remote-config check writes its warning line through the log queue.
		assertTrue(String.valueOf(found), found != null && found.contains("isNeedDownload = false"));
	}
}
