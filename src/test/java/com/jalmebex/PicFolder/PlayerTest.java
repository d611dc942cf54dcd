/*
 * Opens `PlayerActivity` through a VIEW intent and drives it by touch in Robolectric. The first
 * test writes a dummy video file and fires the prepared callback through `ShadowVideoView`. It
 * then dispatches synthetic drags to the video frame to check seeking and the music volume. The
 * second test taps a video in the folder grid and checks that the intent it starts resolves to the
 * player. Both read the player's `videoView` and `videoFrame` fields directly.
 */
package com.jalmebex.PicFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.jalmebex.ui.folder.FolderPresenter;
import com.jalmebex.ui.folder.FolderGridTest;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** A video opened with VIEW plays, a sideways drag seeks, an upward drag raises the volume. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Test
	public void openedVideoPlaysADragSeeksAndAnUpwardDragTurnsItUp() throws Exception {
		File video = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/VID_0001.mp4");
		video.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(video)) {
			// The bytes are never decoded, because the test fires the prepared callback itself.
			out.write(new byte[1024]);
		}
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/*");
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, view).setup().visible().get();
		ShadowVideoView shadow = shadowOf(player.videoView);
		assertEquals(Uri.fromFile(video).toString(), shadow.getVideoURIString());

		// A ten-minute length (600000 ms) gives a seek from the drag a range to land in.
		shadow.setDuration(600000);
		// Calls the listener the player registered, as if the video had finished preparing.
		shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

		// Gives the frame a real size so the drag points fall inside it.
		player.videoFrame.layout(0, 0, 1080, 1920);
		// 600 px rightward along y = 960, with no vertical movement, so only a seek applies.
		drag(player.videoFrame, 200, 960, 800, 960);
		assertTrue(player.videoView.getCurrentPosition() > 0);
		// An upward drag turns the music up.
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 300 px upward at x = 900, with no sideways movement, so only the volume applies.
		drag(player.videoFrame, 900, 1200, 900, 900);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
	}

	/** A finger drawn from (x0, y0) to (x1, y1) over the view. */
	private static void drag(View view, float x0, float y0, float x1, float y1) {
		// Every event shares down time `t`; moves come 20 and 40 ms later and the release at 60
		// ms, with the first move at the midpoint, for example (500, 960).
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
		// Runs the work the gesture posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void videoTappedInTheFolderGridStartsThePlayer() throws Exception {
		// Registers the media provider so the folder listing sees the video written next.
		Device.prepare();
		File video = new File(Environment.getExternalStorageDirectory(), "Movies/VID_0002.mp4");
		video.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write(new byte[1024]);
		}
		// VID_0002.mp4 is the only file in Movies, so item 0 is the video.
		FolderPresenter grid = FolderGridTest.openFolder("Movies");
		FolderGridTest.tapItem(grid, 0, 50);
		android.app.Activity gallery = (android.app.Activity) grid.getView().getContext();
		Intent view = shadowOf(gallery).getNextStartedActivity();
		// The intent resolves through the manifest, and only the first match is checked.
		ResolveInfo found = gallery.getPackageManager().queryIntentActivities(view, 0).get(0);
		assertEquals(PlayerActivity.class.getName(), found.activityInfo.name);
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, view).setup().get();
		assertEquals(Uri.fromFile(video).toString(), shadowOf(player.videoView).getVideoURIString());
	}
}
