package com.jalmebex.PicFolder;

import android.app.Activity;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.network.transfer.account.CloudAccount;
import com.cmcm.cloud.sync.CloudPictureManager;
import com.cmcm.cloud.sync.TransferCallback;
import com.cmcm.cloud.transfer.task.UploadItemImpl;
import com.jalmebex.ui.backup.login.UserLoginActivity;
import hoststub.ExternalStorageProvider;
import hoststub.MediaStoreProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;
import serverstub.ServerStub;

/** The device the app starts on: its media provider and a few pictures in storage, then the launcher as Android starts it. */
public final class Device {
	private Device() {
	}

	/** Puts pictures into external storage and registers the media and storage documents provider stand-ins. */
	public static void prepare() throws IOException {
		File root = Environment.getExternalStorageDirectory();
		picture(new File(root, "DCIM/Camera/IMG_0001.jpg"), Color.RED, 640, 480);
		picture(new File(root, "DCIM/Camera/IMG_0002.jpg"), Color.GREEN, 480, 640);
		picture(new File(root, "DCIM/Camera/IMG_0003.jpg"), Color.BLUE, 800, 600);
		picture(new File(root, "Pictures/Screenshots/Screenshot_0001.png"), Color.YELLOW, 360, 640);
		picture(new File(root, "Pictures/Screenshots/Screenshot_0002.png"), Color.CYAN, 360, 640);
		picture(new File(root, "Download/poster.jpg"), Color.MAGENTA, 300, 300);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// The storage documents provider, installed in its package and answering the documents provider interface.
		Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
		ProviderInfo storage = new ProviderInfo();
		storage.authority = ExternalStorageProvider.AUTHORITY;
		storage.packageName = "com.android.externalstorage";
		storage.name = ExternalStorageProvider.class.getName();
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = storage.packageName;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(storage);
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(
				new ComponentName(storage.packageName, storage.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
	}

	public static File picture(File file, int color, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Starts the server stand-in (once per sandbox) and points the app's init.xml at it. */
	public static int useServer() throws IOException {
		return useServer(RuntimeEnvironment.getApplication());
	}

	static int useServer(android.content.Context context) throws IOException {
		int port = ServerStub.port() < 0 ? ServerStub.start(0) : ServerStub.port();
		File init = new File(context.getExternalFilesDir(null), "init.xml");
		try (FileWriter w = new FileWriter(init)) {
			w.write("<map>\n<int name=\"netaddr\" value=\"10\" />\n<int name=\"netport\" value=\"" + port + "\" />\n</map>\n");
		}
		return port;
	}

	/** Starts the activity that the manifest declares as the launcher, as the home screen would. */
	public static Activity startLauncher() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		return activity;
	}

	/** Lets the app's threads and main looper run until done holds, for a minute at the most. */
	public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600 && !done.call(); i++) {
			Thread.sleep(100);
			Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The cloud-drive sign-in page as the user goes through it: the authorize page (the stand-in's) loads in the
	 * WebView and answers with a redirect, which the WebView starts to follow; waits until the page closes.
	 */
	public static Activity signInOnPage(Activity page) throws Exception {
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		idleUntil(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
		HttpURLConnection authorize = (HttpURLConnection) new URL(Shadows.shadowOf(web).getLastLoadedUrl()).openConnection();
		authorize.setInstanceFollowRedirects(false);
		Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, authorize.getHeaderField("Location"), null);
		idleUntil(() -> page.isFinishing());
		return page;
	}

	/** The first view of that type in the tree, depth first; null when there is none. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Saves a PNG of the activity's window. */
	public static void screenshot(Activity activity, File png) throws IOException {
		screenshot(activity.getWindow().getDecorView(), png);
	}

	/** The window of that root view (a dialog's, say) as drawn; written to the PNG too. */
	public static Bitmap screenshot(View root, File png) throws IOException {
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return b;
	}

	/** Whether the view is shown, some of it lies inside the window, and it is the topmost view at the middle of that part. */
	public static boolean onScreen(View view) {
		android.graphics.Rect r = new android.graphics.Rect();
		return view.isShown() && view.getGlobalVisibleRect(r) && topmost(view.getRootView(), r.centerX(), r.centerY(), view) == view;
	}

	/** How far the text's colour stands out from what lies under it: the nearest colour background, else the window theme's. */
	public static float contrast(TextView text) {
		int c = text.getCurrentTextColor();
		android.util.TypedValue under = new android.util.TypedValue();
		text.getRootView().getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, under, true);
		for (View v = text; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getBackground() != null && v.getBackground().getCurrent() instanceof android.graphics.drawable.ColorDrawable) {
				under.data = ((android.graphics.drawable.ColorDrawable) v.getBackground().getCurrent()).getColor();
				break;
			}
		}
		return Math.abs(Color.alpha(c) / 255f * (Color.luminance(c) - Color.luminance(under.data)));
	}

	/** The view drawn last at that point: a child before its group, a group only where it draws a background; the wanted view counts as drawn. */
	static View topmost(View v, int x, int y, View wanted) {
		android.graphics.Rect r = new android.graphics.Rect();
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) {
			return null;
		}
		if (v == wanted || !(v instanceof ViewGroup)) {
			return v;
		}
		for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
			View found = topmost(((ViewGroup) v).getChildAt(i), x, y, wanted);
			if (found != null) {
				return found;
			}
		}
		return v.getBackground() != null && v.getBackground().getOpacity() != android.graphics.PixelFormat.TRANSPARENT ? v : null;
	}

	/** Another app's activity comes to the front, as the device's usage stats report it. */
	public static void foreground(String pkg, String activity) {
		UsageStatsManager usage = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
		Shadows.shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass(activity)
				.setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
	}

	/** Creates and starts the service of that class once the app has asked for it, as Android would; null while it has not. */
	public static <T extends Service> T startService(Class<T> type) {
		Intent next;
		while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (type.getName().equals(next.getComponent().getClassName())) {
				return Robolectric.buildService(type, next).create().startCommand(0, 1).get();
			}
		}
		return null;
	}

	/** The id of the view of that name in the app's layouts. */
	public static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.jalmebex.PicFolder");
	}

	/** Every device has an Android ID; the account requests carry it. */
	public static void androidId() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
	}

	/** The device's one connected network, Wi-Fi or mobile, as Android reports it (with its type name). */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int t : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					t, 0, t == type, t == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", t == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			Shadows.shadowOf(cm).setNetworkInfo(t, info);
			if (t == type) {
				Shadows.shadowOf(cm).setActiveNetworkInfo(info);
			}
		}
	}

	/** Installs a chat app, com.example.chat/.ShareActivity, that takes the given intents. */
	public static void chatApp(Intent... takes) {
		ResolveInfo chat = new ResolveInfo();
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = "com.example.chat";
		chat.activityInfo.name = "com.example.chat.ShareActivity";
		chat.activityInfo.applicationInfo = new ApplicationInfo();
		chat.activityInfo.applicationInfo.packageName = "com.example.chat";
		for (Intent intent : takes) {
			Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, chat);
		}
	}

	/** Signs in on the app's login screen as the user does, and waits until the screen closes. */
	public static void logIn(String email, String password) throws Exception {
		Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((TextView) login.findViewById(id("et_email"))).setText(email);
		((TextView) login.findViewById(id("et_password"))).setText(password);
		login.findViewById(id("tv_login")).performClick();
		idleUntil(() -> login.isFinishing());
	}

	/** Another device of the account backs a picture up through the photo API: key, md5 as it lists it, bytes of the file, time taken. */
	public static void seed(String user, String token, String key, String md5, File file, long taken) throws Exception {
		CloudPictureManager other = new CloudPictureManager(new CloudAccount() {
			public String getUserName() {
				return user;
			}

			public String getPassword() {
				return token;
			}
		});
		Picture p = new Picture();
		p.setDescription(key);
		p.setFolder(md5);
		p.setPath(file.getPath());
		p.setLocalPath(file.getName());
		p.setFileSize(file.length());
		p.setCreateTime(taken);
		List list = new ArrayList();
		list.add(p);
		other.uploadPictures(list, (c, l) -> { });
		UploadItemImpl item = new UploadItemImpl();
		item.setMd5(p.getFolder());
		item.setFilePath(p.getPath());
		item.setRemotePath(p.getRemotePath());
		item.setSize(p.getSize2());
		other.uploadPicture(item, new TransferCallback() {
			public void onStart() {
			}

			public void onFinish(int c) {
			}

			public void onProgress(long s) {
			}
		});
	}
}
