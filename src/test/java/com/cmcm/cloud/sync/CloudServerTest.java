/*
 * Runs the app's CloudPictureManager against ServerStub. signIn points the app at the stub server,
 * creates a user and passes the returned token as the account password. It also writes a 64 by 48
 * picture whose path and size every Picture reuses. The tests read callback results right after
 * each call returns, so they rely on the manager calling back before it returns. restoreSecret
 * resets the server secret after each test, so a changed secret cannot carry over into the next.
 */
package com.cmcm.cloud.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import com.cmcm.cloud.cache.ServerChoice;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.network.transfer.account.CloudAccount;
import com.cmcm.cloud.transfer.task.UploadItemImpl;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.cloud.CloudType;
import com.jalmebex.cloud.oauth.OAuthAccount;
import com.jalmebex.cloud.oauth.OAuthActivity;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import serverstub.ServerStub;

/** The photo API through the app's own client, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudServerTest {
	private CloudPictureManager manager;
	private File file;

	@Before
	public void signIn() throws Exception {
		Device.useServer();
		// The value addUser returns is what getPassword hands to the manager, not the plain
		// password.
		final String token = ServerStub.addUser("alice@example.com", "secret1");
		manager = new CloudPictureManager(new CloudAccount() {
			public String getUserName() {
				return "alice@example.com";
			}

			public String getPassword() {
				return token;
			}
		});
		file = Device.picture(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0100.jpg"), 0xff336699, 64, 48);
	}

	@After
	public void restoreSecret() {
		ServerStub.setSecret(ServerStub.DEFAULT_SECRET);
	}

	/**
	 * The description holds the key that the listing is later matched on. The folder "md5-" plus
	 * key is passed on as the item's md5 in the upload test.
	 */
	private Picture picture(String key) {
		Picture p = new Picture();
		p.setDescription(key);
		p.setFolder("md5-" + key);
		p.setPath(file.getPath());
		p.setFileSize(file.length());
		return p;
	}

	private int askUpload(Picture p) {
		// The starting value stays if the callback never runs, so a missing callback fails the
		// assertion instead of passing.
		final int[] code = {-100};
		List list = new ArrayList();
		list.add(p);
		manager.uploadPictures(list, new QueryCallback() {
			public void onResult(int c, List<Picture> l) {
				code[0] = c;
			}
		});
		return code[0];
	}

	/** init.xml still points the app at the stand-in when it also holds an int-array. */
	@Test
	public void initXmlWithAnIntArrayStillChoosesTheServer() throws Exception {
		// The port useServer returns is written into init.xml as netport, and the same port is
		// expected back in the base address.
		int port = Device.useServer();
		try (FileWriter w = new FileWriter(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "init.xml"))) {
			// The int-array comes before the int entries, so the parser has to get past it to read
			// netaddr and netport.
			w.write("<map>\n<int-array name=\"ids\" num=\"2\">\n<item value=\"1\" />\n<item value=\"2\" />\n</int-array>\n"
					+ "<int name=\"netaddr\" value=\"10\" />\n<int name=\"netport\" value=\"" + port + "\" />\n</map>\n");
		}
		assertEquals("http://127.0.0.1:" + port, ServerChoice.getLoopbackBase());
	}

	@Test
	public void signedRequestIsAcceptedAndWrongSignatureRefused() {
		// With a secret the app does not use, the request's signature fails: a nonzero code and no
		// remote path.
		ServerStub.setSecret("not-the-app-secret");
		Picture refused = picture("key-0");
		assertNotEquals(0, askUpload(refused));
		assertNull(refused.getRemotePath());

		ServerStub.setSecret(ServerStub.DEFAULT_SECRET);
		// A new Picture with the same key, so nothing set by the refused attempt is carried over.
		Picture accepted = picture("key-0");
		assertEquals(0, askUpload(accepted));
		assertNotNull(accepted.getRemotePath());
	}

	@Test
	public void uploadThenListingReturnsTheItem() {
		Picture p = picture("key-1");
		assertEquals(0, askUpload(p));
		// The item takes the md5, path, remote path and size from the picture that was just
		// accepted, so the second call sends the file to the remote path the first call returned.
		UploadItemImpl item = new UploadItemImpl();
		item.setMd5(p.getFolder());
		item.setFilePath(p.getPath());
		item.setRemotePath(p.getRemotePath());
		item.setSize(p.getSize2());
		final int[] finished = {-100};
		manager.uploadPicture(item, new TransferCallback() {
			public void onStart() {
			}

			public void onFinish(int c) {
				finished[0] = c;
			}

			public void onProgress(long s) {
			}
		});
		assertEquals(0, finished[0]);

		final List<Picture> listed = new ArrayList<>();
		// The callback may give a null list, which is skipped; the others are collected into
		// listed.
		manager.listPicturesReversed(100, null, new ScanCallback() {
			public void onResult(int c, String t, String n, boolean end, List<Picture> l) {
				if (l != null) {
					listed.addAll(l);
				}
			}
		});
		// Exactly one item, matching the upload's key and the file's byte length.
		assertEquals(1, listed.size());
		assertEquals("key-1", listed.get(0).getDescription());
		assertEquals(file.length(), listed.get(0).getSize2());
	}

	/** A cloud drive's sign-in: the authorize page (the stand-in's) redirects with a code, which the app exchanges for its token. */
	@Test
	public void dropboxSignInStoresTheTokenFromTheServer() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OAuthActivity.class).putExtra("provider", "DROPBOX");
		Activity activity = Device.signInOnPage(Robolectric.buildActivity(OAuthActivity.class, intent).setup().get());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
		// The token is read from the account the activity stored. ServerStub maps it back to the
		// client id that asked for it.
		String token = new OAuthAccount(activity, CloudType.DROPBOX).token.accessToken;
		assertEquals("gallery-android-dropbox", ServerStub.oauthClientOf(token));
	}
}
