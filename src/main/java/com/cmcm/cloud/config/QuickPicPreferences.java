/*
 * Holds the app's UI flags, counters, timestamps and cached strings in one SharedPrefsConfig named
 * after the package, reached through a lazily created singleton. Each getter reads one key and
 * returns a fixed default when the key is absent, and its setter writes the same key, so each pair
 * must name the same key string. Several methods are aliases that forward to another accessor and
 * so share its key and default. One pair builds its key from a caller-supplied flag.
 */
package com.cmcm.cloud.config;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.cache.SharedPrefsConfig;

/**
 * QuickPic业务类配置
 */
public class QuickPicPreferences  extends SharedPrefsConfig {

    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static QuickPicPreferences instance = null;
    /**
     * Built at class load from QuickApp.getInstance(), which must be non-null by then; for package
     * "a.b" the store is "a.b_ui_preferences".
     */
    private static final String NAME = QuickApp.getInstance().getPackageName() + "_" + "ui_preferences";

    /**
     * Private so that getInstance is the only way to obtain the store.
     */
    private QuickPicPreferences() {
        // Uses the application context, so the singleton holds no shorter-lived context.
        super(NAME, QuickApp.getInstance().getApplicationContext());
    }

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized QuickPicPreferences getInstance() {
        if (instance == null) {
            instance = new QuickPicPreferences();
        }
        return instance;
    }

    //json config
    private static final String KEY_CLOUD_JSON_CONFIG_VER = "quick_pic_cloud_json_config_ver";
    /**
     * Stored key strings are used exactly as written; changing any of them makes already saved
     * values unreachable.
     */
    private static final String KEY_CLOUD_JSON_CONFIG_LAST_REQUEST_TIME = "quick_pic_cloud_json_last_tequest_time";
    private static final String KEY_CLOUD_JSON_CONFIG_STR = "quick_pic_cloud_json_config_str";

    /**
     * Returns an empty string when no config has been saved.
     */
    public String getCloudJsonConfigStr() {
        return getString(KEY_CLOUD_JSON_CONFIG_STR, "");
    }

    public void setCloudJsonConfigStr(String cloudJsonConfigStr) {
        putString(KEY_CLOUD_JSON_CONFIG_STR, cloudJsonConfigStr);
    }

    /**
     * Returns 0 when no request time has been saved.
     */
    public long getCloudJsonLastRequestTime() {
        return getLong(KEY_CLOUD_JSON_CONFIG_LAST_REQUEST_TIME, 0);
    }

    public void setCloudJsonLastRequestTime(long cloudJsonLastRequestTime) {
        putLong(KEY_CLOUD_JSON_CONFIG_LAST_REQUEST_TIME, cloudJsonLastRequestTime);
    }

    /**
     * Empty string when no version has been stored.
     */
    public String getCloudJsonConfigVer() {
        return getString(KEY_CLOUD_JSON_CONFIG_VER, "");
    }

    public void setCloudJsonConfigVer(String cloudJsonConfigVer) {
        putString(KEY_CLOUD_JSON_CONFIG_VER, cloudJsonConfigVer);
    }

    //key
    private static final String KEY_IS_ALREADY_GUIDE_SETTING_DEFAULT_GALLERY = "key_is_already_guide_setting_default_gallery";
    private static final String KEY_QUICKPIC_ONCE_IS_DEFAULT_GALLERY = "key_quickpic_once_is_defaultgallery";
    private static final String KEY_QUICKPIC_DEFAULT_GALLERY_PREV_REPORT_DATE = "key_defaultgallery_prev_report_date";
    private static final String KEY_SHOW_SDCARD_ACCESS_COUNT = "key_show_sdcard_access_count";
    private static final String KEY_SDCARD_WRITING_PERMISSION_44 = "key_sdcard_writing_permission_44";
    private static final String KEY_FLOATING_CONTROL_TABTIME = "floating_control_tag_timestamp";
    private static final String KEY_FIRST_OPEN_QUICKPIC_TIME = "key_first_open_quickpic_time";
    private static final String KEY_QUICK_PIC_INSTALL_FROM_CM = "key_quick_pic_install_from_cm";
    private static final String KEY_QUICK_PIC_INSTALL_FROM_CM_10G = "key_quick_pic_install_from_cm_10g";
    private static final String KEY_QUICK_PIC_INSTALL_FROM_CM_10G_ISNEED_OPEN_CLOUDGALLERY = "key_quick_pic_install_from_cm_10g_isneed_open_cloudgallery";
    private static final String KEY_QUICK_PIC_INSTALL_FROM_CM_GET_SPACE_RESULT = "key_quick_pic_install_from_cm_get_space_result";
    private static final String KEY_QUICK_PIC_INSTALL_FROM_CM_GET_10G_SPACE_RESULT = "key_quick_pic_install_from_cm_get_10g_space_result";
    private static final String KEY_QUICK_PIC_SPACE_IS_AWARD_COMPLETED = "key_quick_pic_space_is_award_completed";
    private static final String KEY_QUICK_PIC_IS_NEED_HANDLE_INSTALL_FROM_CM = "key_quick_pic_is_need_handle_install_from_cm"; // 新安装quickpic默认置为true
    private static final String KEY_FIRST_MATCH_GALLERY_AND_CAMERA_INFO = "is_first_match_gallery_and_camera_info";
    private static final String KEY_CMQP_UNREADABLE_APP_REPORT = "is_cmqpunreadableapp_report";
    private static final String KEY_IS_CLICK_CAMERA_BTN = "is_click_camera_btn";
    private static final String KEY_REPORT_BROWSERMODE_EX_SORTORDER = "report_browserMode_ex_sortOrder_time";

