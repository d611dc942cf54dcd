/*
 * Keeps its bus subscription from create to destroy, and listens for the system close-dialogs
 * broadcast only while resumed, registering in onResume and unregistering in onPause.
 */
package com.jalmebex.ui.backup.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class ReceiverActivity extends BaseActivity {
    private CloseDialogReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the subscription taken there is kept; the flag only stops
        // the pause and resume toggling.
        this.setBusEnabled(false);
    }

    public void onHomeHook() {
    }

    public void onResumeHook() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterCloseReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.registerCloseReceiver();
    }

    public void registerCloseReceiver() {
        this.closeReceiver = new CloseDialogReceiver(this);
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.registerReceiver(this.closeReceiver, intent);
    }

    public void unregisterCloseReceiver() {
        // The null check and reset keep a repeated call from unregistering a receiver that is no
        // longer registered.
        if (this.closeReceiver != null) {
            this.unregisterReceiver(this.closeReceiver);
            this.closeReceiver = null;
        }

    }
}
