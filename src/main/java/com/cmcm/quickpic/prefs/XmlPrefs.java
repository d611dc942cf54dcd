/*
 * Read-only access to a SharedPreferences XML file parsed straight from disk, not through the
 * Android preferences API. Every lookup builds a new XmlPrefsHandler, parses the whole file with
 * SAX into a name-to-string map, reads one key and clears the map. Nothing is cached, so each call
 * sees the file as it is on disk. A missing file gives an empty map and lookups fall back to their
 * defaults; parse errors are printed, and whatever was read before the error is used.
 */
package com.cmcm.quickpic.prefs;

import android.content.Context;

import com.jalmebex.util.storage.StorageUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class XmlPrefs {
	private static XmlPrefs instance = null;

	private String path;

	public XmlPrefs(String name, Context context) {
		// For example, the name com.example_preferences gives the shared prefs directory followed
		// by /com.example_preferences.xml.
		path = StorageUtils.getSharedPrefsDir(context) + '/' + name + ".xml";
	}

	/**
	 * Shared instance for the package's default preferences file; the first context fixes the
	 * path.
	 */
	public static synchronized XmlPrefs getInstance(Context applicationContext) {
		if (instance == null) {
			instance = new XmlPrefs(applicationContext.getPackageName()
					+ "_preferences", applicationContext);
		}
		return instance;
	}

	private void parseFile(String path, XmlPrefsHandler handler) {
		if (path != null) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					// Turns off external entity loading. A parser that rejects these feature names
					// throws, which is caught so parsing still goes ahead with default settings.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// the parser does not support these features
				}
				SAXParser parser;
				parser = factory.newSAXParser();
				File file = new File(path);
				// A missing file is skipped without error, leaving the handler's map empty.
				if (file.exists()) {
					FileInputStream in = new FileInputStream(file);
					try {
						parser.parse(in, handler);
					} finally {
						in.close();
					}
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Raw HashMap of key-to-value strings as collected by the handler.
	 */
	private HashMap loadValues() {
		XmlPrefsHandler handler = new XmlPrefsHandler(this);
		parseFile(path, handler);
		return handler.getValues();
	}

	public boolean isCloseCameraPhotoBubble() {
		return getBoolean("cm_cloud_close_camera_photo_bubble", false);
	}

	public boolean isFloatWinClosed() {
		return isCloseCameraPhotoBubble();
	}

	/**
	 * An empty map returns false without a lookup; the map is cleared after use.
	 */
	public boolean contains(String key) {
		boolean ret = false;
		HashMap values = loadValues();
		if (values != null && !values.isEmpty()) {
			ret = values.containsKey(key);
			values.clear();
		}
		return ret;
	}

	/**
	 * Values are stored as text. Boolean.parseBoolean gives true only for true in any letter case
	 * and false for anything else, so 1 reads as false. A missing key or file returns
	 * defaultValue.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		boolean ret = defaultValue;
		HashMap values = loadValues();
		if (values != null && !values.isEmpty()) {
			String value = (String) values.get(key);
			if (value != null) {
				try {
					ret = Boolean.parseBoolean(value);
				} catch (Exception e) {
					LogUtils.logWarn(LogModule.alone,
							"QPOnlyReadConfigManager.getBooleanValue e = "
									+ e.toString());
				} finally {
					values.clear();
				}
			} else {
				values.clear();
			}
		}
		return ret;
	}

	public boolean isCloseAlbumBubble() {
		return getBoolean("is_close_album_bubble", false);
	}

	public boolean isAlbumWinClosed() {
		return isCloseAlbumBubble();
	}

	/**
	 * Defaults to true, unlike the other flags here, so a missing key reads as enabled.
	 */
	public boolean isFloatingCloudControlEnabled() {
		return getBoolean("custom_key_floating_cloud_control_state", true);
	}

	public boolean isFloatWinCloudOn() {
		return isFloatingCloudControlEnabled();
	}

	/**
	 * Tells a stored value from an absent key, since the getter returns true both when the key is
	 * absent and when it holds true.
	 */
	public boolean containsFloatingCloudControlState() {
		return contains("custom_key_floating_cloud_control_state");
	}
}
