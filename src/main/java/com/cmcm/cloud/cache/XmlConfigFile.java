/*
 * Parses an XML file at a path once, at construction, into a map via XmlValueParser and serves int
 * lookups from it.
 */
package com.cmcm.cloud.cache;

import android.content.Context;

import com.cmcm.cloud.common.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public class XmlConfigFile {

	Context context = null;
	HashMap values = null;
	HashMap cache = null;
	boolean loaded = false;
	File file = null;
	String path = null;

	public XmlConfigFile(String rPath, Context context) {
		this.context = context;
		values = new HashMap();
		cache = new HashMap();
		path = rPath;
		load();
	}

	// Returns 2 when the file exists but cannot be read
	synchronized private int load() {
		int ret = 0;
		file = new File(path);
		if (file.exists()) {
			FileInputStream inStream = null;
			try {
				inStream = new FileInputStream(file);
				// On a parse failure this assignment never happens, so values stays empty while
				// loaded is still set.
				values = XmlValueParser.readXml(inStream);
			} catch (Exception e) {
				e.printStackTrace();
				ret = 2;
			} finally {
				IoUtils.closeQuietly(inStream);
				inStream = null;
			}

			loaded = true;
		}
		return ret;
	}

	synchronized public int getInt(String key, int def) {
		// A key holding another type, such as a Long, makes this cast throw ClassCastException.
		Integer v = (Integer) values.get(key);
		return (v != null) ? v.intValue() : def;
	}

}
