/*
 * Records one invited account together with a bit mask of notified and accepted flags and the
 * notification id it was shown under. It converts to and from the JSON strings that MsgStatusStore
 * persists.
 */
package com.jalmebex.invite.notify;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * each item represents an action status that sent to us.
 * action status: invited account & whether notified & whether accepted.
 */
public class MsgStatusItem {
    public static final int MASK_STATUS_NOTIFIED = 0x1;
    public static final int MASK_STATUS_ACCEPTED = 0x1 << 1;
    
    String account;
    int status;   // bit mask of MASK_STATUS_* values.
    int notiId;
    
    public MsgStatusItem() {
        status = 0;
        // -1 means no notification was shown; toJson omits any id that is not positive.
        notiId = -1;
    }
    
    /**
     * noti_id is read only when the notified bit is set; a missing key or bad JSON gives null
     * rather than an exception.
     */
    public static MsgStatusItem parse(String jsonStr) {
        try {
            MsgStatusItem item = new MsgStatusItem();
            JSONObject object = new JSONObject(jsonStr);
            item.account = object.getString("account");
            item.status = object.getInt("status");
            if (item.isNotified()) {
                item.notiId = object.getInt("noti_id");
            }
            return item;
        } catch (JSONException e) {
            LogUtils.logWarn(LogModule.push, "MsgStatus.Item invalid format : " + jsonStr);
            return null;
        }
    }
    
    public void addStatus(int status) {
        // Only the two single masks are accepted; any other value, including their combination 3,
        // is ignored.
        switch (status) {
        case MASK_STATUS_NOTIFIED:
        case MASK_STATUS_ACCEPTED:
            this.status |= status;
            break;
        }
    }
    
    public boolean isNotified() {
        return (status & MASK_STATUS_NOTIFIED) > 0;
    }
    
    public boolean isAccepted() {
        return (status & MASK_STATUS_ACCEPTED) > 0;
    }
    
    public String toJson() {
        JSONObject object = new JSONObject();
        String json = null;
        try {
            object.put("account", account);
            object.put("status", status);
            if (notiId > 0) {
                object.put("noti_id", notiId);
            }
            json = object.toString();
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return json;
        }
    }

}
