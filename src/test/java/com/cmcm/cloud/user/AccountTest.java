/*
 * Signs up, signs in, signs out and resets a password by driving the app's own account screens in
 * Robolectric, with ServerStub answering the requests. Each test starts from `start`, which points
 * the app at ServerStub, sets the Android ID and launches the app. `signUp`, `logIn` and `logOut`
 * fill in and click the real views, confirm the app's dialogs and wait with `idleUntil`. The tests
 * then check `LoginManager`, the last toast and the requests ServerStub recorded. `stopEngine`
 * runs after each test because the engine's singletons outlive a test.
 */
package com.cmcm.cloud.user;

import static com.jalmebex.PicFolder.Device.id;
import static com.jalmebex.PicFolder.Device.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.ui.backup.login.UserForgetKeyActivity;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.backup.login.UserLoginActivity;
import com.jalmebex.ui.backup.login.UserRegisterActivity;
import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import java.io.File;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.jalmebex.ui.backup.autobackup.PhotoTrimSettingActivity;
import com.jalmebex.PicFolder.R;
import serverstub.ServerStub;

/** The account through the app's own screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@BeforeClass
	public static void realServices() {
		// Set in `@BeforeClass` so the property is already in place when any test of this class
		// starts the app; as a JVM system property it also stays set for later classes.
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@Before
	public void start() throws Exception {
		// Writes init.xml with ServerStub's port before the launcher starts, so the file is there
		// when the app starts.
		Device.useServer();
		// Every device has an Android ID; the account requests carry it.
		Device.androidId();
		// Builds the manifest's launcher activity and idles the main looper once, so start-up work
		// posted there has run.
		Device.startLauncher();
	}

	/** The engine's full stop, as the app makes it: Robolectric keeps the engine's singletons from one test to the next. */
	@After
	public void stopEngine() {
		EngineEntry.stop(true);
		// Runs whatever the stop posted to the main looper before the next test begins.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the register screen even when it never closed, since `idleUntil` gives up silently
	 * after a minute; callers assert `isFinishing` themselves.
	 */
	static Activity signUp(String email, String password) throws Exception {
		final Activity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		// Fails early if the password field is hidden or covered by another view at its centre.
		assertTrue(Device.onScreen(register.findViewById(id("et_password"))));
		((TextView) register.findViewById(id("et_email"))).setText(email);
		((TextView) register.findViewById(id("et_password"))).setText(password);
		register.findViewById(id("btn_sign_up")).performClick();
		// The sign-up click opens a confirmation dialog; only its right button sends the request.
		ShadowDialog.getLatestDialog().findViewById(id("bottom_btn_right")).performClick();
		idleUntil(() -> register.isFinishing());
		return register;
	}

	/** The text of the last toast; the app's toasts carry their own view. */
	static String toastText() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		// Null when no toast was shown in this test; the text is read from the TextView with id
		// `content` inside the toast's custom view.
		return toast == null ? null : ((TextView) toast.getView().findViewById(id("content"))).getText().toString();
	}

	static Activity logIn(String email, String password) throws Exception {
		final Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		assertTrue(Device.onScreen(login.findViewById(id("et_password"))) && Device.onScreen(login.findViewById(id("tv_login"))));
		((TextView) login.findViewById(id("et_email"))).setText(email);
		((TextView) login.findViewById(id("et_password"))).setText(password);
		// The count is taken before the click, so a toast shown earlier cannot end the wait at
		// once.
		final int toasts = ShadowToast.shownToastCount();
		login.findViewById(id("tv_login")).performClick();
		// Waits for a new toast rather than for the screen to close, so the same helper also
		// serves the refused sign-in.
		idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		return login;
	}

	static void logOut() throws Exception {
		Activity settings = Robolectric.buildActivity(PhotoTrimSettingActivity.class).setup().get();
		settings.findViewById(id("tv_log_out_title")).performClick();
		ShadowDialog.getLatestDialog().findViewById(id("bottom_btn_right")).performClick();
		// Waits on `LoginManager` itself, since the settings screen need not close on sign-out.
		idleUntil(() -> !LoginManager.getInstance().isLoggedIn());
	}

	/** A sandbox of its own: the app's cloud cache lives once per process, as on a phone. */
	@Test
	@Config(instrumentedPackages = "sandbox.j19")
	public void registerLogOutAndLogInAgain() throws Exception {
		assertTrue(signUp("bob@example.com", "secret12").isFinishing());
		assertTrue(LoginManager.getInstance().isLoggedIn());
		assertEquals("bob@example.com", LoginManager.getCurrentEmail());
		logOut();
		assertFalse(LoginManager.getInstance().isLoggedIn());
		// Exactly one sign-out request reached ServerStub.
		assertEquals(1, ServerStub.received("/v1/logout").size());
		// Signed out, the viewer's "Back up" opens registration.
		Device.prepare();
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg")), "image/jpeg");
		Activity viewer = Robolectric.buildActivity(GalleryActivity.class, view).setup().visible().get();
		// Drains the activities the viewer started while opening, so the next
		// `getNextStartedActivity` can only return what the menu click starts.
		while (Shadows.shadowOf(viewer).getNextStartedActivity() != null) {
		}
		// `assertTrue` fails here if no menu item with that id handles the click.
		assertTrue(Shadows.shadowOf(viewer).clickMenuItem(6));
		assertEquals(UserRegisterActivity.class.getName(), Shadows.shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
		// The account made by `signUp` is still on ServerStub, so the same credentials sign in
		// again.
		Activity login = logIn("bob@example.com", "secret12");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
		assertTrue(LoginManager.getInstance().isLoggedIn());
	}

	/** A new account has its whole quota left, and the app counts it so. */
	@Test
	@Config(instrumentedPackages = "sandbox.j19space")
	public void aNewAccountHasItsWholeQuotaLeft() throws Exception {
		signUp("dan@example.com", "secret12");
		// A non-zero total shows the cloud info has arrived; until then the remaining space cannot
		// be compared.
		idleUntil(() -> CloudInfoCache.getInstance().getTotalCloudSpace() > 0);
		// Nothing has been uploaded, so the remaining space equals ServerStub's whole default
		// quota.
		assertEquals(ServerStub.DEFAULT_QUOTA, CloudInfoCache.getInstance().getRemainingSpace());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// Creates the account directly on ServerStub, with no sign-up through the app.
		ServerStub.addUser("carol@example.com", "secret12");
		Activity login = logIn("carol@example.com", "wrong-password");
		assertFalse(login.isFinishing());
		assertFalse(LoginManager.getInstance().isLoggedIn());
		assertEquals(login.getString(R.string.login_failed), toastText());
	}

	@Test
	public void forgotPasswordLinkSendsTheResetMail() throws Exception {
		ServerStub.addUser("dave@example.com", "secret12");
		Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((TextView) login.findViewById(id("et_email"))).setText("dave@example.com");
		login.findViewById(id("tv_forgetkey")).performClick();
		Intent next = Shadows.shadowOf(login).getNextStartedActivity();
		assertEquals(UserForgetKeyActivity.class.getName(), next.getComponent().getClassName());
		Activity forget = Robolectric.buildActivity(UserForgetKeyActivity.class, next).setup().get();
		forget.findViewById(id("btn_reset")).performClick();
		ShadowDialog.getLatestDialog().findViewById(id("bottom_btn_right")).performClick();
		idleUntil(() -> ShadowToast.shownToastCount() > 0);
		// Only the login screen had the email typed into it, so the `user` parameter shows it
		// travelled in the intent to the reset screen.
		assertEquals("dave@example.com", ServerStub.received("/v1/recover/apply").get(0).params.get("user"));
		assertEquals(forget.getString(R.string.login_has_send_email), toastText());
	}
}
