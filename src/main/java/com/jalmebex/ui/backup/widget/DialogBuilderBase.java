/*
 * Owns the AlertParams that the builder setters write into. Each setter returns the builder typed
 * as Object.
 */
package com.jalmebex.ui.backup.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class DialogBuilderBase {

    protected final AlertParams params;
    protected int themeId;

    /**
     * False only when the context is an Activity that is finishing; a null or non-activity context
     * counts as active.
     */
    public boolean isActive() {
        if (params.context == null) {
            return true;
        }

        if (params.context instanceof Activity) {
            return !((Activity) params.context).isFinishing();
        }

        return true;
    }

    public Object setCustomView(View view) {
        this.params.customView = view;
        this.params.useCustomViewPadding = false;
        return this;
    }

    public DialogBuilderBase(Context context, int themeId) {
        this.themeId = themeId;
        this.params = new AlertParams(context);
    }

    public Object setCancelable(boolean cancelable) {
        // Writes customViewFlag, not params.cancelable. apply passes it to setViewNoPadding only
        // when a custom view is set.
        this.params.customViewFlag = cancelable;
        return this;
    }
}