    private static final String KEY_LAST_GALLERY_INFO_REPORT_TIME = "last_gallery_info_report_time";
    private static final String KEY_CLOUD_PHOTOS_ALBUM_DOT_FIRST_SHOW = "cloud_photos_album_dot_first_show";
    private static final String SHOW_APP_INFO_PROBABILITY_VALUE = "show_app_info_probability_value";
    private static final String KEY_SHOWED_APP_INFO_VERSION = "showed_app_info_version";

    private static final String KEY_CMCM_CLOUD_SOCIAL_TXT_ID = "cmcm_cloud_social_txt_id";
    private static final String KEY_CLOUD_PHOTOS_ALBUM_TIP_FIRST_SHOW = "cloud_photos_album_tip_first_show";

    /**
     * False until setDefaultGalleryGuideDone(true) is called.
     */
    public boolean isDefaultGalleryGuideDone() {
        return getBoolean(KEY_IS_ALREADY_GUIDE_SETTING_DEFAULT_GALLERY, false);
    }

    /**
     * Overwrites the stored flag; passing false makes isDefaultGalleryGuideDone report not done
     * again.
     */
    public void setDefaultGalleryGuideDone(boolean isDone) {
        putBoolean(KEY_IS_ALREADY_GUIDE_SETTING_DEFAULT_GALLERY, isDone);
    }


    /**
     * False until setQuickPicOnceIsDefaultGallery stores a value.
     */
    public boolean isQuickPicOnceDefaultGallery() {
        return getBoolean(KEY_QUICKPIC_ONCE_IS_DEFAULT_GALLERY, false);
    }

    public void setQuickPicOnceIsDefaultGallery(boolean isDefaultGallery) {
        putBoolean(KEY_QUICKPIC_ONCE_IS_DEFAULT_GALLERY, isDefaultGallery);
    }
    /**
     * Empty string until a date is stored; the value is kept as the caller's string without
     * parsing.
     */
    public String getDefaultGalleryPrevReportDate() {
        return getString(KEY_QUICKPIC_DEFAULT_GALLERY_PREV_REPORT_DATE, "");
    }
    public void setDefaultGalleryPrevReportDate(String date) {
        putString(KEY_QUICKPIC_DEFAULT_GALLERY_PREV_REPORT_DATE, date);
    }

    /**
     * Returns 0 until a count is stored; the setter overwrites rather than increments, so callers
     * add one themselves.
     */
    public int getSdcardAccessShowCount() {
        return getInt(KEY_SHOW_SDCARD_ACCESS_COUNT, 0);
    }

    public void setSdcardAccessShowCount(int count) {
        putInt(KEY_SHOW_SDCARD_ACCESS_COUNT, count);
    }

    /**
     * False until setSdcardWritingPermission44(true) is stored.
     */
    public boolean isSdcardWritingPermission44() {
        return getBoolean(KEY_SDCARD_WRITING_PERMISSION_44, false);
    }

    public void setSdcardWritingPermission44(boolean bool) {
        putBoolean(KEY_SDCARD_WRITING_PERMISSION_44, bool);
    }

    /**
     * 0 when no timestamp has been stored.
     */
    public long getFloatingControlTagTimestamp() {
        return getLong(KEY_FLOATING_CONTROL_TABTIME, 0);
    }

