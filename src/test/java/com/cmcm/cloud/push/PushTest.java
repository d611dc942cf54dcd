/*
 * Tests the app's push handling under Robolectric. GsfDevice installs a package named
 * com.google.android.gsf before the app's own startup runs, so the app sees the push framework.
 * The tests read the REGISTER service intent the app started. They answer it through fromFramework
 * with REGISTRATION and RECEIVE broadcasts, then check what ServerStub recorded and whether a
 * notification or a dialog appeared. Each test points the app at ServerStub and sets the device id
 * first. Afterwards it stops the engine and drains the main looper, so queued work cannot reach
 * the next test.
 */
package com.cmcm.cloud.push;

import static com.jalmebex.PicFolder.Device.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.TestQuickApp;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import info.gallery.app.R;
import serverstub.ServerStub;

/** Push messages on a device with Google's push framework, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushTest.GsfDevice.class, instrumentedPackages = "com.cmcm.cloud.push")
public class PushTest {
	/**
	 * The application built from GsfDevice. It supplies the queue of started services that
	 * registerRequest reads, and it sends the broadcasts in fromFramework.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void realServices() {
		// Set as a system property before the first test, so the property is already present when
		// each test's environment is built.
		System.setProperty("robolectric.bindRealServices", "true");
	}

	/** The device with Google's push framework installed, as it is when the app starts. */
	public static class GsfDevice extends TestQuickApp {
		@Override
		public void onCreate() {
			PackageInfo gsf = new PackageInfo();
			gsf.packageName = "com.google.android.gsf";
			gsf.applicationInfo = new ApplicationInfo();
			gsf.applicationInfo.packageName = gsf.packageName;
			// Installed before super.onCreate, so the package already exists when the app's own
			// startup code runs.
			Shadows.shadowOf(getPackageManager()).installPackage(gsf);
			super.onCreate();
		}
	}

	@Before
	public void start() throws Exception {
		Device.useServer();
		Device.androidId();
	}

	@After
	public void stopEngine() {
		EngineEntry.stop(true);
		// Idling after the stop runs whatever the engine posted to the main thread while stopping,
		// rather than leaving it queued.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The request the app sent to Google's framework for a registration id, once it has. */
	private Intent registerRequest() throws Exception {
		// A one-element array, because the lambda cannot assign a local variable.
		final Intent[] found = new Intent[1];
		idleUntil(() -> {
			Intent next;
			// getNextStartedService removes each intent it returns, so intents that are not
			// REGISTER are used up and dropped. The loop ends at the first REGISTER or when the
			// queue is empty, and idleUntil repeats it until one is found.
			while (found[0] == null && (next = Shadows.shadowOf(app).getNextStartedService()) != null) {
				found[0] = "com.google.android.c2dm.intent.REGISTER".equals(next.getAction()) ? next : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** What Google's framework broadcasts to the app: a registration answer or a message. */
	private void fromFramework(Intent intent) {
		// Sends the broadcast only to the app's package, with the package name as category. Idling
		// the main looper right after runs the receivers and anything they post before the caller
		// goes on.
		app.sendBroadcast(intent.setPackage(app.getPackageName()).addCategory(app.getPackageName()));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Creates the account in ServerStub, signs in through Device and checks that the session
	 * exists.
	 */
	static void logIn(String email) throws Exception {
		ServerStub.addUser(email, "secret12");
		Device.logIn(email, "secret12");
		assertTrue(LoginManager.getInstance().isLoggedIn());
	}

	/**
	 * Every extra is a string. user_account picks the account the message is for, and the tests
	 * expect the invitee's part before the @ in the text shown.
	 */
	private Intent message(String account, String invited) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("section", "notification").putExtra("channel", "1001")
				.putExtra("pushid", "77").putExtra("user_account", account).putExtra("invited_user_account", invited)
				.putExtra("added_space", "1073741824000").putExtra("total_added_space", "1073741824000");
	}

	/** From the process start the registration id reaches the stand-in; with the app out of sight, a message for the signed-in account becomes the invite notification, another account's is dropped. */
	@Test
	public void registrationReachesServerAndMessageRaisesNotification() throws Exception {
		// The request is made at process start with nobody signed in, so it is read before logIn.
		Intent register = registerRequest();
		assertNotNull(register);
		assertEquals("com.google.android.gsf", register.getPackage());
		logIn("erin@example.com");

		// Sent after sign-in. The test waits until ServerStub holds a report of the id.
		fromFramework(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-0001"));
		idleUntil(() -> !ServerStub.pushRegistrations().isEmpty());
		// Takes the first report; only one is expected after a single registration answer.
		Map<String, String> registration = ServerStub.pushRegistrations().values().iterator().next();
		assertEquals("reg-0001", registration.get("regid"));
		assertEquals("1", registration.get("enabled"));
		assertEquals("/rpc/gcm/report", registration.get("path"));

		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Addressed to an account other than the signed-in one. A missing result cannot be waited
		// for, so the test sleeps, idles and then expects no notification.
		fromFramework(message("someone@example.com", "frank@example.com"));
		Thread.sleep(300);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Shadows.shadowOf(notes).getAllNotifications().size());
		// The same message for the signed-in account must produce exactly one notification naming
		// frank.
		fromFramework(message("erin@example.com", "frank@example.com"));
		idleUntil(() -> Shadows.shadowOf(notes).getAllNotifications().size() > 0);
		List<Notification> shown = Shadows.shadowOf(notes).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(app.getString(R.string.photostrim_tag_noti_invited_code_activate_content, "frank"),
				Shadows.shadowOf(shown.get(0)).getContentText().toString());
	}

	/** While the gallery is in front, the message shows as its reward dialog instead of a notification. */
	@Test
	@Config(instrumentedPackages = "com.jalmebex.invite.notify")
	public void messageWhileGalleryShowsBecomesDialog() throws Exception {
		// The launcher is started first so the gallery is in front when the message arrives.
		Device.startLauncher();
		logIn("gina@example.com");
		fromFramework(message("gina@example.com", "hank@example.com"));
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.from_user);
		assertEquals(app.getString(R.string.cmcm_cloud_share_prize_dialog_invite_single, "hank"), text.getText().toString());
		// The text stands out from the dialog's background.
		assertTrue(Device.contrast(text) > 0.5f);
		// No notification may appear as well as the dialog.
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, Shadows.shadowOf(notes).getAllNotifications().size());
	}
}
