/*
 * Turns each message posted to the given looper into an adapter path opening, reading the path
 * from obj and a cloud type ordinal from arg1.
 */
package com.jalmebex.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalmebex.cloud.CloudType;

class ActionHandler
extends Handler {
    final RootListAdapter adapter;

    ActionHandler(RootListAdapter rootListAdapter, Looper looper) {
        super(looper);
        this.adapter = rootListAdapter;
    }

    @Override
    public void handleMessage(Message message) {
        String path = (String)message.obj;
        // The flag is false only when arg1 equals the FLICKR ordinal; any other value passes true.
        boolean selected = message.arg1 != CloudType.FLICKR.ordinal();
        this.adapter.openPath(path, selected);
    }
}