    public void setFloatingControlTagTimestamp(long timestamp) {
        putLong(KEY_FLOATING_CONTROL_TABTIME, timestamp);
    }

    /**
     * 0 until a first-open time is stored.
     */
    public long getFirstOpenQuickPicTime() {
        return getLong(KEY_FIRST_OPEN_QUICKPIC_TIME, 0);
    }

    public void setFirstOpenQuickPicTime(long time) {
        putLong(KEY_FIRST_OPEN_QUICKPIC_TIME, time);
    }

    /**
     * False until explicitly set.
     */
    public boolean isQuickPicInstallFromCm() {
        return getBoolean(KEY_QUICK_PIC_INSTALL_FROM_CM, false);
    }

    public void setQuickPicInstallFromCm(boolean isInstallFromCm) {
        putBoolean(KEY_QUICK_PIC_INSTALL_FROM_CM, isInstallFromCm);
    }

    /**
     * Read through this name but written by setQuickPicInstall10g; both use one key.
     */
    public boolean isQuickPicInstallFromCm10g() {
        return getBoolean(KEY_QUICK_PIC_INSTALL_FROM_CM_10G, false);
    }

    public void setQuickPicInstall10g(boolean isInstallFromCm10g) {
        putBoolean(KEY_QUICK_PIC_INSTALL_FROM_CM_10G, isInstallFromCm10g);
    }

    /**
     * Written by setQuickPicInstall10gNeedOpenCloudGallery; false when absent.
     */
    public boolean isNeedOpenCloudGallery10g() {
        return getBoolean(KEY_QUICK_PIC_INSTALL_FROM_CM_10G_ISNEED_OPEN_CLOUDGALLERY, false);
    }

    public void setQuickPicInstall10gNeedOpenCloudGallery(boolean isNeedOpenCloudGallery) {
        putBoolean(KEY_QUICK_PIC_INSTALL_FROM_CM_10G_ISNEED_OPEN_CLOUDGALLERY, isNeedOpenCloudGallery);
    }

    /**
     * False until marked completed.
     */
    public boolean isQuickPicSpaceAwardCompleted() {
        return getBoolean(KEY_QUICK_PIC_SPACE_IS_AWARD_COMPLETED, false);
    }

    public void setQuickPicSpaceAwardCompleted(boolean isAwardCompleted) {
        putBoolean(KEY_QUICK_PIC_SPACE_IS_AWARD_COMPLETED, isAwardCompleted);
    }

    public boolean isQuickPicNeedHandleInstallFromCm() {
        return getBoolean(KEY_QUICK_PIC_IS_NEED_HANDLE_INSTALL_FROM_CM, true);
    }

    /**
     * Passing false overrides the true default from then on.
     */
    public void setQuickPicNeedHandleInstallFromCm(boolean isNeedHandledInstallFromCm) {
        putBoolean(KEY_QUICK_PIC_IS_NEED_HANDLE_INSTALL_FROM_CM, isNeedHandledInstallFromCm);
    }

    /**
     * Returns 3, not 0, when no result has been stored.
     */
    public int getQuickPicInstallSpaceResult() {
        return getInt(KEY_QUICK_PIC_INSTALL_FROM_CM_GET_SPACE_RESULT, 3);
    }

    public void setQuickPicInstallGetSpaceResult(int result) {
        putInt(KEY_QUICK_PIC_INSTALL_FROM_CM_GET_SPACE_RESULT, result);
    }

    /**
     * Same default of 3 as the other space result.
     */
    public int getQuickPicInstall10gSpaceResult() {
        return getInt(KEY_QUICK_PIC_INSTALL_FROM_CM_GET_10G_SPACE_RESULT, 3);
    }

    public void setQuickPicInstall10gSpaceResult(int result) {
        putInt(KEY_QUICK_PIC_INSTALL_FROM_CM_GET_10G_SPACE_RESULT, result);
    }

    private final static String HOME_CLOUD_SPACE_SHOW = "home_cloud_space_show";
    /**
     * True until a value is stored.
     */
    public boolean isHomeCloudSpaceShow(){
        return getBoolean(HOME_CLOUD_SPACE_SHOW,true);
    }

    /**
     * Alias of isHomeCloudSpaceShow, with the same key and default true.
     */
    public boolean isCloudSpaceShown() {
        return isHomeCloudSpaceShow();
    }

    public void setHomeCloudSpaceShow(boolean isShow) {
        putBoolean(HOME_CLOUD_SPACE_SHOW, isShow);
    }

