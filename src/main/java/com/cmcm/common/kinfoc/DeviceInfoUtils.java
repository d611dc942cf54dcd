/*
 * Gathers device and install facts for reports: the app version code, SIM country and network
 * codes, Android id, locale, and a channel string. The version code and the channel are cached in
 * static fields after the first successful lookup. Lookup failures are mostly swallowed and
 * replaced by fixed fallbacks.
 */
package com.cmcm.common.kinfoc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalmebex.memory.QuickPicPullGate;
import com.jalmebex.ui.cloud.ExternalAppPromotionUtil;
import com.cmcm.cloud.config.CloudSettings;

import java.util.Locale;

public class DeviceInfoUtils {

    /**
     * Cache for getVersionCode; 0 means not yet looked up.
     */
    private static int versionCode;
    /**
     * Cache for getChannel; empty or null means not yet resolved.
     */
    private static String channel;

    private static String channelKey = "CHANNEL_VALUE";
    /**
     * Meta-data value treated as "not set", which sends getChannel to its fallback rules.
     */
    private static int channelDefault = 1;
    private static boolean channelResolved = false;
    private static String typeDefault = "2";
    private static String typeQuick = "3";
    private static String typeOther = "9";

    public static int getVersionCode(Context context) {

        // Returned when there is no context or the package lookup throws.
        int defaultVersion = 4722404;

        // A cached value is used only when positive; a lookup that yields 0 is returned but
        // repeated on the next call.
        if (versionCode > 0) {
            defaultVersion = versionCode;
        } else if (context != null) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                return defaultVersion;
            }
            defaultVersion = versionCode;
        }
        return defaultVersion;
    }

    private static String getCloudRegion() {
        String defaultChannel = "0";
        try {
            String order = CloudSettings.getInstance().getUtmMedium();
            // Example: "0" gives "1", "5" gives "5" unchanged, and a non-numeric value keeps "0"
            // through the catch.
            if (Integer.parseInt(order) == 0) {
                defaultChannel = "1";
            } else {
                defaultChannel = order;
            }
        } catch (Exception e) {
        }
        return defaultChannel;
    }

    public static short getMcc(Context context) {
        short mcc = 0;

        if (context == null) {
            return mcc;
        }

        String operator = getSimOperator(context);
        // The MCC is the first three characters, though four are required; for example, "310260"
        // gives 310.
        if (operator != null && operator.length() >= 4) {
            try {
                mcc = Short.parseShort(operator.substring(0, 3));
            } catch (Exception e) {
            }
        }

        return mcc;
    }

    /**
     * The MNC is characters 3 and 4; for example, "123456" gives 45. It needs at least five
     * characters and returns 0 otherwise.
     */
    public static byte getMnc(Context context) {
        byte mnc = 0;

        if (context == null) {
            return mnc;
        }

        String operator = getSimOperator(context);
        if (operator != null && operator.length() >= 5) {
            try {
                mnc = Byte.parseByte(operator.substring(3, 5));
            } catch (Exception e) {
            }
        }

        return mnc;
    }

    public static String getAndroidId(Context context) {

        // "" is returned when the lookup throws, such as for a null context.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }

    public static String getCountryLanguage(Context context) {
        try {
            Locale localeInfo = context.getResources().getConfiguration().locale;
            if (localeInfo != null) {
                // Country first, then language, for example "CN_zh"; "" when the locale is null or
                // the lookup throws.
                return localeInfo.getCountry() + "_" + localeInfo.getLanguage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isChinaLocale(Context context) {
        String localeInfo = getCountryLanguage(context);
        // Case-insensitive, so "cn_ZH" also counts.
        return "CN_zh".equalsIgnoreCase(localeInfo);
    }

    /**
     * Synchronized so that concurrent first calls resolve and store the channel only once.
     */
    public static synchronized String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        /* if set manually, use it */
        int value = channelDefault;
        try {
            // A missing meta-data bundle throws here and leaves value at channelDefault; an absent
            // key yields Bundle.getInt's 0, which differs from the default.
            int resolved = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(channelKey);
            value = resolved;
        } catch (Exception e) {
        }

        // Any value other than 1 becomes the channel as its decimal string; for example, 7 gives
        // "7".
        if (value != channelDefault) {
            channel = "" + value;
            return channel;
        } else {
            // Later checks override earlier ones: cloud region, then typeQuick, then typeOther,
            // then typeDefault, so a special channel wins over all.
            String channelValue = getCloudRegion();
            if (QuickPicPullGate.checkPullWindow("com.quickpic.pull.from.cm") || CloudSettings.getInstance().isQuickPicInstallFromCm()) {
                channelValue = typeQuick;
            }
            if (QuickPicPullGate.isPull10gbEnabled()) {
                channelValue = typeOther;
            }
            boolean special = isSpecialChannel(context);
            if (special) {
                channelValue = typeDefault;
            }
            channel = channelValue;
        }

        return channel;
    }

    private static String getSimOperator(Context context) {
        if (context == null) {
            return "";
        }

        String operator = "";
        try {
            TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            operator = telephony.getSimOperator();
        } catch (Exception e) {
        }
        return operator;
    }

    private static boolean isSpecialChannel(Context context) {
        // The promotion helper runs before the flag is read, on each uncached getChannel fallback.
        ExternalAppPromotionUtil.getInstance().handlePhotoGridContent(context);
        return CloudSettings.getInstance().isQuickPicInstallFromPhotoGrid();
    }

}
