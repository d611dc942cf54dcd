package com.jalmebex.ui.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * The app the user picked to handle intent, such as a share target.
 */
public interface IntentChooserListener {
    void onIntentChosen(Intent intent, ResolveInfo resolveInfo);
}
