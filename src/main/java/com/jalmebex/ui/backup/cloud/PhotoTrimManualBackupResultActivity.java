/*
 * Shows the result of a manual backup as a card list rebuilt from PhotoTrimState counters and
 * picture queries. buildItems puts a success or failure summary card first, then a card for the
 * auto-backup switch state, then star or title cards chosen by total space. setupToolbar and
 * setupMenu both install a fresh CardAdapter and differ only in whether the auto-backup-enabled
 * card may appear. Turning auto backup on from the off card calls onEnableClick, which rebuilds
 * the list in that mode.
 */
package com.jalmebex.ui.backup.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalmebex.invite.notify.InviteNotiHelper;
import com.jalmebex.ui.backup.cloud.card.AutoBackupCard;
import com.jalmebex.ui.backup.cloud.card.AutoBackupEnabledCard;
import com.jalmebex.ui.backup.cloud.card.AutoBackupOffCard;
import com.jalmebex.ui.backup.cloud.card.AutoBackupOffCardListener;
import com.jalmebex.ui.backup.cloud.card.AutoBackupSuccessCard;
import com.jalmebex.ui.backup.cloud.card.CardAdapter;
import com.jalmebex.ui.backup.cloud.card.FiveStarCard;
import com.jalmebex.ui.backup.cloud.card.ManualBackupResultCard;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.backup.PhotoTrimState;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.quickpic.report.CloudEventReport;

import java.util.ArrayList;
import java.util.List;

public class PhotoTrimManualBackupResultActivity extends BackupBaseActivity implements AutoBackupOffCardListener {


    /**
     * REORDER_TO_FRONT reuses an existing instance, which then gets onNewIntent and rebuilds its
     * list.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PhotoTrimManualBackupResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }


    /**
     * Failure-only summary: total attempts with skipped and failed counts.
     */
    private AutoBackupCard buildSummaryItem(int total, int skipped, int failed) {
        ManualBackupResultCard card = new ManualBackupResultCard(this);
        card.showFailureResult(total, skipped, failed);
        return card;
    }

    /**
     * Builds with resume false, so the enabled card never appears; used on resume and on a new
     * intent.
     */
    private void setupToolbar() {
        CardAdapter cardAdapter = new CardAdapter(buildItems(false));
        listView.setAdapter(cardAdapter);
    }

    /**
     * Builds with resume true, so the enabled card appears once the switch is on; used right after
     * enabling.
     */
    private void setupMenu() {
        CardAdapter cardAdapter = new CardAdapter(buildItems(true));
        listView.setAdapter(cardAdapter);
    }

    private AutoBackupCard buildMenuItems() {
        // Total is the sum of successes, errors and cancels. Any success, or a total of 0, gives
        // the success card with at most four task pictures; otherwise the failure card. For
        // example 0 successes, 2 errors and 1 cancel give a total of 3 and the failure card.
        final int successCount = PhotoTrimState.getBackupSuccessCount();
        final int failCount = PhotoTrimState.getBackupErrorCount();
        final int skip = PhotoTrimState.getBackupCancelCount();

        final int total = successCount + failCount + skip;
        AutoBackupCard cardItem;
        if (total <= 0 || successCount > 0) {
            AutoBackupSuccessCard c = new AutoBackupSuccessCard(this, this);
            List<Picture> slice;
            if (successCount > 4) {
                slice = PictureQuery.getInstance().queryPictureIdsFromTasks(4);
            } else {
                slice = PictureQuery.getInstance().queryPictureIdsFromTasks(successCount);
            }
            c.showResultWithFailures(total, successCount, skip, failCount, slice);
            cardItem = c;
        }else{
            cardItem = buildSummaryItem(total, skip, failCount);
        }
        return cardItem;
    }

    private AutoBackupCard createMenuListener() {
        return new AutoBackupOffCard(this, this);
    }

    private AutoBackupCard buildSyncItem() {
        return new AutoBackupEnabledCard(this);
    }


    /**
     * With the backup switch off the off card is always added; with it on, the enabled card is
     * added only when resume is true. Star cards follow: a title layout plus an optional
     * FiveStarCard(1) below the fixed space threshold, or FiveStarCard(2) otherwise.
     */
    public List buildItems(boolean resume) {
        List items = new ArrayList();
        items.add(buildMenuItems());

        if (TaskPrefs.getInstance().isBackupSwitch()) {
            if (resume) {
                items.add(buildSyncItem());
            }
        } else {
            items.add(createMenuListener());
        }

        if (InviteNotiHelper.getInstance().getTotalSpace() < 5368709120000L) {
            items.add(getBaseTitleLayout());
            long num = PictureQuery.getInstance().countAllPicturesLong(5);
            if (0 != num) {
                items.add(new FiveStarCard(this, 1));
            }
        } else {
            items.add(new FiveStarCard(this, 2));
        }
        return items;
    }

    @Override
    public void onEnableClick() {
        // Rebuilds after enabling so the off card is replaced by the enabled card.
        AutoBackupOffCard.enableAutoBackup(this);
        setupMenu();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt before the cloud check, so it is built even when the activity then
        // finishes.
        setupToolbar();
        if (!CloudInfoCache.getInstance().isCloudEnabled()) {
            finish();
        } else {
            CloudEventReport.report(CloudEventReport.PAGE_11,
                    CloudEventReport.ACTION_0, CloudEventReport.STATUS_0);
        }
    }
}
