/*
 * Keeps per-account invite state as a list of MsgStatusItem entries, adding new ones only while
 * fewer than five exist. The list is persisted as a JSON array of item strings under one
 * preferences key and reloaded when the singleton is built; each mark call rewrites the whole
 * array. Two running totals, the largest known added space and the largest shown to the listener,
 * sit under separate keys and only grow until clearAll. Notification ids are drawn from 1001 to
 * 1005.
 */
package com.jalmebex.invite.notify;

import android.text.TextUtils;

import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * singleton store for managing all push action status.
 * will not allow more than 5 sent message persisted.
 */
class MsgStatusStore {
    public static MsgStatusStore getInstance() {
        return MsgStatusHolder.instance;
    }
    
    private List items;  // List<MsgStatusItem>
    
    MsgStatusStore() {
        items = new ArrayList<MsgStatusItem>(6);
        loadFromLocal();
    }
    
    private MsgStatusItem findItem(String account) {
        for (MsgStatusItem e : (List<MsgStatusItem>) items) {
            if (e.account.equalsIgnoreCase(account)) {
                return e;
            }
        }
        return null;
    }
    
    private void loadFromLocal() {
        String saved = QuickPicPreferences.getInstance().getString("com.jalmebex.push.util.MSG_STATUS", "");
        LogUtils.logDebug(LogModule.push, "MsgStatus load " + saved);
        if (!TextUtils.isEmpty(saved)) {
            try {
                // Cleared only after a nonempty saved value is found; a parse failure midway keeps
                // the items read so far.
                items.clear();
                JSONArray array = new JSONArray(saved);
                for (int i = 0, len = array.length(); i < len; i++) {
                    items.add(MsgStatusItem.parse(array.getString(i)));
                }
            } catch (JSONException e) {
                LogUtils.logWarn(LogModule.push, "MsgStatus.loadFromLocal, invalid format : " + saved);
            }
        }
    }
    
    public String findAccountByNotiId(int notiId) {
        if (notiId > 0) {
            for (MsgStatusItem e : (List<MsgStatusItem>)items) {
                if (e.notiId == notiId) {
                    return e.account;
                }
            }
        }
        return null;
    }
    
    /*
     * always keep the largest value, used to calculate total invited space.
     */
    public void saveTotalAdded(long totalAddedSpace) {
        // Keeps the maximum, e.g. with 500 stored, an argument of 300 leaves 500 and an argument
        // of 800 replaces it.
        long size = QuickPicPreferences.getInstance().getLong("com.jalmebex.push.util.TOTAL_ADDED", 0);
        if (totalAddedSpace > size) {
            QuickPicPreferences.getInstance().putLong("com.jalmebex.push.util.TOTAL_ADDED", totalAddedSpace);
        }
    }
    
    /*
     * only insert items if less than 5.
     * @return true if marked.
     */
    public boolean markAccepted(String account) {
        boolean saved = false;
        if (!TextUtils.isEmpty(account)) {
            MsgStatusItem item = findItem(account);
            // A new account gets an item only while fewer than five are stored; at five, false is
            // returned and nothing is saved.
            if (item == null && items.size() < 5) {
                item = new MsgStatusItem();
                item.account = account;
                items.add(item);
            }
            
            if (item != null) {
                item.addStatus(MsgStatusItem.MASK_STATUS_ACCEPTED);
                save();
                saved = true;
            }
        }
        return saved;
    }
    
    public boolean markNotified(String account, int notiId) {
        boolean saved = false;
        if (!TextUtils.isEmpty(account) && notiId > 0) {
            // An existing item keeps its old notiId and only gains the notified flag.
            MsgStatusItem item = findItem(account);
            if (item == null && items.size() < 5) {
                item = new MsgStatusItem();
                item.account = account;
                item.notiId = notiId;
                items.add(item);
            }
            if (item != null) {
                item.addStatus(MsgStatusItem.MASK_STATUS_NOTIFIED);
                save();
                saved = true;
            }
        }
        return saved;
    }
    
    public long getTotalAdded() {
        return QuickPicPreferences.getInstance().getLong("com.jalmebex.push.util.TOTAL_ADDED", 0);
    }

    public void saveDialogTotalAdded(long totalAddedSpace) {
        long size = QuickPicPreferences.getInstance().getLong("com.jalmebex.push.util.SHOW_DIALOG_TOTAL_ADDED", 0);
        if (totalAddedSpace > size) {
            QuickPicPreferences.getInstance().putLong("com.jalmebex.push.util.SHOW_DIALOG_TOTAL_ADDED", totalAddedSpace);
        }
    }

    public long getDialogTotalAdded() {
        return QuickPicPreferences.getInstance().getLong("com.jalmebex.push.util.SHOW_DIALOG_TOTAL_ADDED", 0);
    }
    
    /**
     * Empties the list and resets both totals to 0, so they can grow again from scratch.
     */
    public void clearAll() {
        items.clear();
        QuickPicPreferences.getInstance().putString("com.jalmebex.push.util.MSG_STATUS", "");
        QuickPicPreferences.getInstance().putLong("com.jalmebex.push.util.TOTAL_ADDED", 0);
        QuickPicPreferences.getInstance().putLong("com.jalmebex.push.util.SHOW_DIALOG_TOTAL_ADDED", 0);
    }
    
    /*
     * only account.
     */
    public List getAccountNames() {
        List<String> accounts = new ArrayList<String>();
        for (MsgStatusItem item : (List<MsgStatusItem>)items) {
            accounts.add(item.account);
        }
        return accounts;
    }
    
    /**
     * Selects items without the accepted flag, whether or not they were notified.
     */
    public List getUnnotifiedAccounts() {
        List<String> unnotified = new ArrayList<String>();
        for (MsgStatusItem e : (List<MsgStatusItem>)items) {
            if (!e.isAccepted()) {
                unnotified.add(e.account);
            }
        }
        return unnotified;
    }
    
    public List getNotiIds() {
        List ids = new ArrayList<Integer>(items.size());
        for (MsgStatusItem e : (List<MsgStatusItem>)items) {
            if (e.notiId > 0) {
                ids.add(e.notiId);
            }
        }
        return ids;
    }
    
    /**
     * Returns the lowest id from 1001 to 1005 not held by a stored item, e.g. held ids 1001 and
     * 1003 give 1002; with five items stored it returns -1.
     */
    public int nextNotiId() {
        if (items.size() < 5) {
            List ids = getNotiIds();
            for (int i = 1001; i <= 1005; i++) {
                if (!ids.contains(i)) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    public void save() {
        // Rewrites the whole list on each change.
        QuickPicPreferences.getInstance().putString("com.jalmebex.push.util.MSG_STATUS", toString());
    }
    
    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        for (MsgStatusItem item : (List<MsgStatusItem>)items) {
            array.put(item.toJson());
        }
        return array.toString();
    }

}
