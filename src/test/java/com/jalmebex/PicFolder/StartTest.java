/*
 * Tests, under Robolectric with native graphics, that starting the app through the Device helpers
 * gives the expected application and launcher activity. They also check that the drawer lists the
 * storage root in readable colours and closes when it is tapped, and that a cloud drive can be
 * added through the drawer's dialog and sign-in page, then removed through its row menu. Every
 * test calls Device.prepare() and then Device.startLauncher(). The main looper is idled by time or
 * until a condition holds, because list filling and drawer motion run as posted work.
 */
package com.jalmebex.PicFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.jalmebex.bean.CommonRoot;
import com.jalmebex.cloud.CloudType;
import com.jalmebex.cloud.oauth.OAuthAccount;
import com.jalmebex.cloud.oauth.OAuthActivity;
import com.jalmebex.ui.folder.FolderPage;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The start: the Application from the manifest, then the launcher, as Android starts them. Saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void startReachesLauncherWithActionBarDrawerButtonAndHomePage() throws Exception {
		// Device.prepare() runs before the launcher starts; every test here keeps that order.
		Device.prepare();
		Activity activity = Device.startLauncher();
		assertTrue(activity.getApplication() instanceof QuickApp);
		assertTrue(activity instanceof GalleryActivity);
		GalleryActivity gallery = (GalleryActivity) activity;
		assertNotNull(gallery.getActionBar());
		assertTrue(gallery.getActionBar().isShowing());
		// The display options are a bitmask, so a nonzero AND shows that the up button is enabled
		// in the action bar.
		assertTrue((gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertNotNull(gallery.drawerLayout);
		assertTrue(gallery.getCurrentPage() instanceof FolderPage);
		// isShown() is true only if the layout and all its ancestors are visible and attached.
		assertTrue(gallery.drawerLayout.isShown());
		Device.screenshot(activity, new File("target/start.png"));
	}

	/** The drawer lists the device's storage root in text that reads on its background; a tap opens it (the drawer closes). */
	@Test
	public void drawerShowsStorageRootReadablyAndATapOpensIt() throws Exception {
		Device.prepare();
		GalleryActivity gallery = (GalleryActivity) Device.startLauncher();
		// Read before the drawer opens, so the title can be compared once it is open.
		String closedTitle = gallery.getActionBar().getTitle().toString();
		gallery.drawerLayout.openDrawer(Gravity.START);
		ListView roots = Device.find(gallery.drawerView, ListView.class);
		// The roots list fills asynchronously; the tests use rows 0 and 1, so they wait for more
		// than two rows.
		Device.idleUntil(() -> roots.getChildCount() > 2);
		// One simulated second lets the drawer's opening motion finish before isDrawerOpen is
		// checked.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(gallery.drawerLayout.isDrawerOpen(Gravity.START));
		// The open drawer is titled with the app's title, as the closed one.
		assertEquals(closedTitle, gallery.getActionBar().getTitle().toString());
		Device.screenshot(gallery, new File("target/drawer.png"));
		TextView title = Device.find(roots.getChildAt(0), TextView.class);
		assertEquals("Internal storage", title.getText().toString());
		// The cast requires the drawer's background to be a ColorDrawable; any other drawable
		// throws here.
		int background = ((ColorDrawable) gallery.drawerView.getBackground()).getColor();
		for (TextView text : new TextView[] {title, (TextView) gallery.findViewById(Device.id("rate"))}) {
			int c = text.getCurrentTextColor();
			// Contrast is the text's opacity times its luminance gap to the background. Opaque
			// white on black gives 1 × (1 − 0) = 1.0 and passes, while white at alpha 102 gives
			// 0.4 × 1 = 0.4 and fails.
			assertTrue(Math.abs(Color.alpha(c) / 255f * (Color.luminance(c) - Color.luminance(background))) > 0.5f);
		}
		// The click goes to position 0, the internal storage row checked above.
		roots.performItemClick(roots.getChildAt(0), 0, 0);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After a simulated second the drawer has closed, as the tap on a root requires.
		assertFalse(gallery.drawerLayout.isDrawerOpen(Gravity.START));
	}

	/** A cloud drive chosen in the drawer signs in on its page against the stand-in and is listed as a root, whose menu deletes it. */
	@Test
	public void cloudDriveChosenInDrawerSignsInAndIsListedWithItsMenu() throws Exception {
		Device.prepare();
		// The server must be set up before the launcher starts.
		Device.useServer();
		GalleryActivity gallery = (GalleryActivity) Device.startLauncher();
		gallery.drawerLayout.openDrawer(Gravity.START);
		ListView roots = Device.find(gallery.drawerView, ListView.class);
		Device.idleUntil(() -> roots.getChildCount() > 2);
		// Row 1 opens a dialog of drives; picking by ordinal assumes the dialog lists them in
		// CloudType declaration order.
		roots.getChildAt(1).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, CloudType.DROPBOX.ordinal(), 0);
		// The gallery's startActivityForResult is recorded by its shadow rather than run, so its
		// intent is taken from there.
		Intent signIn = Shadows.shadowOf(gallery).getNextStartedActivityForResult().intent;
		// The sign-in page is built with that same intent and driven through sign-in by the
		// helper.
		Activity page = Device.signInOnPage(Robolectric.buildActivity(OAuthActivity.class, signIn).setup().get());
		// Hands the page's result code and intent back to the gallery, as the system does on
		// return.
		Shadows.shadowOf(gallery).receiveResult(signIn, Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent());
		// The list grows from one root to two once the signed-in drive is added.
		Device.idleUntil(() -> gallery.rootList.getCount() == 2);
		// Signed in, the drive's root is opened, so it is the one checked.
		int at = roots.getCheckedItemPosition();
		assertEquals(CloudType.DROPBOX, ((CommonRoot) gallery.rootList.getItem(at)).cloud);
		((ViewGroup) roots.getChildAt(at)).getChildAt(2).performClick();
		// Fires the menu item whose resource name is "delete", as a tap on it would.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(Device.id("delete"), 0);
		Device.idleUntil(() -> gallery.rootList.getCount() == 1);
		assertEquals(1, gallery.rootList.getCount());
		// A fresh OAuthAccount reads the stored token, so a null access token shows that deleting
		// the root also cleared its sign-in.
		assertNull(new OAuthAccount(gallery, CloudType.DROPBOX).token.accessToken);
	}
}
