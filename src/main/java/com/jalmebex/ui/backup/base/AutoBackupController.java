package com.jalmebex.ui.backup.base;

import android.content.Context;
import android.content.Intent;

import com.jalmebex.ui.activity.FeedbackActivity;

/**
 * Entry points of the backup pages' menus.
 */
public class AutoBackupController {

    /**
     * Opens the feedback form. The context may be the application, so the activity starts in a
     * new task.
     */
    public static void openTipsAndFeedback(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
