/*
 * Registers with GCM using the sender id kept as PushState's first value and reports registration
 * and user actions to the servers it holds. Both reports share one form of device and locale
 * fields, with the registration id and action values appended and each text value url-encoded.
 * Only a successful registration report saves the params; every other outcome is only logged.
 */
package com.cmcm.cloud.push.gcm;

import android.os.Build;
import android.text.TextUtils;

import com.cmcm.cloud.common.util.DeviceId;
import com.cmcm.cloud.push.PushLog;
import com.cmcm.cloud.push.PushReporter;
import com.cmcm.cloud.push.PushState;
import com.cmcm.cloud.push.ReportType;
import com.cmcm.cloud.push.gcm.sdk.GcmSdk;
import com.cmcm.cloud.push.http.Poster;
import com.cmcm.cloud.push.util.TelephonyUtils;
import com.cmcm.common.kinfoc.DeviceInfoUtils;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

/**
 * PushReporter over GCM: the registration id comes from GcmSdk, and reports are form POSTs
 * (Poster) to the addresses PushManager.init was given: registrations to the third value,
 * actions to the second. Each post ends in RegCallback / ActionCallback.
 */
public class GcmPushReporter extends PushReporter {

	@Override
	public void register() {
		// The context may be unset; each method checks it before use, since buildForm dereferences
		// it unchecked.
		if (context == null) {
			return;
		}
		String senderId = PushState.getInstance().getFirstValue();
		if (TextUtils.isEmpty(senderId)) {
			PushLog.getInstance().log("gcm register skipped, no sender id");
			return;
		}
		// Any Exception from the availability check or from registering is logged and swallowed,
		// so a device without GCM just stays unregistered.
		try {
			GcmSdk.checkAvailable(context);
			GcmSdk.register(context, senderId);
		} catch (Exception e) {
			PushLog.getInstance().log("gcm register failed " + e.getMessage());
		}
	}

	@Override
	public boolean isRegistered() {
		return context != null && GcmSdk.isRegistered(context);
	}

	@Override
	public String getRegId() {
		return context == null ? null : GcmSdk.getRegistrationId(context);
	}

	/**
	 * Stores the values like PushReporter, then posts them; true when the server took them.
	 */
	@Override
	public boolean setRegInfo(ReportType type, String regId) {
		// Must run first: the form below reads reportType and this.regId, not the arguments.
		super.setRegInfo(type, regId);
		String url = PushState.getInstance().getThirdValue();
		if (context == null || TextUtils.isEmpty(url)) {
			return false;
		}
		// enabled is 1 for a TYPE_Reg report and 0 for any other ReportType.
		String form = buildForm(reportType == ReportType.TYPE_Reg ? 1 : 0) + "&regid=" + encode(this.regId);
		return new Poster().sendRequest(url, null, regListener, form);
	}

	@Override
	public boolean setActionInfo(String pushActionParam, int type) {
		super.setActionInfo(pushActionParam, type);
		String url = PushState.getInstance().getSecondValue();
		if (context == null || TextUtils.isEmpty(url)) {
			return false;
		}
		// Action reports always send enabled=1 and the id GcmSdk holds now, not the stored regId;
		// act_type is sent as the raw number.
		String form = buildForm(1) + "&regid=" + encode(getRegId()) + "&action=" + encode(pushActionParam)
				+ "&act_type=" + type;
		return new Poster().sendRequest(url, null, actionListener, form);
	}

	@Override
	protected void reportRegSuccess(ReportType type, String regId) {
		// The values just reported become the ones isNeedReport compares with.
		saveParams();
		PushLog.getInstance().log("reg report ok " + type + " " + regId);
	}

	@Override
	protected void reportRegFailure(ReportType type, String regId) {
		PushLog.getInstance().log("reg report failed " + type + " " + regId);
	}

	@Override
	protected void reportActionSuccess(int action, String param) {
		PushLog.getInstance().log("action report ok " + action + " " + param);
	}

	@Override
	protected void reportActionFailure(int action, String param) {
		PushLog.getInstance().log("action report failed " + action + " " + param);
	}

	/**
	 * Callers check context first; this method would fail on a null one.
	 */
	private String buildForm(int enabled) {
		String country = Locale.getDefault().getCountry();
		String lang = Locale.getDefault().getLanguage();
		// For a locale with country US and language en this gives "US_en"; if either part is empty
		// the field is sent empty.
		String cl = (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(lang)) ? country + "_" + lang : "";
		StringBuilder sb = new StringBuilder();
		sb.append("appflag=").append(encode(context.getPackageName()));
		sb.append("&mcc=").append(encode(TelephonyUtils.getSimMcc(context)));
		sb.append("&mnc=").append(encode(TelephonyUtils.getSimMnc(context)));
		// Numbers go in as they are; they need no encoding.
		sb.append("&apkversion=").append(DeviceInfoUtils.getVersionCode(context));
		sb.append("&sdkversion=").append(Build.VERSION.SDK_INT);
		sb.append("&manufacture=").append(encode(Build.MANUFACTURER));
		sb.append("&cl=").append(encode(cl));
		sb.append("&aid=").append(encode(DeviceId.getDeviceId(context)));
		sb.append("&timezone=").append(encode(TimeZone.getDefault().getID()));
		sb.append("&enabled=").append(enabled);
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// A null value becomes an empty one, so a missing SIM code or id still yields a field
			// such as "mcc="; if encoding throws, the field is also left empty.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
