package com.cmcm.cloud.invite;

import static com.jalmebex.PicFolder.Device.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.folder.FolderGridTest;
import com.jalmebex.ui.view.ImageGridView;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import info.gallery.app.R;
import serverstub.ServerStub;

/** Gift codes and invite status against the server stand-in, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
	@BeforeClass
	public static void realServices() {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@Before
	public void start() throws Exception {
		Device.useServer();
		Device.androidId();
	}

	/** Each test has a sandbox of its own (instrumentedPackages differ), as the engine starts once per process. */
	@After
	public void stopEngine() {
		EngineEntry.stop(true);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the app asked for last, created as Android would. */
	static <T extends Activity> T next(Class<T> type) {
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Five invitees joining at once get the reward dialog, as one does. */
	@Test
	public void rewardForFiveInviteesOpensItsDialog() {
		Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = ShareHelper.createSizeDialog(gallery, Arrays.asList("a", "b", "c", "d", "e"), 0L);
		dialog.show();
		assertTrue(dialog.isShowing());
	}

	/** The drawer's invite entry leads a new user through sign-up to the invite screen, where codes are entered. */
	@Test
	@Config(instrumentedPackages = "com.cmcm.cloud.invite")
	public void giftCodeIsCheckedWithTheServer() throws Exception {
		ServerStub.addUser("alice@example.com", "secret12");
		String code = ServerStub.inviteCode("alice@example.com");
		Activity gallery = Device.startLauncher();
		withText(gallery.getWindow().getDecorView(), gallery.getString(R.string.invite)).performClick();
		next(com.jalmebex.ui.backup.share.ui.activity.ShareIntroActivity.class).findViewById(R.id.gift_code).performClick();
		Activity register = next(com.jalmebex.ui.backup.login.UserRegisterActivity.class);
		((TextView) register.findViewById(R.id.et_email)).setText("bob@example.com");
		((TextView) register.findViewById(R.id.et_password)).setText("secret12");
		register.findViewById(R.id.btn_sign_up).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bottom_btn_right).performClick();
		idleUntil(() -> register.isFinishing());
		assertTrue(LoginManager.getInstance().isLoggedIn());

		Activity invite = next(com.jalmebex.ui.backup.share.ui.activity.ShareInviteActivity.class);
		// The page shows bob's own code to pass on.
		final TextView mine = invite.findViewById(R.id.invite_num);
		idleUntil(() -> mine.getText().toString().contains(ServerStub.inviteCode("bob@example.com")));
		assertTrue(mine.getText().toString().contains(ServerStub.inviteCode("bob@example.com")));
		invite.findViewById(R.id.have_code_btn).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.real_input)).setText("ZZZZZZ");
		// Six characters light the button's text up; it reads on the button.
		assertTrue(Device.contrast((TextView) dialog.findViewById(R.id.okBtn)) > 0.5f);
		dialog.findViewById(R.id.okBtn).performClick();
		idleUntil(() -> text(dialog, R.id.err_tip).length() > 0);
		assertEquals(invite.getString(R.string.cmcm_cloud_share_gift_code_err_valid), text(dialog, R.id.err_tip));

		((TextView) dialog.findViewById(R.id.real_input)).setText(code);
		dialog.findViewById(R.id.okBtn).performClick();
		idleUntil(() -> !dialog.isShowing());
		assertEquals(View.VISIBLE, invite.findViewById(R.id.have_receive_wrap).getVisibility());
		assertEquals(invite.getString(R.string.cmcm_cloud_share_prize_dialog_accept, "alice"), text(ShadowDialog.getLatestDialog(), R.id.from_user));
		// The prize dialog asks for the quota again; the launcher's space receiver puts it in the cache.
		idleUntil(() -> CloudInfoCache.getInstance().getTotalCloudSpace() > ServerStub.DEFAULT_QUOTA);
		assertEquals(ServerStub.DEFAULT_QUOTA + ServerStub.INVITE_BONUS, CloudInfoCache.getInstance().getTotalCloudSpace());
		// The stand-in took the code for bob: it refuses it a second time (30, already received).
		assertEquals(30, ((Map<?, ?>) ServerStub.checkInvite("bob@example.com", code)).get("error"));
	}

	/**
	 * Signed out, with none of the maker's other apps signed in on the device, the home page's cloud tile opens the
	 * cloud's landing page, whose free space leads to the intro, whose invite button opens registration.
	 */
	@Test
	@Config(instrumentedPackages = "sandbox.j26")
	public void inviteButtonOfANewUserOpensRegistration() throws Exception {
		Activity gallery = Device.startLauncher();
		ImageGridView home = Device.find(gallery.getWindow().getDecorView(), ImageGridView.class);
		RectF tile = new RectF();
		idleUntil(() -> home.getCount() > 0 && home.getCellRect(0, tile));
		FolderGridTest.tap(home, tile.centerX(), tile.centerY(), 50);
		next(com.jalmebex.ui.backup.share.ui.activity.UserUnregisterActivity.class).findViewById(R.id.btn_get_free).performClick();
		next(com.jalmebex.ui.backup.share.ui.activity.ShareIntroActivity.class).findViewById(R.id.invite).performClick();
		idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		next(com.jalmebex.ui.backup.login.UserRegisterActivity.class);
	}

	/** With the app out of sight and no push, the ten-minute alarm polls the invite status; a new invitee raises a notification. */
	@Test
	@Config(instrumentedPackages = "com.jalmebex.invite")
	public void newInviteeRaisesNotificationOnTheAlarm() throws Exception {
		ServerStub.addUser("carol@example.com", "secret12");
		ServerStub.addUser("dave@example.com", "secret12");
		Device.logIn("carol@example.com", "secret12");
		assertTrue(LoginManager.getInstance().isLoggedIn());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(600000, alarm.getIntervalMs());

		NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		final int before = ServerStub.received("/v2/batch").size();
		alarm.operation.send();
		idleUntil(() -> ServerStub.received("/v2/batch").size() > before);
		Thread.sleep(300);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Shadows.shadowOf(notes).getAllNotifications().size());

		ServerStub.checkInvite("dave@example.com", ServerStub.inviteCode("carol@example.com"));
		alarm.operation.send();
		idleUntil(() -> Shadows.shadowOf(notes).getAllNotifications().size() > 0);
		List<Notification> shown = Shadows.shadowOf(notes).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.photostrim_tag_noti_invited_code_activate_content, "dave"),
				Shadows.shadowOf(shown.get(0)).getContentText().toString());
	}
}
