// Stand-in for the maker's single-sign-on SDK class (com.ijinshan.user.core.sdk.ssologin.SSOLoginInfoItem),
// which no Maven registry serves: one signed-in account shared by the maker's apps, carried across binders.
package com.ijinshan.user.core.sdk.ssologin;

import android.os.Parcel;
import android.os.Parcelable;

public class SSOLoginInfoItem implements Parcelable {
    private String accountName;
    private String nickName;
    private String originUser;
    private String user;
    private String token;
    private String channel;
    private String appSign;
    private int loginType;

    public SSOLoginInfoItem() {
    }

    protected SSOLoginInfoItem(Parcel in) {
        accountName = in.readString();
        nickName = in.readString();
        originUser = in.readString();
        user = in.readString();
        token = in.readString();
        channel = in.readString();
        appSign = in.readString();
        loginType = in.readInt();
    }

    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getOriginUser() { return originUser; }
    public void setOriginUser(String originUser) { this.originUser = originUser; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getAppSign() { return appSign; }
    public void setAppSign(String appSign) { this.appSign = appSign; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountName);
        dest.writeString(nickName);
        dest.writeString(originUser);
        dest.writeString(user);
        dest.writeString(token);
        dest.writeString(channel);
        dest.writeString(appSign);
        dest.writeInt(loginType);
    }

    public static final Creator<SSOLoginInfoItem> CREATOR = new Creator<SSOLoginInfoItem>() {
        @Override
        public SSOLoginInfoItem createFromParcel(Parcel in) {
            return new SSOLoginInfoItem(in);
        }

        @Override
        public SSOLoginInfoItem[] newArray(int size) {
            return new SSOLoginInfoItem[size];
        }
    };
}