    /**
     * Alias setter; writes the same key as setHomeCloudSpaceShow, so either name changes what both
     * getters return.
     */
    public void setCloudSpaceShown(boolean isShow) {
        setHomeCloudSpaceShow(isShow);
    }


    /**
     * The key string differs from the constant name; only the string decides where values are
     * stored.
     */
    private static final String KEY_IS_SET_PASSWORD_GUIDE_TIPS_NEW = "setting_new_tips_of_hidecloudspace_and_setpwd";
    public boolean isHideCloudSpaceAndSetPwdTipsNew() {
        return getBoolean(KEY_IS_SET_PASSWORD_GUIDE_TIPS_NEW, true);
    }

    /**
     * Alias of isHideCloudSpaceAndSetPwdTipsNew with the same key and default.
     */
    public boolean shouldShowHideSpaceTips() {
        return isHideCloudSpaceAndSetPwdTipsNew();
    }

    public void setHideCloudSpaceAndSetPwdTips(boolean isShow) {
        putBoolean(KEY_IS_SET_PASSWORD_GUIDE_TIPS_NEW, isShow);
    }

    /**
     * Forwards to setHideCloudSpaceAndSetPwdTips, so both setters write one key.
     */
    public void setShowHideSpaceTips(boolean isShow) {
        setHideCloudSpaceAndSetPwdTips(isShow);
    }

    private static final String KEY_QUICKPIC_FIRST_TIME_SHOW_RECENT_TIPS = "key_is_first_time_show_recent_tips";
    /**
     * True before any write, so the first reader sees true.
     */
    public boolean isFirstTimeShowRecentTips() {
        return getBoolean(KEY_QUICKPIC_FIRST_TIME_SHOW_RECENT_TIPS, true);
    }
    public void setFirstTimeShowRecentTips(boolean isFirstTime) {
        putBoolean(KEY_QUICKPIC_FIRST_TIME_SHOW_RECENT_TIPS, isFirstTime);
    }

    private static final String CLOUD_SPACE_MORE_RED_TIPS = "cloud_space_more_small_red_tips";
    public boolean isCloudSpaceMoreSmallRedTips() {
        return getBoolean(CLOUD_SPACE_MORE_RED_TIPS, true);
    }

    /**
     * Alias of isCloudSpaceMoreSmallRedTips; returns true until
     * setCloudSpaceMoreSmallRedTips(false) is stored.
     */
    public boolean isMenuRedTipsShown() {
        return isCloudSpaceMoreSmallRedTips();
    }

    public void setCloudSpaceMoreSmallRedTips(boolean bshow) {
        putBoolean(CLOUD_SPACE_MORE_RED_TIPS, bshow);
    }

    private static final String KEY_IS_FIRST_TIME_CLICK_RECENT_BTN = "key_is_first_time_click_recent_btn";
    /**
     * True until setFirstTimeClickRecentBtn(false) is stored.
     */
    public boolean isFirstTimeClickRecentBtn() {
        return getBoolean(KEY_IS_FIRST_TIME_CLICK_RECENT_BTN, true);
    }
    public void setFirstTimeClickRecentBtn(boolean isFirstTime) {
        putBoolean(KEY_IS_FIRST_TIME_CLICK_RECENT_BTN, isFirstTime);
    }

    /**
     * This and the next accessors use inline literal keys; each setter and getter must repeat its
     * literal exactly, as setCloudImTxt and getCloudImTxt do.
     */
    public void setCloudImTxt(String imTxt) {
        putString("cmcm_cloud_im_txt", imTxt);
    }
    public boolean isCloudLoadPicCompleteSuccess() {
        return getBoolean("cmcm_cloud_load_cloud_pic_complete_success", false);
    }
    /**
     * Shares its inline key with isCloudLoadPicCompleteSuccess.
     */
    public void setCloudLoadPicCompleteSuccess(boolean isSuccess) {
        putBoolean("cmcm_cloud_load_cloud_pic_complete_success", isSuccess);
    }
    public String getCloudRandomNum() {
        // Default is the string "0", not an empty string; a caller parsing it as a number gets 0
        // when unset.
        return getString("cmcm_cloud_random_num", "0");
    }
    /**
     * Stored as a String; no numeric check is made.
     */
    public void setCloudRandomNum(String randomNum) {
        putString("cmcm_cloud_random_num", randomNum);
    }
    /**
     * False until setCloudLoadPicEnd(true) is stored.
     */
    public boolean isCloudLoadPicEnd() {
        return getBoolean("cmcm_cloud_load_cloud_pic_end", false);
    }

