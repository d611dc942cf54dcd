/*
 * Checks that offered files are received into the QuickTransfer folder. receive() builds
 * TransferService from an intent listing file URIs and registers the service's binder so that
 * TransferActivity binds to it. It then starts the command and waits for the activity title to
 * report one finished item before returning that item's row. Each test asserts on the row's texts
 * or colour, on the copied bytes, and on what a click on the row starts.
 */
package com.jalmebex.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.GalleryActivity;
import info.gallery.app.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A peer's offer (the intent standing in for the peer) is received into QuickTransfer and listed; a received item opens in the gallery. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	/**
	 * The external storage root: sources are read from DCIM/Camera below it, and copies are
	 * expected under QuickTransfer.
	 */
	private final File root = Environment.getExternalStorageDirectory();
	/**
	 * Set by receive() and used afterwards by the tests for views and started intents.
	 */
	private TransferActivity activity;

	/** Opens the transfer list bound to the service, offers the files from "Alice" and waits until the session has ended. */
	private View receive(File... files) throws Exception {
		Device.prepare();
		Application app = RuntimeEnvironment.getApplication();
		ArrayList<Uri> uris = new ArrayList<>();
		for (File f : files) {
			uris.add(Uri.fromFile(f));
		}
		// The peer name and the URI list go in the extras the service reads to build the offer.
		Intent offer = new Intent(app, TransferService.class).putExtra(TransferService.EXTRA_PEER_NAME, "Alice")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		ServiceController<TransferService> service = Robolectric.buildService(TransferService.class, offer).create();
		// Registering the binder before the activity is set up lets the activity's bindService
		// connect to this service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransferService.class), service.get().onBind(offer));
		activity = Robolectric.buildActivity(TransferActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The command is started only once the activity is set up and the looper idled, with flags
		// 0 and start id 1.
		service.startCommand(0, 1);
		// The title expected when one item is done; waiting on it ties the test to the end of the
		// session.
		String done = activity.getString(R.string.transfer_count_done, 1);
		Device.idleUntil(() -> done.equals(activity.getTitle().toString()));
		// A further 100 ms of looper time lets updates posted after the title change reach the
		// list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = activity.findViewById(R.id.list);
		// However many files are offered, they make up one row.
		assertEquals(1, list.getChildCount());
		return list.getChildAt(0);
	}

	@Test
	public void offeredPicturesArriveAndOpenInTheGallery() throws Exception {
		File a = new File(root, "DCIM/Camera/IMG_0001.jpg"), b = new File(root, "DCIM/Camera/IMG_0002.jpg");
		View row = receive(a, b);
		assertEquals("Receive from Alice", ((TextView) row.findViewById(R.id.sender)).getText().toString());
		assertEquals("2 files", ((TextView) row.findViewById(R.id.content)).getText().toString());
		// Each file must be copied to QuickTransfer byte for byte, under its own name.
		for (File f : Arrays.asList(a, b)) {
			assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(root, "QuickTransfer/" + f.getName()).toPath()));
		}

		ListView list = activity.findViewById(R.id.list);
		// A click on the finished row must open GalleryActivity with the QuickPic.folder extra
		// set.
		list.performItemClick(row, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.hasExtra("QuickPic.folder"));
	}

	@Test
	public void aFileThatCannotBeReadFailsTheItem() throws Exception {
		// The second path is the one that cannot be read. The row's sender text then takes the
		// warning colour, and a click on the row starts nothing.
		View row = receive(new File(root, "DCIM/Camera/IMG_0001.jpg"), new File(root, "DCIM/Camera/gone.jpg"));
		assertEquals(activity.getResources().getColor(R.color.warning), ((TextView) row.findViewById(R.id.sender)).getCurrentTextColor());
		((ListView) activity.findViewById(R.id.list)).performItemClick(row, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
