/*
 * Runs one invite status check, either on the checker's worker looper or on the caller's thread.
 * It fetches the current status, saves it to preferences as the new baseline, and reports invitees
 * who are new since the previous baseline to InviteNotiHelper. It shares the checker's forceCheck
 * flag, lastStatus and statusSource. A forced run calls notifyListener on every return path shown,
 * with an empty list when logged out, on a server error or with no baseline, and then clears
 * forceCheck.
 */
package com.jalmebex.invite;

import com.jalmebex.invite.notify.InviteNotiHelper;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.invite.InviteStatus;
import com.cmcm.cloud.invite.InviteUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class InviteCheckTask implements Runnable {
    final InviteStatusChecker checker;
    
    InviteCheckTask(InviteStatusChecker checker) {
        this.checker = checker;
    }
    
    @Override
    public void run() {
        InviteStatus status;
        // Locking on the shared task keeps a runCheckNow call on another thread from interleaving
        // with a posted run, so the read, compare and save of the baseline happen one at a time.
        synchronized(checker.checkTask) {
            // This only cancels future alarms; the current run still goes on to fetch and compare.
            if (InviteNotiHelper.getInstance().isSpaceLimitReached()) {
                LogUtils.logInfo(LogModule.alone, "invite status checker, activity is over, no need to run");
                checker.stopAlarm();
            }
            
            LogUtils.logDebug(LogModule.alone, "InviteStatusResultChecker check, mIsForceCheck " + checker.forceCheck);
            
            if (!LoginManager.getInstance().isLoggedIn()) {
                if (checker.forceCheck) {
                    checker.forceCheck = false;
                    // User has logged out.
                    InviteNotiHelper.getInstance().notifyListener(Collections.<String>emptyList(), 0);
                }
                return;
            }
            
            // Read before the new status overwrites the stored one, so it serves as the baseline
            // for the comparison below.
            InviteStatus lastStatus = checker.loadLastStatus();
            LogUtils.logDebug(LogModule.alone, "InviteStatusResultChecker check, " + (lastStatus != null ? lastStatus : null));
            
            status = checker.statusSource.getInviteStatus();
            // Any nonzero error code returns before anything is saved, leaving the stored baseline
            // untouched.
            if (status.getErrorCode() != 0) {
                LogUtils.logWarn(LogModule.alone, "InviteStatusResultChecker check, ret code " + status.getErrorCode());
                
                if (checker.forceCheck) {
                    checker.forceCheck = false;
                    InviteNotiHelper.getInstance().notifyListener(Collections.<String>emptyList(), 0);
                }
                return;
            }
            
            if (status.getTotalAdd() >= 5368709120000L) {
                LogUtils.logInfo(LogModule.alone, "invite status checker, total added size exceed 5T, stop checker");
                checker.stopAlarm();
            }
            
            QuickPicPreferences.getInstance().putString("com.jalmebex.push.invite.ResultChecker.lastStatus", status.toString());
            checker.lastStatus = status;
            
            // With no earlier baseline every invitee would look new, so nothing is reported; the
            // status just saved becomes the baseline for the next run.
            if (lastStatus == null) {
                if (checker.forceCheck) {
                    checker.forceCheck = false;
                    InviteNotiHelper.getInstance().notifyListener(Collections.<String>emptyList(), 0);
                }
                return;
            }
            List<InviteUser> users = InviteStatus.findNewInvitees(lastStatus, status);
            LogUtils.logInfo(LogModule.alone, "invite status checker , new user " + users.size());
            
            List<String> accounts = new ArrayList<String>();
            for (InviteUser user : users) {
                accounts.add(user.getEmail());
            }
            // Called even when no new invitee was found, passing the server's total added space.
            InviteNotiHelper.getInstance().notifyListener(accounts, status.getTotalAdd());
            checker.forceCheck = false;
        }
    }
    
}