    /**
     * Alias of isCloudLoadPicEnd with the same key and default.
     */
    public boolean isFirstLoadDone() {
        return isCloudLoadPicEnd();
    }
    public void setCloudLoadPicEnd(boolean isEnd) {
        putBoolean("cmcm_cloud_load_cloud_pic_end", isEnd);
    }
    public void setCloudHasReceive(boolean hasReceive) {
        putBoolean("cmcm_cloud_has_receive", hasReceive);
    }
    /**
     * Reads the key written by setCloudHasReceive; false when never written.
     */
    public boolean hasCloudReceive() {
        return getBoolean("cmcm_cloud_has_receive", false);
    }
    /**
     * Empty string when no text is stored; setCloudImTxt writes the same inline key.
     */
    public String getCloudImTxt() {
        return getString("cmcm_cloud_im_txt", "");
    }

    public void setPreSuccessBackupPicCount(int preSuccessBackupPicCount) {
        putInt("pre_success_backup_pic_count", preSuccessBackupPicCount);
    }

    /**
     * The key is built from flag, e.g. flag "a" reads "two_digits_random_a", so different flags
     * are stored separately and a null flag gives "two_digits_random_null"; returns 0 when unset.
     */
    public int getTwoDigitsRandom(String flag) {
        return getInt("two_digits_random_" + flag, 0);
    }
    /**
     * Must get the same flag as the read to reach the same key.
     */
    public void setTwoDigitsRandom(String flag, int random) {
        putInt("two_digits_random_" + flag, random);
    }
    /**
     * Inline key, separate from the constant key used by the social text id accessors.
     */
    public String getCloudSocialTxt() {
        return getString("cmcm_cloud_social_txt", "");
    }
    public void setCloudSocialTxt(String txt) {
        putString("cmcm_cloud_social_txt", txt);
    }

    private static final String KEY_INVITE_CODE_OWNER = "invide_code_owener";
    /**
     * Empty string when no owner has been stored.
     */
    public String getInviteCodeOwner() {
        return getString(KEY_INVITE_CODE_OWNER,"");
    }

    public void setInviteCodeOwner(String name) {
        putString(KEY_INVITE_CODE_OWNER,name);
    }

    private static final String KEY_INVITE_CODE_GIFTCODE = "invide_gift_code";
    /**
     * Empty string when no gift code has been stored.
     */
    public String getInviteGiftCode() {
        return getString(KEY_INVITE_CODE_GIFTCODE,"");
    }

    public void setInviteGiftCode(String giftCode) {
        putString(KEY_INVITE_CODE_GIFTCODE,giftCode);
    }

    private static final String KEY_RECENT_PHOTO_TIME = "recent_photo_time";

    public void setRecentPhotoTime(long time) {
        putLong(KEY_RECENT_PHOTO_TIME, time);
    }

    private static final String KEY_RECENT_PHOTO_HAD_SHOW = "recent_photo_had_show";

    /**
     * Returns true before any write.
     */
    public boolean isRecentPhotoHadShow() {
        return getBoolean(KEY_RECENT_PHOTO_HAD_SHOW, true);
    }

    public void setRecentPhotoHadShow(boolean isShow) {
        putBoolean(KEY_RECENT_PHOTO_HAD_SHOW, isShow);
    }

    private static final String KEY_NEED_SHOW_START_WELCOME_USE_DIALOG = "need_show_start_welcome_use_dialog";
    public void setNeedShowStartWelcomeDialog(boolean isShow) {
        putBoolean(KEY_NEED_SHOW_START_WELCOME_USE_DIALOG, isShow);
    }

    /**
     * Inline key shared with setCloudPhotoGridPromotionRead; false until marked read.
     */
    public boolean isCloudPhotoGridPromotionRead() {
        return getBoolean("cmcm_photo_grid_promotino_has_read_data", false);
    }

    public void setCloudPhotoGridPromotionRead(boolean isRead) {
        putBoolean("cmcm_photo_grid_promotino_has_read_data", isRead);
    }

    /**
     * True until set false.
     */
    public boolean isCloudResultChooseFolderCardShow() {
        return getBoolean("cmcm_cloud_result_choose_folder_card_show", true);
    }

    public void setCloudResultChooseFolderCardShow(boolean needShow) {
        putBoolean("cmcm_cloud_result_choose_folder_card_show", needShow);
    }

    /**
     * True until set false.
     */
    public boolean isCloudGalleryMainEnterSettingShow() {
        return getBoolean("cmcm_cloud_gallery_main_enter_setting_show", true);
    }

