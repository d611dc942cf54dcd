/*
 * A Handler callback that selects the path carried in a message's obj on the adapter, passing
 * false as the second argument; a null obj is ignored, and every message counts as handled.
 */
package com.jalmebex.ui.view;

import android.os.Handler;
import android.os.Message;

class SelectPathHandler
implements Handler.Callback {
    final RootListAdapter adapter;

    SelectPathHandler(RootListAdapter rootListAdapter) {
        this.adapter = rootListAdapter;
    }

    @Override
    public boolean handleMessage(Message msg) {
        String path = (String)msg.obj;
        if (path != null) {
            this.adapter.selectPath(path, false);
        }
        return true;
    }
}
