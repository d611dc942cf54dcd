package com.jalmebex.transfer;

import android.app.Activity;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen part that its host activity drives by hand: the host keeps the view onCreateView made
 * as the content view, attaches and detaches the part, and hands it the service it binds.
 */
public abstract class BaseFragment {
    private Activity activity;
    View contentView;

    public Activity getActivity() {
        return activity;
    }

    /**
     * The view made by onCreateView, while attached; null before and after.
     */
    public View getContentView() {
        return contentView;
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    public void onAttach(Activity activity) {
        this.activity = activity;
    }

    public void onDetach() {
        this.activity = null;
        this.contentView = null;
    }

    public abstract void onServiceConnected(Service service);

    public abstract void onServiceDisconnected(Service service);
}