    public void setCloudGalleryMainEnterSettingShow(boolean isShow) {
        putBoolean("cmcm_cloud_gallery_main_enter_setting_show", isShow);
    }


    private static final String KEY_CMCM_CLOUD_SHARE_INTRO_NEED_SHOW = "cmcm_cloud_share_intro_need_show";
    /**
     * True until the intro is marked as not needed.
     */
    public boolean isCloudShareIntroNeedShow() {
        return getBoolean(KEY_CMCM_CLOUD_SHARE_INTRO_NEED_SHOW, true);
    }

    public void setCloudShareIntroNeedShow(boolean isShow) {
        putBoolean(KEY_CMCM_CLOUD_SHARE_INTRO_NEED_SHOW, isShow);
    }

    private static final String KEY_FIRST_TIME_SHOW_ENTER_FOR_AUTO_BACK = "is_first_show_enter_for_auto_back";
    /**
     * True until setFirstShowEnterForAutoBack(false) is stored.
     */
    public boolean isFirstShowEnterForAutoBack() {
        return getBoolean(KEY_FIRST_TIME_SHOW_ENTER_FOR_AUTO_BACK, true);
    }

    public void setFirstShowEnterForAutoBack(boolean needShow) {
        putBoolean(KEY_FIRST_TIME_SHOW_ENTER_FOR_AUTO_BACK, needShow);
    }

    /**
     * Uses the constant key, while the im text id below uses an inline literal; both read back 0
     * when unset.
     */
    public void setCloudSocialTxtId(int id) {
        putInt(KEY_CMCM_CLOUD_SOCIAL_TXT_ID, id);
    }

    public int getCloudSocialTxtId() {
        return getInt(KEY_CMCM_CLOUD_SOCIAL_TXT_ID, 0);
    }

    public void setCloudImTxtId(int id) {
        putInt("cmcm_cloud_im_txt_id", id);
    }

    /**
     * Overwrites the count; a caller wanting to increment reads getRecentPhotosEnterCount first.
     */
    public void setRecentPhotosEnterCount(int count) {
        putInt("enter_recent_photos_count", count);
    }

    public int getRecentPhotosEnterCount() {
        return getInt("enter_recent_photos_count", 0);
    }

    public int getCloudImTxtId() {
        return getInt("cmcm_cloud_im_txt_id", 0);
    }

    public void setFirstMatchGalleryAndCameraInfo(boolean isFirst) {
        putBoolean(KEY_FIRST_MATCH_GALLERY_AND_CAMERA_INFO, isFirst);
    }

    /**
     * False until set.
     */
    public boolean isFirstMatchGalleryAndCameraInfo() {
        return getBoolean(KEY_FIRST_MATCH_GALLERY_AND_CAMERA_INFO, false);
    }

    /**
     * Stores a long under this key; getCmqpUnreadableAppReportTime returns 0 until a time is
     * written.
     */
    public void setCmqpUnreadableAppReportTime(long time) {
        putLong(KEY_CMQP_UNREADABLE_APP_REPORT, time);
    }

    public long getCmqpUnreadableAppReportTime() {
        return getLong(KEY_CMQP_UNREADABLE_APP_REPORT, 0);
    }
    public void setClickCameraBtn(boolean isClick) {
        putBoolean(KEY_IS_CLICK_CAMERA_BTN, isClick);
    }

    /**
     * False until setClickCameraBtn(true) is stored.
     */
    public boolean isClickCameraBtn() {
        return getBoolean(KEY_IS_CLICK_CAMERA_BTN, false);
    }

    /**
     * 0 when no time has been stored.
     */
    public long getBrowserModeExSortOrderTime() {
        return getLong(KEY_REPORT_BROWSERMODE_EX_SORTORDER, 0);
    }

    public void setBrowserModeExSortOrderTime(long time) {
        putLong(KEY_REPORT_BROWSERMODE_EX_SORTORDER, time);
    }

    /**
     * 0 until a report time is stored.
     */
    public long getLastGalleryInfoReportTime() {
        return getLong(KEY_LAST_GALLERY_INFO_REPORT_TIME, 0);
    }

    public void setLastGalleryInfoReportTime(long time) {
        putLong(KEY_LAST_GALLERY_INFO_REPORT_TIME, time);
    }

    public boolean isCloudPhotosAlbumDotFirstShow() {
        return getBoolean(KEY_CLOUD_PHOTOS_ALBUM_DOT_FIRST_SHOW, true);
    }

