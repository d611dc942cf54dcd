/*
 * Callback contract for handing a single Intent back to a listener.
 */
package com.jalmebex.ui.folder;

import android.content.Intent;

public interface IntentResultListener {
    void onIntentResult(Intent intent);
}
