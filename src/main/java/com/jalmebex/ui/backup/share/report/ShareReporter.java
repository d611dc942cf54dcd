/*
 * Sends share-flow analytics events through OneTbEvent.report. Each event is a fixed type and
 * action byte plus the caller's page source and an empty extra.
 */
package com.jalmebex.ui.backup.share.report;

import android.text.TextUtils;

import com.cmcm.quickpic.report.OneTbEvent;

import java.util.List;

public class ShareReporter {
    public static void reportShareShown(byte pageSource) {
        OneTbEvent.report((byte) 3, (byte) 10, pageSource, "");
    }

    /**
     * Picks the action from extra and the list size. The prize-dialog marker gives 0 whatever the
     * count. More than one target gives count plus 23, so three targets give 26, and the byte cast
     * wraps once count passes 104. Otherwise the action is 8. A null list follows the same action
     * rules without the count branch and always uses type 3.
     */
    public static void reportShareListShown(List targets, byte pageSource, String extra) {
        byte action;
        byte type;
        byte[] types = new byte[]{(byte) 3, (byte) 10, (byte) 11, (byte) 12};
        if (targets != null) {
            int count = targets.size();
            if (TextUtils.equals(extra, "share_aty_prize_dialog_show")) {
                action = (byte) 0;
            } else if (count > 1) {
                action = (byte) ((8 + count) + 15);
            } else {
                action = (byte) 8;
            }
            // Type is chosen by count: one target gives 3, two give 10, four or more give 12; an empty
            // list uses 3.
            if (count > 0) {
                type = types[Math.min(count, types.length) - 1];
            } else {
                type = types[0];
            }
        } else {
            if (TextUtils.equals(extra, "share_aty_prize_dialog_show")) {
                action = (byte) 0;
            } else {
                action = (byte) 8;
            }
            type = (byte) 3;
        }
        OneTbEvent.report(type, action, pageSource, "");
    }

    public static void reportDialogShown(byte pageSource) {
        OneTbEvent.report((byte) 5, (byte) 0, pageSource, "");
    }

    public static void reportDialogClicked(byte pageSource) {
        OneTbEvent.report((byte) 5, (byte) 13, pageSource, "");
    }

    public static void reportSharePageShown(byte pageSource) {
        OneTbEvent.report((byte) 13, (byte) 0, pageSource, "");
    }

    public static void reportShareTapped(byte pageSource) {
        OneTbEvent.report((byte) 14, (byte) 0, pageSource, "");
    }

    public static void reportShareSuccess(byte pageSource) {
        OneTbEvent.report((byte) 14, (byte) 30, pageSource, "");
    }

    public static void reportShareFailure(byte pageSource) {
        OneTbEvent.report((byte) 14, (byte) 31, pageSource, "");
    }
}
