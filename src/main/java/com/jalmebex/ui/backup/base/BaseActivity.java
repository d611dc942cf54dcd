/*
 * Receives events from the Lg bus on the "ui" channel and hands them, on the UI thread, to
 * onBusEvent; uiHandler lets subclasses filter messages through interceptMessage. The subscription
 * is taken in onCreate and dropped in onDestroy, and while busEnabled is true it is also dropped
 * on pause and taken again on resume, so a paused screen gets no events.
 */
package com.jalmebex.ui.backup.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.lg.Lg;
import app.lg.event.Event;
import app.lg.event.LgListener;

public class BaseActivity extends Activity implements LgListener {
    boolean busEnabled = true, handlerEnabled = true;

    public Handler uiHandler = new MessageHandler(this);

    @Override
    public final void onEvent(Event event) {
        runOnUiThread(new EventRunnable(BaseActivity.this, event));
    }

    protected void onBusEvent(Event event) {
    }

    protected boolean interceptMessage(Message msg) {
        return false;
    }

    protected void setBusEnabled(boolean enabled) {
        this.busEnabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lg.getInstance().subscribe("ui", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Lg.getInstance().unsubscribe("ui", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (busEnabled) {
            Lg.getInstance().unsubscribe("ui", this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (busEnabled) {
            Lg.getInstance().subscribe("ui", this);
        }
    }
}
