package com.jalmebex.PicFolder;

import java.io.IOException;

/**
 * The device as the tests start it (Robolectric uses a "Test" application beside the manifest's one): its init.xml already
 * points the app's servers at the stand-in on loopback before QuickApp starts, as init.xml would on a device.
 */
public class TestQuickApp extends QuickApp {
	@Override
	public void onCreate() {
		try {
			Device.useServer(this);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
