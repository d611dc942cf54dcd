package com.cmcm.cloud.backup;

import static com.jalmebex.PicFolder.Device.id;
import static com.jalmebex.PicFolder.Device.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.cmcm.cloud.BackupNotifier;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.jalmebex.ui.backup.autobackup.PhotoTrimSettingActivity;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.ui.backup.cloud.PhotoTrimAutoBackupGuideActivity;
import com.jalmebex.ui.backup.cloud.PhotoTrimManualBackupResultActivity;
import com.jalmebex.ui.backup.login.UserRegisterActivity;
import com.jalmebex.ui.folder.ActivityBase;
import com.jalmebex.ui.folder.FolderGridTest;
import com.jalmebex.ui.folder.FolderPresenter;
import info.gallery.app.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import serverstub.ServerStub;

/** Manual and automatic backup, logged in through the app's own screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
// The engine keeps the storage it found first for the whole process (PictureUtil.getSdCardPath, the scan folders), while
// Robolectric gives every test new storage: the test that rests on the local scan runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BackupTest {
	@BeforeClass
	public static void realServices() {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@After
	public void stopEngine() {
		EngineEntry.stop(true);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device changes to that one network, and the system broadcasts the change. */
	static void network(int type) {
		Device.network(type);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The battery as the system's sticky broadcast tells it. */
	static void battery(int level, boolean plugged) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app logged in as a new account of the stand-in. */
	static void startLoggedIn(String email) throws Exception {
		startSignedOut(email);
		Device.logIn(email, "secret12");
	}

	/** The app started with the user's account on the server, not signed in yet. */
	static void startSignedOut(String email) throws Exception {
		Device.prepare();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_WIFI);
		battery(80, false);
		Device.useServer();
		Device.androidId();
		ServerStub.addUser(email, "secret12");
		Device.startLauncher();
	}

	/** How far a text colour stands out from the plain colour under the view: its nearest coloured background, the window's at last. */
	static float contrast(View view, int text) {
		int under = 0;
		for (View v = view; v != null && under == 0; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			under = v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0;
		}
		return Math.abs(Color.alpha(text) / 255f * (Color.luminance(text) - Color.luminance(under)));
	}

	/** Starts the activity the manifest declares for the intent. */
	static ActivityBase start(Intent intent) throws Exception {
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
		ActivityBase host = Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(ActivityBase.class), intent).setup().visible().get();
		Thread.sleep(1000);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	/** The status of the pictures row of the path (1 on the device, 3 also in the cloud), -1 without a row. */
	static int rowStatus(File file) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.cmcm.cloud.engine.db.sdk2///pictures"),
				new String[] {"status"}, "_path = ?", new String[] {file.getPath()}, null);
		int status = c != null && c.moveToFirst() ? c.getInt(0) : -1;
		if (c != null) {
			c.close();
		}
		return status;
	}

	static boolean held(String email, File file) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		for (byte[] b : ServerStub.pictures(email).values()) {
			if (Arrays.equals(b, bytes)) {
				return true;
			}
		}
		return false;
	}

	/** The page the manual backup's notification opens once it shows the result (its progress opens the timeline), else null. */
	static Intent resultPage(NotificationManager nm) {
		Notification n = Shadows.shadowOf(nm).getNotification(BackupNotifier.NOTIFICATION_ID_MANAUL_BACKUP);
		Intent page = n == null ? null : Shadows.shadowOf(n.contentIntent).getSavedIntent();
		return page != null && PhotoTrimManualBackupResultActivity.class.getName().equals(page.getComponent().getClassName()) ? page : null;
	}

	/** A folder's selection goes up through the selection's Upload item, signed out once the user has signed in; a sandbox of its own, as the app's cloud cache lives once per process. */
	@Test
	@Config(instrumentedPackages = "sandbox.j20")
	public void selectedPicturesOfAFolderGoUpThroughUploadOnceSignedUp() throws Exception {
		startSignedOut("hal@example.com");
		FolderPresenter grid = FolderGridTest.openFolder("Screenshots");
		FolderGridTest.tapItem(grid, 0, 1000);
		FolderGridTest.tapItem(grid, 1, 50);
		Activity host = (Activity) grid.getHostContext();
		assertTrue(Shadows.shadowOf(host).clickMenuItem(Device.id("cm_upload")));
		ShadowActivity.IntentForResult register = Shadows.shadowOf(host).getNextStartedActivityForResult();
		assertEquals(UserRegisterActivity.class.getName(), register.intent.getComponent().getClassName());
		Device.logIn("hal@example.com", "secret12");
		Shadows.shadowOf(host).receiveResult(register.intent, Activity.RESULT_OK, new Intent());
		File one = new File(grid.folderList.getPath(), "Screenshot_0001.png");
		File two = new File(grid.folderList.getPath(), "Screenshot_0002.png");
		idleUntil(() -> held("hal@example.com", one) && held("hal@example.com", two));
		assertTrue(held("hal@example.com", one) && held("hal@example.com", two));
	}

	@Test
	public void pictureBackedUpFromTheViewerReachesTheServerWithItsResult() throws Exception {
		startLoggedIn("erin@example.com");
		// In a folder the engine has not listed yet: its scan, which the Back up starts, finds the picture too.
		File a = new File(Environment.getExternalStorageDirectory(), "Download/poster.jpg");
		ActivityBase host = start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(a), "image/jpeg"));
		// The viewer's "Back up" item.
		assertTrue(Shadows.shadowOf(host).clickMenuItem(6));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		idleUntil(() -> rowStatus(a) == 3 && resultPage(nm) != null);
		assertTrue(held("erin@example.com", a));
		// Named by its file, as the cloud lists it, and sent once.
		String sent = "";
		for (ServerStub.Received r : ServerStub.received("/v3/picture/backup")) {
			sent += r.param("list");
		}
		assertEquals(1, sent.split("\"file_name\":\"poster.jpg\"", -1).length - 1);
		assertEquals(3, rowStatus(a));
		// One row for the file.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.cmcm.cloud.engine.db.sdk2///pictures"),
				null, "_path = ?", new String[] {a.getPath()}, null);
		assertEquals(1, c.getCount());
		c.close();
		Intent page = resultPage(nm);
		assertTrue(page != null);
		// The notification's own layout takes the texts it is given, as the status bar shows them.
		Context app = RuntimeEnvironment.getApplication();
		View note = Shadows.shadowOf(nm).getNotification(BackupNotifier.NOTIFICATION_ID_MANAUL_BACKUP).contentView.apply(app, new FrameLayout(app));
		assertEquals(app.getString(R.string.photostrim_tag_manual_backup_noti_done_title_singular, 1),
				((TextView) note.findViewById(id("push_notify_content_title"))).getText().toString());
		Activity result = Robolectric.buildActivity(PhotoTrimManualBackupResultActivity.class, page).setup().get();
		assertTrue(Device.onScreen(result.findViewById(id("bottom_list"))));
	}

	/** The camera folder's photos not yet in the cloud go up once the switch is on and Wi-Fi (the default network setting) is there. */
	@Test
	public void autoBackupSwitchedOnWithWifiOnlyHoldsOffOnMobileDataAndUploadsOnWifi() throws Exception {
		startLoggedIn("fay@example.com");
		Activity settings = Robolectric.buildActivity(PhotoTrimSettingActivity.class).setup().get();
		// The settings read on their page, and so does the guide that offers the switch, whose count line is white.
		TextView title = settings.findViewById(id("auto_backup_main_text"));
		assertTrue(contrast(title, title.getCurrentTextColor()) > 0.5f);
		// The password and hide-space tips show on the first opening only.
		assertTrue(settings.findViewById(id("Tv_set_pwd_tips")).isShown() && settings.findViewById(id("Tv_hide_cloud_space_tips")).isShown());
		Activity again = Robolectric.buildActivity(PhotoTrimSettingActivity.class).setup().get();
		assertFalse(again.findViewById(id("Tv_set_pwd_tips")).isShown() || again.findViewById(id("Tv_hide_cloud_space_tips")).isShown());
		TextView count = Robolectric.buildActivity(PhotoTrimAutoBackupGuideActivity.class).setup().get().findViewById(id("tv_backupable_cnt"));
		ForegroundColorSpan[] colours = ((Spanned) count.getText()).getSpans(0, count.length(), ForegroundColorSpan.class);
		assertEquals(2, colours.length);
		for (ForegroundColorSpan colour : colours) {
			assertTrue(contrast(count, colour.getForegroundColor()) > 0.5f);
		}
		settings.findViewById(id("photostrim_settings_auto_backup_switch")).performClick();
		assertTrue(TaskPrefs.getInstance().isBackupSwitch());
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0002.jpg");
		idleUntil(() -> EngineEntry.isCoreBound());
		network(ConnectivityManager.TYPE_MOBILE);
		Thread.sleep(3000);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(held("fay@example.com", photo));
		network(ConnectivityManager.TYPE_WIFI);
		idleUntil(() -> held("fay@example.com", photo) && rowStatus(photo) == 3);
		assertTrue(held("fay@example.com", photo));
		assertEquals(3, rowStatus(photo));
		// A photo taken now: the file monitor sees it, 30 s on the media scanner has added it, and it goes up too.
		File taken = Device.picture(new File(photo.getParentFile(), "IMG_0004.jpg"), Color.WHITE, 640, 480);
		Thread.sleep(1000);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, taken.getPath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Thread.sleep(1000);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		idleUntil(() -> held("fay@example.com", taken));
		assertTrue(held("fay@example.com", taken));
	}

	/** Wi-Fi only (the default) holds a manual backup off on mobile data too. */
	@Test
	public void pictureBackupOnMobileDataWaitsForWifi() throws Exception {
		startLoggedIn("gus@example.com");
		network(ConnectivityManager.TYPE_MOBILE);
		File a = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0003.jpg");
		ActivityBase host = start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(a), "image/jpeg"));
		// The viewer's "Back up" item.
		assertTrue(Shadows.shadowOf(host).clickMenuItem(6));
		idleUntil(() -> EngineEntry.isCoreBound());
		Thread.sleep(3000);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(held("gus@example.com", a));
		assertEquals(1, rowStatus(a));
	}
}
