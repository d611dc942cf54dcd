// Stand-in for the account lookup of the maker's single-sign-on SDK (package
// com.ijinshan.user.core.sdk.ssologin), which no Maven registry serves. The real SDK asks the
// maker's other apps on the device which account they are signed in with; this stand-in keeps
// those accounts in the process, so a test can play "another app is signed in" with
// putLoginInfo.
package com.ijinshan.user.core.sdk.ssologin;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class SSOLoginInfoManager {
    private static final List<SSOLoginInfoItem> items = new ArrayList<SSOLoginInfoItem>();

    private SSOLoginInfoManager() {
    }

    /**
     * The signed-in accounts shared on this device, newest first; never null. With none signed in,
     * one item without account name or token, as the callers expect of the SDK.
     */
    public static synchronized List<SSOLoginInfoItem> getLoginInfoList(Context context) {
        List<SSOLoginInfoItem> list = new ArrayList<SSOLoginInfoItem>(items);
        if (list.isEmpty()) {
            list.add(new SSOLoginInfoItem());
        }
        return list;
    }

    public static synchronized void putLoginInfo(SSOLoginInfoItem item) {
        if (item != null) {
            items.add(0, item);
        }
    }

    public static synchronized void clear() {
        items.clear();
    }
}
