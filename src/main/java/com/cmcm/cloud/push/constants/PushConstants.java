/*
 * Holds the string keys and values used in push message JSON. PushConfig.parse looks up a subset
 * of these keys in its parsed map: section, action, channel, starttime, endtime, report_ratio,
 * delegate_download, the package and tag lists, pushid and data. The fields are public static and
 * not final, so any code can reassign them, and a reassignment changes the key that later lookups
 * use.
 */
package com.cmcm.cloud.push.constants;

public class PushConstants {
    /**
     * Key name only; none of the classes here read it.
     */
    public static String fromWhere = "from_where";

    //push msg source
    public static String pushNotification = "push_notification";
    public static String msgBox = "msg_box";

    //push msg type
    public static String inUrlPush = "in_urlpush";
    public static String inOpenApp = "in_openapp";
    /**
     * PushConfig.parse compares section against its own "notification" literal rather than this
     * field, so reassigning this field does not change that match.
     */
    public static String notification = "notification";

    public static String content = "content";
    public static String pushVersion = "pushversion";
    public static String probability = "probability";

    /**
     * Read by PushConfig.parse as a long, like endtime. An absent or empty value leaves -1, and
     * non-numeric text gives 0.
     */
    public static String startTime = "starttime";

    public static String endTime = "endtime";
    public static String position="position";

    public static String channel = "channel";
    /**
     * Action and channel are parsed as long and cast to int, so "7" gives 7 and "x" gives 0.
     */
    public static String  action = "action";
    /**
     * The package and tag lists are comma-separated strings split without trimming, so "a,b" gives
     * {"a","b"}.
     */
    public static String  havePkg = "havepkg";
    public static String  noPkg = "nopkg";
    public static String  needTags = "needtags";
    public static String  rejectTags = "rejecttags";
    /**
     * In PushConfig.parse, "notification" gives TYPE_Notify and "inside" gives TYPE_Pipe; any
     * other value leaves the type null.
     */
    public static String  section = "section";
    public static String  pushId = "pushid";

    /**
     * Falls back to 100 both when the key is absent and when its text is not a number.
     */
    public static String reportRatio = "report_ratio";
    /**
     * Only the text "true", in any letter case, turns the flag on.
     */
    public static String delegateDownload = "delegate_download";

    public static String packageName = "packagename";
    public static String className = "classname";
    public static String exeDirect = "exe_direct";
    public static String newsRing = "news_ring";
    public static String newsVibrate = "news_vibrate";

    public static String updateRemainInterval = "update_remain_interval";
    public static String pushApkAliveDays = "push_apk_alive_days";
    public static String  updateForceVersions = "update_force_versions";

    public static String  data = "data";
    public static String  data1 = "data1";
    public static String  btn1 = "btn1";
    public static String  btn2 = "btn2";
    public static String  url = "url";
    public static String  urlGp = "urlgp";
    public static String  urlIcon = "urlicon";
    public static String  sePriority = "se_priority";

    public static String seSummary = "se_summary";
    public static String seTitle = "se_title";
    public static String  seIsHot = "se_is_hot";
    public static String  seUrl = "se_url";
    public static String  seUrlType = "se_url_type";
    public static String  seShowScale = "se_show_scale";;
    public static String seRbtnAct = "se_rbtn_act";
    public static String seFlag = "se_flag";
    public static String seFacebookUrl = "se_facebook_url";
    public static String seTwitterUrl = "se_twitter_url";
    public static String seGoogleUrl = "se_google_url";
    public static String seIconUrl = "se_icon_url";
    public static String seTopTitle = "se_top_title";
    public static String title = "title";
    public static String seBtn = "se_btn";

    public static String seDesc = "se_desc";





    public static String openType = "open_type";
    public static String openWithBrowser = "open_with_browser";
    /**
     * Has the same value as title, so both fields look up the same key.
     */
    public static String titleAlt = "title";
    public static String maxApkVersion = "maxapkversion";
    public static String minApkVersion = "minapkversion";
    public static String targetApkVersion = "targetapkversion";
    public static String md5 = "md5";
    public static String compressed = "compressed";
    public static String bindPermanentNotify = "bind_permanent_notify";
    public static String id = "id";
    public static String type = "type";
}
