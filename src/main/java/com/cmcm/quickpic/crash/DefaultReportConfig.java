/*
 * Supplies reporting settings: upload endpoints built with a language suffix and passed through
 * ServerChoice.apply, a device ID, app key, version string and a lazily opened preferences file.
 * isDebug returns false, so both URLs get the en suffix.
 */
package com.cmcm.quickpic.crash;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.cmcm.cloud.common.CloudConfig;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.common.util.DeviceId;
import com.cmcm.cloud.cache.ServerChoice;

public class DefaultReportConfig implements AppInfoProvider {

	private Context appContext;

	private final String version = "23";

	private SharedPreferences prefs = null;

	public DefaultReportConfig(Context context) {
		appContext = context;
	}

	@Override
	public String getDumpUrl() {
		String suffix = "en";
		if (isDebug()) {
			suffix = "cn";
		}
		return ServerChoice.apply("http://crash-reports.example/common_dump.php?app_name=cmquickpic&lang="
				+ suffix + "&type=dump");
	}

	@Override
	public String getAnrUrl() {
		String suffix = "en";
		if (isDebug()) {
			suffix = "cn";
		}
		return ServerChoice.apply("http://crash-reports.example/common_dump.php?app_name=cmquickpic&lang="
				+ suffix + "&type=anr");
	}

	@Override
	public String getDeviceId() {
		// A saved ID is preferred; only when none is saved is one derived from the context given
		// to the constructor.
		String deviceId = DeviceId.getSavedDeviceId();
		if (deviceId == null) {
			deviceId = DeviceId.getDeviceId(appContext);
		}
		return deviceId;
	}

	@Override
	public String getAppKey() {
		return CloudConfig.appKey;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public String getCrashExtra() {
		return "";
	}

	@Override
	public boolean isDebug() {
		return false;
	}

	@Override
	public String getUserId() {
		return "";
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SharedPreferences getPrefs() {
		// Opened once and cached; multi-process mode is requested on Honeycomb and later, while
		// older versions use private mode. The file is opened through AppContext, not the
		// constructor's context.
		if (prefs == null) {
			int mode = Context.MODE_PRIVATE;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mode = Context.MODE_MULTI_PROCESS;
			}
			prefs = AppContext.getContext().getSharedPreferences(
					"com.cmcm.quickpic.crash", mode);
		}
		return prefs;
	}

	@Override
	public boolean isUploadHandled(Context context, String dump, String md) {
		return false;
	}

}
