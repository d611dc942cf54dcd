/*
 * Callback that receives the clicked card view and the card's current status code.
 */
package com.jalmebex.ui.backup.widget;

import android.view.View;

public interface CardClickListener {
    void onCardClick(View view, int status);
}
