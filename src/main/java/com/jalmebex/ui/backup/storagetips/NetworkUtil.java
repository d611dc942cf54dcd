/*
 * Static helpers that read ConnectivityManager and TelephonyManager state. hasWifi and hasMobile
 * scan every known NetworkInfo by type name. isNetworkAvailable and getNetworkType look only at
 * the active network. getSimOperatorPrefix returns the first three characters of the SIM operator
 * string.
 */
package com.jalmebex.ui.backup.storagetips;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

	private static final String TAG = NetworkUtil.class.getSimpleName();
    private static String cachedSimOperator = null;

    /**
     * Matches the type name case-insensitively and also requires a connected link. The context
     * must not be null, because this method, unlike isNetworkAvailable, has no guard.
     */
    public static boolean hasWifi(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo [] infos = connectivityManager.getAllNetworkInfo();
        for(NetworkInfo info : infos){
            if(info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()){
                return true;
            }
        }
        return false;
    }
	/**
	 * Works like hasWifi but matches the MOBILE type name; it also needs a non-null context.
	 */
	public static boolean hasMobile(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
		for (NetworkInfo info : infos) {
			if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context or a missing service gives false instead of throwing.
		if (context == null) {
			return false;
		}
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		try {
			// Tests isAvailable rather than isConnected, and any exception from the manager leaves
			// the result false.
			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * -1 when it cannot be told, 0 no network, 1 wifi, 2/3/4 a 2G/3G/4G mobile network (an unknown
	 * mobile kind counts as 2).
	 */
	public static int getNetworkType(Context context) {
		// A null context is treated like a missing service and gives -1.
		ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return -1;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A disconnected active network counts as no network, not as unknown.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Any connected link that is neither wifi nor mobile, such as ethernet, gives -1.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return -1;
		}
		// For example, HSPA gives 3, LTE or NR gives 4, and EDGE or any unlisted subtype falls to
		// 2.
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return 3;
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_NR:
				return 4;
			default:
				return 2;
		}
	}

    /***
     * @param context
     * @return first 3 digits of the sim operator, or null if the context is null or the operator is shorter
     */
    public static String getSimOperatorPrefix(Context context) {
        String result = null;
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator != null && simOperator.length() >= 3) {
                // For an operator string such as "31026" this gives "310".
                result = simOperator.substring(0,3);
            }
        }
        return result;
    }
}
