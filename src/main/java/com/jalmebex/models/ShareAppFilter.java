/*
 * Base for filters that trim a share-target list. It also offers a fixed set of six messaging
 * packages, checked by exact package name, and a helper that reads the current UI language.
 */
package com.jalmebex.models;

import com.jalmebex.PicFolder.QuickApp;

import java.util.List;
import java.util.Locale;

public abstract class ShareAppFilter {

    private static final ShareApp[] shareApps = new ShareApp[]{
            ShareApp.whatsapp,
            ShareApp.naver_line,
            ShareApp.tencent_mobileqq,
            ShareApp.tencent_qqlite,
            ShareApp.kakao_talk,
            ShareApp.tencent_mm,
    };

    /**
     * Uses a case-sensitive equals against those six packages, called on each constant's name, so
     * a null pkg returns false.
     */
    public static boolean isSharePackage(String pkg) {
        for (ShareApp app : shareApps) {
            if (app.getPackageName().equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    public abstract List filterApps(List resolveInfoList);

    /**
     * Returns the language code of the app's configured locale, or null when the locale is missing
     * or reading the configuration throws.
     */
    protected String getLanguage() {
        try {
            Locale locale = QuickApp.getInstance().getResources().getConfiguration().locale;
            if (locale != null) {
                return locale.getLanguage();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
