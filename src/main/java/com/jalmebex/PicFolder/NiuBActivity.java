package com.jalmebex.PicFolder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.jalmebex.floating.BigPhotoLifecycleListener;
import com.jalmebex.floating.FloatStateManager;

/**
 * The activity BigPhotoWindow starts under its photo overlay, so the preview has a task of its own.
 * It passes its lifecycle to the listener registered when it was created (the overlay shows while
 * this activity is started and hides when it stops) and finishes when the overlay closes, which
 * BigPhotoWindow announces with the "cm_cloud_niu_b_be_close" broadcast.
 */
public class NiuBActivity extends Activity {

    private BigPhotoLifecycleListener listener;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * The listener of the launch that started this activity; a later launch registers a new one,
     * which this activity's calls then no longer reach.
     */
    public BigPhotoLifecycleListener getListener() {
        return listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = FloatStateManager.getInstance().getListener();
        IntentFilter filter = new IntentFilter("cm_cloud_niu_b_be_close");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
        FloatStateManager.getInstance().notifyInit(getListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        FloatStateManager.getInstance().notifyStart(getListener());
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatStateManager.getInstance().notifyStop(getListener());
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            /* Nothing */
        }
        FloatStateManager.getInstance().notifyDestroy(getListener());
        super.onDestroy();
    }
}
