/*
 * Builds the query strings sent with push requests from SIM, app version, OS, locale, device id
 * and time zone data read through AppContext. getRequestParams builds the full set. It starts with
 * a fixed appflag and adds each optional key only when its value is non-empty. getBasicParams
 * returns only the device id and app version. Values are appended as read, and spaces are stripped
 * only from the version and manufacturer fields.
 */
package com.cmcm.cloud.push.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.common.kinfoc.DeviceInfoUtils;
import com.cmcm.cloud.common.util.DeviceId;
import com.cmcm.cloud.push.util.TelephonyUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 组装请求参数
 */

public final class RequestParams {


    public static String getRequestParams() {
        Context ctx = AppContext.getContext();
        StringBuilder sb = new StringBuilder();
        sb.append("appflag=cmquickpic");
        String simMcc = TelephonyUtils.getSimMcc(ctx);// sim卡所在的国家
        // TextUtils.isEmpty treats null and "" alike, so a missing SIM country simply omits the
        // mcc key.
        if (!TextUtils.isEmpty(simMcc)) {
            sb.append("&mcc=").append(simMcc);
        }

        String simMnc = TelephonyUtils.getSimMnc(ctx);//mobile network code，移动网络号码
        if (!TextUtils.isEmpty(simMnc)) {
            sb.append("&mnc=").append(simMnc);
        }

        //APKVERSION
        String apkVersion = String.valueOf(DeviceInfoUtils.getVersionCode(AppContext.getContext()));
        if (!TextUtils.isEmpty(apkVersion)) {
            sb.append("&apkversion=").append(apkVersion.replace(" ", ""));
        }

         //SDK VERSION
        String sdkVersion = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(sdkVersion)) {
            sb.append("&sdkversion=").append(sdkVersion.replace(" ", ""));
        }
        //设备的生产商
        String mf = Build.MANUFACTURER;
        if(!TextUtils.isEmpty(mf)){
            sb.append("&manufacture=").append(mf.replace(" ",""));
        }

        //locale
        sb.append("&cl=");
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        if ( !TextUtils.isEmpty(country) && !TextUtils.isEmpty(language) ) {
            sb.append(country).append('_').append(language);
        }

        //device_info 设备信息
        sb.append("&aid="+ DeviceId.getDeviceId(AppContext.getContext()));

        sb.append("&timezone="+ TimeZone.getDefault().getID());//手机时区 e.g : Asia/Shanghai

       //启用推送标记参数
        int enabled = getEnabledFlag(ctx);
        // With getEnabledFlag as shown, this always appends enabled=1.
        sb.append("&enabled=").append(Integer.toString(enabled));

        long openId = 0;
        if (0L!= openId) {
            sb.append("&open_id=").append(Long.toString(openId));
        }
        return sb.toString();
    }

    public static String getBasicParams() {
        StringBuilder sb = new StringBuilder();
        // The result starts with aid= and has no leading ampersand, unlike the keys that follow.
        sb.append("aid=").append(DeviceId.getDeviceId(AppContext.getContext()));
        String apkVersion = String.valueOf(DeviceInfoUtils.getVersionCode(AppContext.getContext()));
        if (!TextUtils.isEmpty(apkVersion)) {
            sb.append("&apkversion=").append(apkVersion.replace(" ", ""));
        }
        return sb.toString();
    }

    public static int getEnabledFlag(Context context) {
        // Returns 1 whatever context is passed.
        int result = 1;
        return result;
    }
}