    /**
     * Alias of isCloudPhotosAlbumDotFirstShow; true until the dot flag is set false.
     */
    public boolean isTagRedDotShown() {
        return isCloudPhotosAlbumDotFirstShow();
    }

    public void setCloudPhotosAlbumDotFirstShow(boolean isFirstShow) {
        putBoolean(KEY_CLOUD_PHOTOS_ALBUM_DOT_FIRST_SHOW, isFirstShow);
    }


    /**
     * 0 when no value has been stored.
     */
    public int getShowAppInfoProbabilityValue() {
        return getInt(SHOW_APP_INFO_PROBABILITY_VALUE, 0);
    }

    /**
     * Stores the value as given; no range is checked.
     */
    public void setShowAppInfoProbabilityValue(int probabilityValue) {
        putInt(SHOW_APP_INFO_PROBABILITY_VALUE, probabilityValue);
    }


    public int getShowedAppInfoVersion() {
        // Returns -1 when absent, so any stored version code, including 0, differs from the
        // default.
        return getInt(KEY_SHOWED_APP_INFO_VERSION, -1);
    }

    public void setShowedAppInfoVersion(int versionCode) {
        putInt(KEY_SHOWED_APP_INFO_VERSION, versionCode);
    }


    /**
     * True until set false.
     */
    public boolean isCloudPhotosAlbumTipFirstShow() {
        return getBoolean(KEY_CLOUD_PHOTOS_ALBUM_TIP_FIRST_SHOW, true);
    }

    public void setCloudPhotosAlbumTipFirstShow(boolean needShow) {
        putBoolean(KEY_CLOUD_PHOTOS_ALBUM_TIP_FIRST_SHOW, needShow);
    }

    //five star dialog
    private static final String KEY_HAS_CLICK_FIVE_STAR_DIALOG_RATE_BTN = "has_click_five_star_dialog_rate_btn";
    /**
     * Always writes true; no method here writes false to this key.
     */
    public void setFiveStarDialogRateBtnClicked() {
        putBoolean(KEY_HAS_CLICK_FIVE_STAR_DIALOG_RATE_BTN, true);
    }

    public boolean hasClickFiveStarDialogRateBtn() {
        return getBoolean(KEY_HAS_CLICK_FIVE_STAR_DIALOG_RATE_BTN, false);
    }

    /**
     * Alias of hasClickFiveStarDialogRateBtn with the same key and default.
     */
    public boolean hasClickedFiveStarRateBtn() {
        return hasClickFiveStarDialogRateBtn();
    }

    /**
     * Read only here; 0 when the show time key is absent.
     */
    public long getFiveStarDialogShowTime() {
        return getLong("five_star_dialog_show_time", 0);
    }

    /**
     * Read only here; 0 when no show count is stored.
     */
    public int getFiveStarDialogShowCount() {
        return getInt("five_star_dialog_show_count", 0);
    }

    //photo-trim
    private static final String KEY_PHOTO_TRIM_AUTO_BACKUP_TIPS = "phototrim_key_is_need_show_auto_backup_setting_tips";
    /**
     * True until set false.
     */
    public boolean isPhotoTrimAutoBackupTipsNeeded() {
        return getBoolean(KEY_PHOTO_TRIM_AUTO_BACKUP_TIPS, true);
    }

    public void setPhotoTrimAutoBackupTipsNeeded(boolean isNeeded) {
        putBoolean(KEY_PHOTO_TRIM_AUTO_BACKUP_TIPS, isNeeded);
    }

    /**
     * Stored under a different key from setPhotoTrimCloudGallerySpaceAll, so the two totals never
     * overwrite each other.
     */
    public void setPhotoTrimUserLastSpaceAll(long spaceAll) {
        putLong("phototrim_key_user_last_space_all", spaceAll);
    }

    /**
     * Reads the value stored by setPhotoTrimUserLastSpaceAll; 0 when absent.
     */
    public long getPhotoTrimUserSpaceAll() {
        return getLong("phototrim_key_user_last_space_all", 0);
    }

    public long getPhotoTrimCloudGallerySpaceAll() {
        return getLong("phototrim_key_user_cloud_gallery_last_space_all", 0);
    }

    public void setPhotoTrimCloudGallerySpaceAll(long spaceAll) {
        putLong("phototrim_key_user_cloud_gallery_last_space_all", spaceAll);
    }

    /**
     * 0 until a report time is stored.
     */
    public long getReportCloudSpaceUsageTime() {
        return getLong("report_cloud_space_usage_time", 0);
    }

