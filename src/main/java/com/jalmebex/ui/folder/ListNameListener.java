/*
 * Handles the text dialog's result. A non-empty text opens ShareActivity with an intent built from
 * that text and the stored name, and is kept in BaseFragment.lastInput. An empty text does
 * nothing.
 */
package com.jalmebex.ui.folder;

import android.content.Intent;

import com.jalmebex.ui.dialog.TextResultCallback;

class ListNameListener implements TextResultCallback {
    ListNameListener(BaseFragment owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public void onTextResult(String text) {
        if (text.length() > 0) {
            Intent intent = ShareActivity.createIntent(this.owner.activity, text, this.name);
            this.owner.activity.openPage(ShareActivity.class, intent, null);
            BaseFragment.lastInput = text;
        }

    }

    final String name;
    final BaseFragment owner;
}
