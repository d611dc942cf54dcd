/*
 * Menu selection handler for UserUnregisterActivity. Item 1 reports an action and opens the market
 * page for the activity's fromSource. Item 2 shows the unregister dialog with menuFromKey. Other
 * indexes do nothing beyond the first step.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import android.view.View;

import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.widget.menu.OnItemSelectedListener;
import com.cmcm.quickpic.report.CloudActionReport;

class UserUnregisterItemClickListener implements OnItemSelectedListener {
    final UserUnregisterActivity activity;

    UserUnregisterItemClickListener(UserUnregisterActivity userUnregisterActivity) {
        this.activity = userUnregisterActivity;
    }

    @Override
    public void onItemSelected(View view, int i) {
        // Runs for every selection before the switch, including indexes that otherwise do nothing.
        this.activity.menuDialog.showAtTopEnd(this.activity.getImgBtnMenu());
        switch (i) {
            case 1:
                CloudActionReport.report((byte) 2, (byte) 3, (byte) 8, (byte) 0);
                ShareHelper.openMarketPage(this.activity, this.activity.fromSource);
                return;
            case 2:
                this.activity.showUnregisterDialog(this.activity.menuFromKey);
                return;
            default:
                return;
        }
    }
}
