package com.jalmebex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.GalleryActivity;
import info.quickpic.app.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import serverstub.ServerStub;

/** Rating and feedback, from the rate entry of the gallery's drawer. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	/** Starts the gallery, opens its drawer and taps the rate entry; gives the window the dialog shows in. */
	static View rateFromTheDrawer(Activity gallery) {
		((GalleryActivity) gallery).drawerLayout.openDrawer(Gravity.START);
		// Each idle runs what the previous step posted to the main looper before the next step
		// relies on it.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		gallery.findViewById(R.id.rate).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return gallery.getWindow().getDecorView();
	}

	/**
	 * Native graphics mode gives real text measurement, so the widths and line counts checked
	 * below are meaningful.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rateOpensTheMarketPage() throws Exception {
		Activity gallery = Device.startLauncher();
		View dialog = rateFromTheDrawer(gallery);
		// Title and both buttons read in full, each on one line inside the window.
		for (int id : new int[] {R.id.tv_title, R.id.tv_feedback_btn, R.id.tv_rate_btn}) {
			TextView text = dialog.findViewById(id);
			android.graphics.Rect shown = new android.graphics.Rect();
			// Each text must be on screen, with a visible rectangle as wide as the view, so
			// nothing is clipped across, and it must sit on one line. The failure message is the
			// text that failed.
			assertTrue(text.getText().toString(), Device.onScreen(text) && text.getGlobalVisibleRect(shown) && shown.width() == text.getWidth() && text.getLineCount() == 1);
		}
		dialog.findViewById(R.id.tv_rate_btn).performClick();
		Intent next = Shadows.shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		// Only the scheme and path prefix are checked, not the id after it.
		assertTrue(next.getData().toString().startsWith("market://details?id="));
	}

	@Test
	public void submittedFeedbackReachesTheServer() throws Exception {
		Device.useServer();
		Activity gallery = Device.startLauncher();
		rateFromTheDrawer(gallery).findViewById(R.id.tv_feedback_btn).performClick();
		Intent next = Shadows.shadowOf(gallery).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
		// Reports already recorded are counted first, so that the wait below finds one new report
		// whatever earlier tests sent.
		int before = ServerStub.received("/report").size();
		Device.find(feedback.getWindow().getDecorView(), EditText.class).setText("The slideshow stops");
		feedback.findViewById(R.id.submit).performClick();
		List<ServerStub.Received> got = ServerStub.received("/report");
		// Polls up to 200 times, 50 ms apart (about ten seconds), because the report has not
		// reached the server when performClick returns.
		for (int i = 0; i < 200 && got.size() == before; i++) {
			Thread.sleep(50);
			got = ServerStub.received("/report");
		}
		// After the report is seen, 300 ms and an idle give the activity time to handle the reply
		// on the main looper before isFinishing is checked.
		Thread.sleep(300);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, got.size());
		// The newest report must be a multipart form whose UTF-8 body holds the typed text.
		assertTrue(got.get(got.size() - 1).headers.get("Content-Type").startsWith("multipart/form-data"));
		assertTrue(new String(got.get(got.size() - 1).body, "UTF-8").contains("The slideshow stops"));
		assertTrue(feedback.isFinishing());
	}
}
