package com.jalmebex.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that holds an activity's whole content, so that subclasses can handle the window insets
 * for everything inside it.
 */
public class ContainerLayout extends FrameLayout {

    public ContainerLayout(Context context) {
        super(context);
    }
}
