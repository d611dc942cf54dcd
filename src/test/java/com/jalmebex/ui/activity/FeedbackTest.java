package com.jalmebex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.EditText;
import com.jalmebex.PicFolder.Device;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import serverstub.ServerStub;

/** J13 feedback to the server stand-in, and rating on the market page. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	@Test
	public void submittedFeedbackReachesTheServer() throws Exception {
		Device.useServer();
		int before = ServerStub.received("/report").size();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		java.lang.reflect.Field content = FeedbackActivity.class.getDeclaredField("contentEdit");
		content.setAccessible(true);
		((EditText) content.get(feedback)).setText("The slideshow stops");
		feedback.findViewById(info.quickpic.app.R.id.submit).performClick();
		List<ServerStub.Received> got = ServerStub.received("/report");
		for (int i = 0; i < 200 && got.size() == before; i++) {
			Thread.sleep(50);
			got = ServerStub.received("/report");
		}
		Thread.sleep(300);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, got.size());
		assertTrue(got.get(got.size() - 1).headers.get("Content-Type").startsWith("multipart/form-data"));
		assertTrue(new String(got.get(got.size() - 1).body, "UTF-8").contains("The slideshow stops"));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void rateOpensTheMarketPage() {
		AboutPreference about = Robolectric.buildActivity(AboutPreference.class).setup().get();
		Preference rate = about.getPreferenceScreen().getPreference(1);
		rate.getOnPreferenceClickListener().onPreferenceClick(rate);
		Intent next = Shadows.shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertTrue(next.getData().toString().startsWith("market://details?id="));
	}
}
