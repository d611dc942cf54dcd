/*
 * Plain holder for the views that AutoBackupSuccessCard looks up once. photoViews holds the four
 * thumbnail slots that card creates, in display order.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class SuccessCardViews {
    TextView titleView;
    TextView firstContentView;
    View secondCountLayout;
    TextView secondNewCountView;
    TextView secondNewDateView;
    TextView secondTotalCountView;
    View photoLayout;
    ImageView[] photoViews;
    Button actionButton;
}
