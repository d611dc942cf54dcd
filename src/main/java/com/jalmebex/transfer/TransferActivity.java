/*
 * Creates the fragment's view and sets it as the screen before attaching the fragment, then binds
 * TransferService. The connection hands the service to the fragment and takes it back on
 * disconnect; onDestroy does the same, then unbinds and detaches. The title methods share the
 * count: onTransfersLoaded stores it and onTransfersStopped reuses it.
 */
package com.jalmebex.transfer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;

import com.jalmebex.ui.activity.AnimationResources;

import info.gallery.app.R;

/**
 * Hosts the TransferFragment: makes its view, attaches it, and hands it TransferService once bound.
 * The title shows how many transfers the service lists.
 */
public class TransferActivity extends AnimationResources {
    private final TransferFragment fragment = new TransferFragment();
    private TransferService service;
    private int count;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is the service's LocalBinder, so the service object is reached directly.
            service = ((TransferService.LocalBinder) binder).getService();
            fragment.onServiceConnected(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The fragment is told before the field is cleared, so it still gets the service it
            // was using.
            fragment.onServiceDisconnected(service);
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment's onAttach uses the list view, so the view comes first.
        View view = fragment.onCreateView(getLayoutInflater(), (ViewGroup) findViewById(android.R.id.content));
        fragment.contentView = view;
        setContentView(view);
        fragment.onAttach(this);
        bindService(new Intent(this, TransferService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // unbindService does not call onServiceDisconnected, so the fragment is released here. The
        // null check skips this when the service never connected or has already dropped.
        if (service != null) {
            fragment.onServiceDisconnected(service);
            service = null;
        }
        unbindService(connection);
        // Detaching comes last, after the fragment has let go of the service, and clears its
        // activity and content view.
        fragment.onDetach();
        super.onDestroy();
    }

    void onTransfersLoaded(int count) {
        this.count = count;
        setTitle(getString(R.string.transfer_count, count));
    }

    /**
     * The last session has ended.
     */
    void onTransfersStopped(int stopped) {
        // The title uses the count stored by the last onTransfersLoaded, or 0 if none has arrived.
        setTitle(getString(R.string.transfer_count_done, count));
    }
}
