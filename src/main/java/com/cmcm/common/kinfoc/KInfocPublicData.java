/*
 * Builds the shared column string that is attached to each report from the app context and the
 * Build fields. When AppContext has no context yet it returns an empty string, so that callers get
 * no columns rather than partial ones.
 */
package com.cmcm.common.kinfoc;

import android.content.Context;
import android.os.Build;

import com.cmcm.cloud.common.context.AppContext;

/**
 * The columns every report carries besides its own: device, app version, channel, SIM country and
 * network, locale and system, joined as "key=value&key=value".
 */
public class KInfocPublicData implements PublicDataProvider {

    @Override
    public String getPublicData() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The order of the keys is fixed and the first one has no leading '&'. A result looks like
        // "xaid=…&ver=…&cn=…".
        sb.append("xaid=").append(DeviceInfoUtils.getAndroidId(context));
        sb.append("&ver=").append(DeviceInfoUtils.getVersionCode(context));
        sb.append("&cn=").append(DeviceInfoUtils.getChannel(context));
        sb.append("&mcc=").append(DeviceInfoUtils.getMcc(context));
        sb.append("&mnc=").append(DeviceInfoUtils.getMnc(context));
        sb.append("&lang=").append(DeviceInfoUtils.getCountryLanguage(context));
        sb.append("&osver=").append(Build.VERSION.SDK_INT);
        sb.append("&model=").append(Build.MODEL);
        sb.append("&brand=").append(Build.BRAND);
        return sb.toString();
    }
}
