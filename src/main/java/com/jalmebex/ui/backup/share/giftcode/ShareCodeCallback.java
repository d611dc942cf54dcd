/*
 * ShareCodeController tells it about each failed check and about a verified code.
 */
package com.jalmebex.ui.backup.share.giftcode;

public interface ShareCodeCallback {
    void onFailure();

    void onSuccess();
}
