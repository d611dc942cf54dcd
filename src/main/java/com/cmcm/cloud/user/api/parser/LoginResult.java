/*
 * Carries a signed-in user's session fields and moves them between Android components as a
 * Parcelable: writeToParcel writes all twenty fields in one fixed order, and the Parcel
 * constructor reads them back in that same order. fillFromResponse copies a parsed LoginResponse
 * into an instance and falls back to account and mobile values the caller supplies; RegisterClient
 * calls it after a successful registration. isValid and isComplete both check that userId and
 * token are present.
 */
package com.cmcm.cloud.user.api.parser;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.cloud.user.data.LoginParamCreator;

public class LoginResult implements Parcelable {
    private String token = null;
    private String userId = null;
    private String mobile = null;
    private String account = null;
    private String nickname = null;
    private int vipLevel = 0;
    private long createTime = 0;
    private long expireTime = 0;
    private String avatarUrl = null;
    private long updateTime = 0;
    /**
     * Set only by setLoginType and by unparcelling; fillFromResponse leaves it untouched, unlike
     * type.
     */
    private int  loginType = 0;

    private boolean verified = false;
    private boolean active = false;
    private boolean sync = false;
    private long serverTime = 0;

    private String sessionKey = null;
    private String extra = null;
    private int errorCode = 0;
    private long loginTime = 0;
    /**
     * Set by setType and by fillFromResponse's type argument; RegisterClient passes 6 on its
     * registration path.
     */
    private int type = 0;

    /**
     * Android looks up this static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new LoginParamCreator();

    public LoginResult() {}

    /**
     * Read order must match writeToParcel.
     */
    public LoginResult(Parcel in) {
        token = in.readString();
        userId = in.readString();
        mobile = in.readString();
        account = in.readString();
        nickname = in.readString();
        vipLevel = in.readInt();
        createTime = in.readLong();
        expireTime = in.readLong();
        avatarUrl = in.readString();
        updateTime = in.readLong();
        loginType = in.readInt();
        // Booleans travel as ints: writeToParcel writes 1 or 0, and any nonzero int reads back as
        // true.
        verified = in.readInt() != 0;
        active = in.readInt() != 0;
        sync = in.readInt() != 0;
        serverTime = in.readLong();
        sessionKey = in.readString();
        extra = in.readString();
        errorCode = in.readInt();
        loginTime = in.readLong();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(userId);
        dest.writeString(mobile);
        dest.writeString(account);
        dest.writeString(nickname);
        dest.writeInt(vipLevel);
        dest.writeLong(createTime);
        dest.writeLong(expireTime);
        dest.writeString(avatarUrl);
        dest.writeLong(updateTime);
        dest.writeInt(loginType);
        dest.writeInt(verified ? 1 : 0);
        dest.writeInt(active ? 1 : 0);
        dest.writeInt(sync ? 1 : 0);
        dest.writeLong(serverTime);
        dest.writeString(sessionKey);
        dest.writeString(extra);
        dest.writeInt(errorCode);
        dest.writeLong(loginTime);
        dest.writeInt(type);
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a result with userId "42" and a null token is
     * not valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setAccount(String accout) {
        this.account = accout;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Applies exactly the same test as isValid.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setToken(String token) {
        this.token = token;
    }
    public int getType() {
        return type;
    }
    /**
     * Writes loginType, not the type field, even though the parameter is named type.
     */
    public void setLoginType(int type) {
        this.loginType = type;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setNickname(String nickname) {
        this.nickname =nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Copies the server response; falls back to the given account and mobile
     * when the response has none.
     */
    public void fillFromResponse(LoginResponse response, final String account, final String mobile, final int type) {
        // A null response leaves every field unchanged, including type.
        if (response == null) return;
        this.type = type;
        this.userId = response.getUserId();
        // The account falls back when the response's account is null or empty: a response account
        // of "" with the argument "user1" gives "user1".
        this.account =  TextUtils.isEmpty(response.getAccount()) ? account : response.getAccount();
        this.token = response.getToken();
        // The mobile falls back only on null; an empty response mobile is kept as "", unlike the
        // account rule above.
        this.mobile = response.getMobile() == null ? mobile: response.getMobile();
        this.nickname = response.getNickname();
        this.vipLevel = response.getVipLevel();
        // The response's Long getters are unboxed into these long fields.
        this.createTime = response.getCreateTime();
        this.expireTime = response.getExpireTime();
        this.avatarUrl = response.getAvatarUrl();
        this.updateTime = response.getUpdateTime();
        this.verified = response.isVerified();
        this.active = response.isActive();
        this.extra = response.getExtra(); 
        // serverTime, sessionKey, errorCode, loginTime and loginType are not copied and keep their
        // previous values.
        this.sync = response.isSync();
    }

    public String getAccount() {
        return this.account;
    }

    public String getToken() {
        return this.token;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isActive() {
        return this.active;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getSessionKey() {
        return sessionKey;
    }


    public int getErrorCode() {
        return errorCode;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isSync() {
        return sync;
    }

    public int getLoginType() {
        return loginType;
    }

}
