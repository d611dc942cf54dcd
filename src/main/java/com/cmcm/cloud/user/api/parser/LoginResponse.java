/*
 * Holds the user fields parsed from a login or registration reply; LoginResult.fillFromResponse
 * reads them through the getters, and RegisterClient first reads the error code this class
 * inherits from its superclass. Several setters with other names store into the same fields as the
 * plainly named setters, so whichever setter runs last decides the stored value.
 */
package com.cmcm.cloud.user.api.parser;

import com.cmcm.cloud.user.account.api.result.LoginResult;

public class LoginResponse extends LoginResult {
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

    private boolean verified = false;
    private boolean active = false;
    /**
     * Starts as an empty string, not null, so getExtra returns "" until setExtra or setInvcode
     * stores another value.
     */
    private String extra = "";
    private boolean sync = false;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Writes createTime through setCreateTime, so if both this and setCreateTime are called, the
     * later call decides the value.
     */
    public void setQuota(long createTime) {
        setCreateTime(createTime);
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setQuotaChanged(boolean verified) {
        setVerified(verified);
    }

    public String getExtra() {
        return extra;
    }
    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Stores the int into vipLevel, the same field setVipLevel writes.
     */
    public void setEmailValidated(int vipLevel) {
        setVipLevel(vipLevel);
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLeftSize(long expireTime) {
        setExpireTime(expireTime);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setInvcode(String extra) {
        setExtra(extra);
    }


    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Stores into active, so isActive reflects whichever of this and setActive ran last.
     */
    public void setNewUser(boolean active) {
        setActive(active);
    }


    public String getNickname() {
        return nickname;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setOldQuota(long updateTime) {
        setUpdateTime(updateTime);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setAccount(String accout) {
        this.account = accout;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Writes avatarUrl, the field getAvatarUrl returns.
     */
    public void setSecureKey(String avatarUrl) {
        setAvatarUrl(avatarUrl);
    }


    /**
     * Boxes a primitive field, so the result is never null, and a caller that assigns it to a long
     * unboxes it without a NullPointerException.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public Long getExpireTime() {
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
        return active;
    }

    public boolean isSync() {
        return sync;
    }
}
