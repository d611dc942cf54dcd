package com.jalmebex.PicFolder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Activity;
import com.jalmebex.ui.folder.FolderPage;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the Application from the manifest, then the launcher, as Android starts them. Saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void startReachesLauncherWithActionBarDrawerButtonAndHomePage() throws Exception {
		Device.prepare();
		Activity activity = Device.startLauncher();
		assertTrue(activity.getApplication() instanceof QuickApp);
		assertTrue(activity instanceof GalleryActivity);
		GalleryActivity gallery = (GalleryActivity) activity;
		assertNotNull(gallery.getActionBar());
		assertTrue(gallery.getActionBar().isShowing());
		assertTrue((gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertNotNull(gallery.drawerLayout);
		assertTrue(gallery.getCurrentPage() instanceof FolderPage);
		assertTrue(gallery.drawerLayout.isShown());
		Device.screenshot(activity, new File("target/start.png"));
	}
}
