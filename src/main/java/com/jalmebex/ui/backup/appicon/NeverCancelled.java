/*
 * Cancel callback that always answers false, so transfers run to completion.
 */
package com.jalmebex.ui.backup.appicon;

import com.jalmebex.util.net.CancelableCallback;

final class NeverCancelled implements CancelableCallback
{
    @Override
    public boolean isCancelled() {
        return false;
    }
}
