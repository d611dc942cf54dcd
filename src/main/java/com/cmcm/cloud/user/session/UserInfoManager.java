/*
 * Persists the signed-in account as key-value entries in the shared UserInfoStore and rebuilds a
 * LoginResult from them. saveAccountInfo maps each getter of the result to a store key, and
 * toAccountInfo reads the same keys back through the paired setters, so both methods must change
 * together. display_name and user_face are encoded with StringCodec on write and decoded on read;
 * other values are stored as given. Before the account type and name are overwritten, their
 * previous values are copied to pre_ keys. clearUserInfo hands a fixed key list to the store.
 */
package com.cmcm.cloud.user.session;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.core.util.StringCodec;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.user.api.parser.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class UserInfoManager {

    private static UserInfoManager instance = null;
    private UserInfoStore store = null;


    /**
     * Creates the instance lazily. The context passed on later calls is ignored.
     */
    public static synchronized UserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoManager(context);
        }
        return instance;
    }


    private UserInfoManager(Context context) {
        store = UserInfoStore.getInstance(context);
    }


    private void savePayType(int type) {
        store.putInt("userinfo_pay_type", type);
    }


    private void savePayExpireTime(long time) {
        store.putLong("userinfo_pay_expire_time", time);
    }


    private void saveProductId(String id) {
        store.putString("userinfo_product_id", id);
    }


    private void saveSpaceUsed(long space) {
        store.putLong("userinfo_space_used", space);
    }


    private long loadPayExpireTime() {
        return store.getLong("userinfo_pay_expire_time", 0);
    }


    private int loadPayType() {
        return store.getInt("userinfo_pay_type", 0);
    }


    private String loadProductId() {
        return store.getString("userinfo_product_id", null);
    }


    public long loadSpaceUsed() {
        return store.getLong("userinfo_space_used", 0);
    }

    /**
     * Returns the same value as loadSpaceUsed, which saveAccountInfo fills from getServerTime.
     */
    public long getUsedQuota() {
        return loadSpaceUsed();
    }


    public void saveAccountChange(int changed) {
        store.putInt("account_change", changed);
    }


    /**
     * Also records the current time in quota_time, which isQuotaFresh compares against.
     * saveAccountInfo writes space_quota without touching quota_time.
     */
    public void saveSpaceQuota(long quota) {
        store.putLong("space_quota", quota);
        store.putLong("quota_time", System.currentTimeMillis());
    }


    /**
     * A null info is ignored, and nothing already stored changes.
     */
    public void saveAccountInfo(LoginResult info) {
        if (info == null) {
            return;
        }

        // The old type is copied whenever it differs. This includes a first save, when the default
        // 0 differs from the new type.
        int newType = info.getType();
        int oldType = loadAccountType();
        if (oldType != newType) {
            savePreAccountType(oldType);
        }
        store.putInt("account_type", newType);

        // The old name is copied only when it is non-empty and different, so the first sign-in
        // leaves pre_account_name untouched.
        String newName = info.getUserId();
        String oldName = loadAccountName();
        if (!TextUtils.isEmpty(oldName) && !oldName.equals(newName)) {
            savePreAccountName(oldName);
        }
        store.putString("account_name", newName);

        String displayName = StringCodec.encode(info.getAccount());
        store.putString("display_name", displayName);

        // The token is stored as given, not encoded, which matches loadToken returning it without
        // decoding.
        String encoded = info.getToken();
        store.putString("token", encoded);

        // For an empty face value, a default marker is written to user_face_path. user_face is
        // still written below, with the encoded empty or null value.
        String face = info.getMobile();
        if (TextUtils.isEmpty(face)) {
            encoded = StringCodec.encode("default_avatar_path");
            store.putString("user_face_path", encoded);
        }
        encoded = StringCodec.encode(face);
        store.putString("user_face", encoded);
        // The same getNickname value fills both user_email and pre_email.
        store.putString("user_email", info.getNickname());
        store.putString("pre_email", info.getNickname());
        store.putInt("user_email_verified", info.getVipLevel());
        // The key names, not the getter names, say where each value lives. toAccountInfo reverses
        // every pair; for example, space_quota comes back through setCreateTime and
        // space_left_size through setExpireTime.
        store.putLong("space_quota", info.getCreateTime());
        store.putLong("space_left_size", info.getExpireTime());
        LogUtils.logInfo(LogModule.login, "store user space info : left " + info.getExpireTime() + " " + info.getCreateTime());
        store.putString("secure_key", info.getAvatarUrl());
        store.putLong("space_old", info.getUpdateTime());
        store.putBoolean("space_change", info.isVerified());
        store.putBoolean("new_user", info.isActive());
        store.putString("invcode", info.getExtra());
        store.putInt("account_option", info.getLoginType());
        // These private helpers write userinfo_ keys, all four of which appear in the
        // clearUserInfo list.
        saveSpaceUsed(info.getServerTime());
        saveProductId(info.getSessionKey());
        // The result's error code is kept as userinfo_pay_type and restored into setErrorCode by
        // toAccountInfo.
        savePayType(info.getErrorCode());
        savePayExpireTime(info.getLoginTime());
    }


    public void savePreAccountName(String name) {
        store.putString("pre_account_name", name);
    }


    /**
     * Any non-empty token counts; nothing here checks whether it is still valid.
     */
    public boolean hasToken() {
        return !TextUtils.isEmpty(loadToken());
    }


    public int loadAccountChange() {
        return store.getInt("account_change", 0);
    }


    public void savePreAccountType(int type) {
        store.putInt("pre_account_type", type);
    }


    public void saveSpaceLeftSize(long size) {
        store.putLong("space_left_size", size);
    }

    public void setLeftSize(long size) {
        saveSpaceLeftSize(size);
    }


    public void savePreEmail(String email) {
        store.putString("pre_email", email);
    }


    public int loadAccountType() {
        return store.getInt("account_type", 0);
    }


    public String loadPreAccountName() {
        return store.getString("pre_account_name", null);
    }


    public int loadPreAccountType() {
        return store.getInt("pre_account_type", 0);
    }


    public String loadAccountName() {
        return store.getString("account_name", null);
    }


    public String loadDisplayName() {
        // saveAccountInfo stores this value encoded, so it is decoded here. A missing key passes
        // null to StringCodec.decode.
        String retStr = store.getString("display_name", null);
        return StringCodec.decode(retStr);
    }


    public String loadToken() {
        return store.getString("token", null);
    }


    public String loadSecureKey() {
        return store.getString("secure_key", null);
    }


    public String loadFacePath() {
        String retStr = store.getString("user_face", null);
        return StringCodec.decode(retStr);
    }


    public String loadEmail() {
        return store.getString("user_email", null);
    }


    public int loadEmailVerified() {
        return store.getInt("user_email_verified", 0);
    }


    /**
     * Returns true when saveSpaceQuota ran within the last 24 hours, which is 86,400,000 ms. With
     * no stored time, 0 is compared and the result is false.
     */
    public boolean isQuotaFresh() {
        long old = store.getLong("quota_time", 0);
        return System.currentTimeMillis() - old <= 86400000L;
    }


    public long loadSpaceQuota() {
        return store.getLong("space_quota", 0);
    }

    public long getTotalQuota() {
        return loadSpaceQuota();
    }


    public long loadSpaceLeftSize() {
        return store.getLong("space_left_size", 0);
    }

    public long getLeftSize() {
        return loadSpaceLeftSize();
    }


    public boolean isSpaceChanged() {
        return store.getBoolean("space_change", false);
    }


    public long loadSpaceOld() {
        return store.getLong("space_old", 0);
    }


    public boolean isNewUser() {
        return store.getBoolean("new_user", false);
    }


    public String loadInvcode() {
        return store.getString("invcode", "");
    }


    /**
     * Every field comes from the store, so values reflect the last saveAccountInfo or individual
     * save calls. Missing keys give each load method's default, such as 0, null or an empty
     * invcode.
     */
    public LoginResult toAccountInfo() {
        LoginResult res = new LoginResult();
        res.setType(loadAccountType());
        res.setUserId(loadAccountName());
        res.setAccount(loadDisplayName());
        res.setToken(loadToken());
        res.setMobile(loadFacePath());
        res.setNickname(loadEmail());
        res.setVipLevel(loadEmailVerified());
        res.setCreateTime(loadSpaceQuota());
        res.setExpireTime(loadSpaceLeftSize());
        res.setAvatarUrl(loadSecureKey());
        res.setUpdateTime(loadSpaceOld());
        res.setVerified(isSpaceChanged());
        res.setActive(isNewUser());
        res.setServerTime(loadSpaceUsed());
        res.setSessionKey(loadProductId());
        res.setErrorCode(loadPayType());
        res.setLoginTime(loadPayExpireTime());
        res.setExtra(loadInvcode());
        return res;
    }


    /**
     * The keys are passed to store.storeList. account_change, account_option, pre_email and the
     * pre_account keys are not in the list.
     */
    public void clearUserInfo() {
        List<String> keys = new ArrayList<String>();
        keys.add("account_name");
        keys.add("display_name");
        keys.add("account_type");
        keys.add("user_face");
        keys.add("token");
        keys.add("user_email");
        keys.add("user_email_verified");
        keys.add("space_quota");
        keys.add("space_left_size");
        keys.add("subs");
        keys.add("secure_key");
        keys.add("version_time");
        keys.add("quota_time");
        keys.add("subs_time");
        keys.add("space_old");
        keys.add("space_change");
        keys.add("new_user");
        keys.add("is_mobile");
        keys.add("mobile");
        keys.add("user_face_path");
        keys.add("userinfo_pay_expire_time");
        keys.add("userinfo_pay_type");
        keys.add("userinfo_product_id");
        keys.add("userinfo_space_used");
        keys.add("invcode");
        store.storeList(keys);
    }


    /**
     * Returns 6 when account_option was never stored.
     */
    public int loadAccountOption() {
        return store.getInt("account_option", 6);
    }

}