    public void setReportCloudSpaceUsageTime(long reportTime) {
        putLong("report_cloud_space_usage_time", reportTime);
    }

    /**
     * -1 when absent, so a stored 0 stays distinct from unset.
     */
    public int getCloudSpaceGuideShow() {
        return getInt("cloud_space_guide_show", -1);
    }

    /**
     * Any int can be stored, including -1, which then reads the same as unset.
     */
    public void setCloudSpaceGuideShow(int show) {
        putInt("cloud_space_guide_show", show);
    }
    /**
     * 0 until a share show time is stored; the edit show time has its own key.
     */
    public long getFolderShareShowTime() {
        return getLong("folder_interaction_share_show_time", 0);
    }

    public void setFolderShareShowTime(long shareShowTime) {
        putLong("folder_interaction_share_show_time", shareShowTime);
    }

    /**
     * 0 until an edit show time is stored.
     */
    public long getFolderEditShowTime() {
        return getLong("folder_interaction_edit_show_time", 0);
    }

    public void setFolderEditShowTime(long editShowTime) {
        putLong("folder_interaction_edit_show_time", editShowTime);
    }

    /**
     * Persisted under this exact upper-case string, unlike the lower-case keys around it.
     */
    private static final String KEY_LATEST_CLOUD_VERSION = "KEY_LASTEST_CLOUD_VERSION";
    private static final String KEY_OLDER_CLOUD_VERSION = "older_cloud_version";

    /**
     * -1 when no latest version is stored.
     */
    public int getLatestCloudVersion() {
        return getInt(KEY_LATEST_CLOUD_VERSION, -1);
    }

    public void setLatestCloudVersion(int versionCode) {
        putInt(KEY_LATEST_CLOUD_VERSION, versionCode);
    }

    /**
     * -1 when no older version is stored; the two versions are kept under separate keys.
     */
    public int getOlderCloudVersion() {
        return getInt(KEY_OLDER_CLOUD_VERSION, -1);
    }

    public void setOlderCloudVersion(int versionCode) {
        putInt(KEY_OLDER_CLOUD_VERSION, versionCode);
    }

    private static final String KEY_HIDE_CLOUD_SPACE_FLAG = "hide_cloud_space_flag";

    /**
     * False until set.
     */
    public boolean isHideCloudSpaceFlag() {
        return getBoolean(KEY_HIDE_CLOUD_SPACE_FLAG, false);
    }

    public void setHideCloudSpaceFlag(boolean hide) {
        putBoolean(KEY_HIDE_CLOUD_SPACE_FLAG, hide);
    }

    /**
     * Set when a share page or the share guide is left with back, and cleared once the share
     * prompt has been offered.
     */
    private static final String KEY_SHOULD_SHOW_SHARE_PROMPT = "should_show_share_prompt";

    /**
     * False when the key has never been written.
     */
    public boolean shouldShowSharePrompt() {
        return getBoolean(KEY_SHOULD_SHOW_SHARE_PROMPT, false);
    }

    /**
     * Writing false clears the flag; the two aliases below write through here.
     */
    public void setShouldShowSharePrompt(boolean show) {
        putBoolean(KEY_SHOULD_SHOW_SHARE_PROMPT, show);
    }

    /**
     * Alias of setShouldShowSharePrompt; writes the same key.
     */
    public void setShareGuideBackPressed(boolean show) {
        setShouldShowSharePrompt(show);
    }

    /**
     * Another alias for the same key, so setShareTipsPending(false) also clears what
     * setShareGuideBackPressed(true) set.
     */
    public void setShareTipsPending(boolean show) {
        setShouldShowSharePrompt(show);
    }

    /**
     * Read only here; false when the key is absent.
     */
    public boolean isSharePromptTurnedOff() {
        return getBoolean("share_prompt_turned_off", false);
    }

    /**
     * Defaults to true, so reporting reads as enabled before any value is stored.
     */
    public boolean isTagReportEnabled() {
        return getBoolean("cloud_tag_report_enabled", true);
    }

    public void setTimelineShown(boolean shown) {
        putBoolean("cloud_timeline_shown", shown);
    }

    private static final String KEY_BACK_PRESS_COUNT = "back_press_count";

    /**
     * 0 until a count is stored; setBackPressCount overwrites rather than adds.
     */
    public int getBackPressCount() {
        return getInt(KEY_BACK_PRESS_COUNT, 0);
    }

    public void setBackPressCount(int count) {
        putInt(KEY_BACK_PRESS_COUNT, count);
    }
}
