/*
 * Main-thread hub that turns invite results, from push messages or status checks, into system
 * notifications or listener callbacks. notifyListener filters and dedupes the accounts and posts a
 * NotifyTask; that task stores the total and calls notifyAccounts, which drops accounts
 * MsgStatusStore already knows. With no listener set, notifyAccounts shows a notification for each
 * remaining account; with a listener, it passes them along with pending unaccepted ones and marks
 * them accepted. All totals and per-account state live in MsgStatusStore, so they persist across
 * restarts.
 */
package com.jalmebex.invite.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.invite.InviteStatusChecker;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.invite.InviteStatus;
import com.cmcm.cloud.push.message.PushConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InviteNotiHelper {
    
    private Handler handler;
    private InviteListener listener;
    
    public static InviteNotiHelper getInstance() {
        return NotiHelperHolder.helper;
    }

    InviteNotiHelper() {
        // Bound to the main looper, so every NotifyTask, and therefore every listener callback
        // reached through notifyListener, runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }
    
    private List toAccountList(Iterable<String> accounts) {
        List<String> nameList = new ArrayList<String>(5);
        for (String account : accounts) {
            nameList.add(InviteNotification.getAccountName(account));
        }
        return nameList;
    }

    /**
     * Hands every unaccepted stored account to the listener, moving the one shown under notiId to
     * the front. With -1 from notifyAllPending, no account matches and the stored order is kept.
     * The total is then saved as the dialog total and each passed account is marked accepted, so
     * the next call skips them.
     */
    private void notifyById(int notiId) {
        LogUtils.logDebug(LogModule.push, "InviteNotiHelper notify notiId " + notiId);
        if (listener != null) {
            List<String> unnotified = MsgStatusStore.getInstance().getUnnotifiedAccounts();
            String account = MsgStatusStore.getInstance().findAccountByNotiId(notiId);
            if (unnotified.contains(account)) {
                unnotified.remove(account);
                unnotified.add(0, account);
            }
            
            long totalAdded = MsgStatusStore.getInstance().getTotalAdded();
            LogUtils.logDebug(LogModule.push, "InviteNotiHelper listener onActivate " + unnotified + ", totalAddedSpace " + totalAdded);
            listener.onActivate(toAccountList(unnotified), totalAdded);
            MsgStatusStore.getInstance().saveDialogTotalAdded(totalAdded);
            for (String acc : unnotified) {
                MsgStatusStore.getInstance().markAccepted(acc);
            }
        } else {
            LogUtils.logDebug(LogModule.push, "InviteNotiHelper notify listener not set");
        }
    }
    
    /*
     * show notifications for new accounts, or hand them to the listener if one is set.
     */
    @SuppressWarnings("unchecked")
    void notifyAccounts(Set accounts) {
        LogUtils.logDebug(LogModule.push, "InviteNotiHelper notify accounts " + accounts);
        // Accounts already in the store were handled earlier, so they are removed from the
        // caller's set, which is changed in place.
        for (String name : (List<String>)MsgStatusStore.getInstance().getAccountNames()) {
            accounts.remove(name);
        }
        
        if (listener == null) {
            for (String account : (Set<String>)accounts) {
                // Stops at the first account with no free id (-1 once five items are stored),
                // leaving the rest of the set unshown.
                int notiId = MsgStatusStore.getInstance().nextNotiId();
                if (notiId > 0) {
                    LogUtils.logDebug(LogModule.push, "InviteNotiHelper send notification, id " + notiId);
                    InviteNotification.notifyAccount(QuickApp.getContext(), notiId, account);
                    MsgStatusStore.getInstance().markNotified(account, notiId);
                } else {
                    LogUtils.logWarn(LogModule.push, "InviteNotiHelper no available notification id");
                    LogUtils.logDebug(LogModule.push, "InviteNotiHelper notify " + MsgStatusStore.getInstance().toString());
                    break;
                }
            }
        }
        else {
            // Adds the stored unaccepted accounts so the listener sees every pending invitee, not
            // only the new ones; the set keeps an account from appearing twice.
            accounts.addAll(MsgStatusStore.getInstance().getUnnotifiedAccounts());
            long totalAdded = MsgStatusStore.getInstance().getTotalAdded();
            LogUtils.logDebug(LogModule.push, "InviteNotiHelper listener onActivate " + accounts + ", totalAddedSpace " + totalAdded);
            listener.onActivate(toAccountList(accounts), totalAdded);
            MsgStatusStore.getInstance().saveDialogTotalAdded(totalAdded);
            for (String acc : (Set<String>)accounts) {
                MsgStatusStore.getInstance().markAccepted(acc);
            }
        }
    }
    
    public void setListener(InviteListener listener) {
        this.listener = listener;
    }
    
    public void onPushMessage(PushConfig config) {
        // translate push message to invited info.
        String originAccount = config.getValue("invited_user_account");
        String userAccount = config.getValue("user_account");
        String strAddedSpace = config.getValue("added_space");
        String strTotalAddedSpace = config.getValue("total_added_space");
        long addedSpace = 0;
        long totalAddedSpace = 0;
        
        // The message is rejected when added_space is missing, not a number or not positive, or
        // when user_account is empty or differs, ignoring case, from the logged-in email.
        // Otherwise the invited account and total_added_space (0 when absent) go to
        // notifyListener.
        try {
            addedSpace = Long.valueOf(strAddedSpace);
            if (addedSpace <= 0) {
                LogUtils.logWarn(LogModule.alone, "push message, added space is " + addedSpace);
                return;
            }
            totalAddedSpace = (TextUtils.isEmpty(strTotalAddedSpace) ? 0 : Long.valueOf(strTotalAddedSpace));
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "push message, error " + e.getMessage());
            return;
        }
        
        if (TextUtils.isEmpty(userAccount)) {
            LogUtils.logWarn(LogModule.alone, "push message, missing account info");
            return;
        }
        
        LoginManager.getInstance();
        String currAccount = LoginManager.getCurrentAccount().loadEmail();
        if (!userAccount.equalsIgnoreCase(currAccount)) {
            LogUtils.logWarn(LogModule.alone, "push message, "
                    + "account not match, client is " 
                    + currAccount + ", server is " + userAccount);
            return;
        }
        
        List<String> accounts= new ArrayList<String>(1);
        accounts.add(originAccount);
        notifyListener(accounts, totalAddedSpace);
    }

    /*
     * mark accounts as accepted, no need to notify again.
     */
    public void markAccepted(List<String> accounts) {
        if (!ListUtils.isEmpty(accounts)) {
            for (String acc : accounts) {
                MsgStatusStore.getInstance().markAccepted(acc);
            }
        }
    }

    public void notifyListener(final List<String> accounts, final long totalAddedSpace) {
        // A null list posts nothing; otherwise null and empty names are dropped and duplicates
        // collapse, e.g. [a, a, ""] becomes {a}, before the set goes to the main thread.
        if (accounts != null) {
            Set<String> set = new HashSet<String>();
            for (String e : accounts) {
                if (!TextUtils.isEmpty(e)) {
                    set.add(e);
                }
            }
            handler.post(new NotifyTask(this, totalAddedSpace, set));
        }
    }
    
    /**
     * A forced refresh fetches fresh status through the checker with forceCheck set; otherwise
     * only the stored pending accounts are replayed to the listener.
     */
    public void refresh(boolean forced) {
        if (forced) {
            InviteStatusChecker.getInstance(AppContext.getContext()).check(true);
        } else {
            notifyAllPending();
        }
    }
    
    public void cancelAllNotis() {
        NotificationManager nm = (NotificationManager)QuickApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Integer notiId : (List<Integer>)MsgStatusStore.getInstance().getNotiIds()) {
            nm.cancel(notiId.intValue());
        }
    }

    /**
     * Compares the total last shown to the listener, not the latest server total, against
     * 5368709120000; InviteCheckTask uses this result to stop polling.
     */
    public boolean isSpaceLimitReached() {
        long dialogTotalAdded = MsgStatusStore.getInstance().getDialogTotalAdded();
        if (dialogTotalAdded >= 5368709120000L) {
            return true;
        }
        
        return false;
    }

    /**
     * Returns the larger of the stored push total and the last polled status total; any exception
     * while reading the status leaves that side at 0.
     */
    public long getTotalSpace() {
        long totalSpace = MsgStatusStore.getInstance().getTotalAdded();
        long lastStatusTotal = 0;
        try {
            InviteStatusChecker statusChecker = InviteStatusChecker.getInstance(AppContext.getContext());
            InviteStatus lastStatus = statusChecker.loadLastStatus();
            lastStatusTotal = lastStatus.getTotalAdd();
        } catch (Exception e) {
        }
        return (totalSpace > lastStatusTotal ? totalSpace : lastStatusTotal);
    }

    public List getAccountNames() {
        return MsgStatusStore.getInstance().getUnnotifiedAccounts();
    }

    /**
     * Adds 1073741824000 to the stored total, e.g. 0 becomes 1073741824000, and stores it through
     * saveTotalAdded, which only raises the value.
     */
    public void bumpCachedSpace() {
        long totalAdded = MsgStatusStore.getInstance().getTotalAdded();
        // 1000GB
        long newTotalSpace = 1073741824000L + totalAdded;
        MsgStatusStore.getInstance().saveTotalAdded(newTotalSpace);
        LogUtils.logInfo(LogModule.push, "noti helper, update cached space, curr " + totalAdded + " new " + newTotalSpace);
    }
    
    public void clearListener() {
        this.listener = null;
    }

    public void notifyAllPending() {
        notifyById(-1);
    }

    /**
     * Cancels the shown notifications before clearing the store, since cancelAllNotis reads their
     * ids from the items that clearAll removes.
     */
    public void reset() {
        InviteNotiHelper.getInstance().cancelAllNotis();
        MsgStatusStore.getInstance().clearAll();
    }
    

}
