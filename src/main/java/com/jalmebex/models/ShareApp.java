/*
 * Enumerates known apps by package name, and a few also carry activity class names. The
 * one-argument constructor leaves activityNames null, so callers of getActivityNames must handle
 * null. Only tencent_mm and tencent_mobileqq carry names.
 */
package com.jalmebex.models;

public enum ShareApp {
    /**
     * The package string, not the constant name, is what gets compared, for example by
     * ShareAppFilter.isSharePackage.
     */
    whatsapp("com.whatsapp"),

    facebook_katana("com.facebook.katana"),
    facebook_orca("com.facebook.orca"),

    twitter("com.twitter.android"),

    naver_line("jp.naver.line.android"),

    kakao_story("com.kakao.story"),
    kakao_talk("com.kakao.talk"),
    //微信
    tencent_mm("com.tencent.mm", new String[]{
            "com.tencent.mm.ui.tools.ShareImgUI",//far friends
            "com.tencent.mm.ui.tools.ShareToTimeLineUI"//friend circle
    }),
    //QQ
    tencent_mobileqq("com.tencent.mobileqq", new String[]{
            "com.tencent.mobileqq.activity.JumpActivity"
    }),
    tencent_qqlite("com.tencent.qqlite"),
    //微博
    sina_weibo("com.sina.weibo"),
    sina_weibog3("com.sina.weibog3"),
    //Q空间
    qzone("com.qzone"),
    //美图秀秀
    pretty_pic("com.mt.mtxx.mtxx"),
    //天天p图
    daily_pic("com.tencent.ttpic"),
    camera_360("vStudio.Android.Camera360"),
    bluetooth("com.android.bluetooth"),
    mms("com.android.mms"),
    mms_google_message("com.google.android.apps.messaging"),
    mms_google_talk("com.google.android.talk"),
    email("com.android.email"),
    instagram("com.instagram.android"),
    snapseed("com.niksoftware.snapseed"),
    gmail("com.google.android.gm"),
    picsart("com.picsart.studio"),
    cymera("com.cyworld.camera"),
    quickpicture("com.jalmebex.PicFolder"),
    ;

    /**
     * The array is stored as passed, and getActivityNames returns that same reference, so a change
     * to it is seen by every user of the constant.
     */
    ShareApp(String packageName, String[] hintActivities) {
        this.packageName = packageName;
        this.activityNames = hintActivities;
    }

    ShareApp(String packageName) {
        this.packageName = packageName;
        this.activityNames = null;
    }

    public String getPackageName() {
        return packageName;
    }

    public String[] getActivityNames() {
        return activityNames;
    }

    /**
     * Set once in a constructor and never reassigned in this enum.
     */
    private String packageName;
    private String[] activityNames;
}
