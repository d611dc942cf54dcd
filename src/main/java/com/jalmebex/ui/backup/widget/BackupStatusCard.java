/*
 * Drives one status card for backup and restore. Most show* methods first store a status code in
 * currentStatus, then set the visibility, texts, icon and click handling of the child views cached
 * at inflation; showRestoreResult does this only when a count is positive. The waiting states
 * share private helpers that call resetViews and then fill the title and a count-based subtitle,
 * so each caller stores its status before it delegates. Every wired click goes to onClick, which
 * hands the clicked view and the last stored status to the CardClickListener. setProgress,
 * setPicture and notifyBackupEnd work apart from the status.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.image.ThumbnailLoader;
import com.jalmebex.ui.backup.storagetips.ResourceUtil;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.backup.PictureQuery;

import info.gallery.app.R;

/**
 * @Description 主界面状态卡片
 */
public class BackupStatusCard extends FrameLayout implements View.OnClickListener {

    /**
     * 扫描前显示的默认状态
     */
    private static final int STATUS_SCAN_BEGIN = 2;
    /**
     * 未开启自动备份，则显示开启提示
     */
    private static final int STATUS_ENABLE_NOTIFY = 1;
    /**
     * 所有图片已备份
     */
    private static final int STATUS_BACKUP_COMPLETE = 5;
    /**
     * 恢复结束
     */
    private static final int STATUS_RESTORE_COMPLETE = 16;
    /**
     * 自动备份状态
     */
    private static final int STATUS_AUTO_BACKUPING = 4;
    /**
     * 恢复中状态
     */
    private static final int STATUS_RESTORE_ING = 12;
    /**
     * 等待wifi状态
     */
    private static final int STATUS_WAIT_WIFI = 6;
    /**
     * 等待网络
     */
    private static final int STATUS_WAIT_NET = 7;
    /**
     * 等待充电
     */
    private static final int STATUS_WAIT_CHARGING = 10;
    /**
     * 等待电量
     */
    private static final int STATUS_WAIT_LESS_BATTERY = 9;
    /**
     * 空间不足
     */
    private static final int STATUS_INSUFFICIENT_SPACE = 8;
    /**
     * 重试上传
     */
    private static final int STATUS_RETRY_BACKUP = 11;
    /**
     * 备份中状态
     */
    private static final int STATUS_BACKUPING = 17;
    /**
     * 恢复中等待wifi状态
     */
    private static final int STATUS_RESTORING_WAIT_FOR_WIFI = 13;
    /**
     * 恢复中等待网络状态
     */
    private static final int STATUS_RESTORING_WAIT_FOR_NET = 14;

    /**
     * 恢复中等待电量状态
     */
    private static final int STATUS_RESTORING_WAIT_FOR_LOW_POWER = 15;
    /**
     * 备份中等待wifi
     */
    private static final int STATUS_BACKUPING_WAIT_FOR_WIFI = 18;
    /**
     * 备份中等待网络
     */
    private static final int STATUS_BACKUPING_WAIT_FOR_NET = 19;
    /**
     * 备份中空间不足
     */
    private static final int STATUS_BACKUPING_INSUFFICIENT_SPACE = 20;
    /**
     * 备份中等待电量
     */
    private static final int STATUS_BACKUPING_WAIT_FOR_LOW_POWER = 21;


    /**
     * Target view of photoLoader; a picture loaded here is only seen in states that leave
     * photoContainer visible.
     */
    private ImageView photoImage;
    private View photoContainer;
    private ProgressBar progressBar;
    private ImageView statusIcon;
    private TextView titleText;
    private TextView subTitleText;
    private View arrowView;
    private View enableButton;
    private View leftLayout;
    private View rightLayout;
    /**
     * Whole-card tap area. States that react to a tap point its listener at this class and turn
     * its click animation on; the others pass null and turn it off. Because of this, every state
     * method has to set it again.
     */
    private RectClickRelativeLayout containerLayout;
    /**
     * Created once in inflateViews and bound to photoImage; each setPicture call goes through it,
     * whatever the current state is.
     */
    private ThumbnailLoader photoLoader;
    /**
     * The only receiver of clicks; while it is null, onClick drops every click.
     */
    private CardClickListener cardClickListener;
    /**
     * The last state drawn, read by onClick on every click. It starts at 0, which matches none of
     * the STATUS constants, so a click before any show* call reports 0. showRestoreResult with no
     * positive count leaves it unchanged.
     */
    private int currentStatus = 0;
    /**
     * Holds a single listener, replaced by each setOnBackupEndListener call; while it is null,
     * notifyBackupEnd does nothing.
     */
    private BackupEndListener backupEndListener;

    /**
     * This is the only constructor, so every child view is inflated, cached and themed as soon as
     * the card exists, before any show* method can run.
     */
    public BackupStatusCard(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflateViews();
    }

    /**
     * Inflates the layout with this card as its root, caches each child view that the state
     * methods use, and routes the outer cover layout to onClick. Every other method dereferences
     * these fields, so this has to finish first.
     */
    private void inflateViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.photostrim_tag_cloud_gallery_status_header_view_layout,
                this);

        View coverLayout = rootView.findViewById(R.id.cloud_gallery_status_header_view_layout);
        coverLayout.setOnClickListener(this);
        photoContainer = rootView.findViewById(R.id.rl_photo);
        photoImage = (ImageView) rootView.findViewById(R.id.iv_photo);
        statusIcon = (ImageView) rootView.findViewById(R.id.iv_status_icon);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        subTitleText = (TextView) rootView.findViewById(R.id.tv_sub_title);
        arrowView = rootView.findViewById(R.id.iv_arrow);
        enableButton = rootView.findViewById(R.id.tv_enable_btn);
        leftLayout = rootView.findViewById(R.id.left_layout);
        rightLayout = rootView.findViewById(R.id.right_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.photostrim_cloud_progressbar);
        containerLayout = (RectClickRelativeLayout) findViewById(R.id.container);
        // The loader is tied to photoImage here, so setPicture always draws into this same view.
        photoLoader = new ThumbnailLoader(photoImage, 2, null);
        // 适配主题
        coverLayout.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getAppContext()).getCardBackgroundColor());
        titleText.setTextColor(ThemeHelper.getInstance(QuickApp.getAppContext()).getTitleTextColor());
        subTitleText.setTextColor(ThemeHelper.getInstance(QuickApp.getAppContext()).getSubTitleTextColor());
    }

    /**
     * Shared layout for states that list the photos still pending. resetViews restores the base
     * layout first, then the Spanned title (which may carry HTML styling) and a left-photos
     * subtitle are set. Callers set currentStatus and any view overrides themselves, and those
     * overrides have to come after this call or resetViews would undo them.
     */
    private void showLeftPhotosStatus(Spanned title, int count) {
        resetViews();
        titleText.setText(title);
        // Both resource ids and the count go to ResourceUtil, and the pattern it returns is
        // formatted with the same count; for example, count 3 gives String.format(pattern, 3).
        String titleId = ResourceUtil.getStringByLevel(getContext(),
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_left_photos_singular,
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_left_photos_plural, count);
        CharSequence subtitle = String.format(titleId, count);
        subTitleText.setText(subtitle);
        arrowView.setOnClickListener(this);
    }

    /**
     * Used by the wifi, network, low-battery and charging waits. It differs from
     * showLeftPhotosStatus only in taking a plain String title and using the wait-for-backup
     * string pair for the subtitle.
     */
    private void showWaitingForBackup(String title, int count) {
        resetViews();
        titleText.setText(title);
        String titleId = ResourceUtil.getStringByLevel(getContext(),
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_wait_for_backup_singular,
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_wait_for_backup_plural, count);
        CharSequence subtitle = String.format(titleId, count);
        subTitleText.setText(subtitle);
        arrowView.setOnClickListener(this);
    }

    /**
     * Restore counterpart of showWaitingForBackup, used by the three restore wait states; its
     * subtitle comes from the wait-for-restore string pair.
     */
    private void showWaitingForRestore(String title, int count) {
        resetViews();
        titleText.setText(title);
        String titleId = ResourceUtil.getStringByLevel(getContext(),
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_wait_for_restore_singular,
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_wait_for_restore_plural, count);
        CharSequence subtitle = String.format(titleId, count);
        subTitleText.setText(subtitle);
        arrowView.setOnClickListener(this);
    }

    /**
     * Called by the three waits that hit an active backup. Its body matches showWaitingForBackup,
     * so these states differ from the plain waits only in the status code that onClick reports.
     */
    private void showWaitingForBackupRetry(String title, int count) {
        resetViews();
        titleText.setText(title);
        String titleId = ResourceUtil.getStringByLevel(getContext(),
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_wait_for_backup_singular,
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_wait_for_backup_plural, count);
        CharSequence subtitle = String.format(titleId, count);
        subTitleText.setText(subtitle);
        arrowView.setOnClickListener(this);
    }

    /**
     * Stores its status first, then builds the same tappable layout as the waiting helpers, with a
     * fixed retry title and the left-photos subtitle.
     */
    public void showRetryBackup(int count) {
        currentStatus = STATUS_RETRY_BACKUP;
        resetViews();
        titleText.setText(R.string.photostrim_tag_cloud_select_page_status_card_title_waitting_for_retry_backup);
        String titleId = ResourceUtil.getStringByLevel(getContext(),
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_left_photos_singular,
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_left_photos_plural, count);
        CharSequence subTitle = String.format(titleId, count);
        subTitleText.setText(subTitle);
        arrowView.setOnClickListener(this);
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Base layout for tappable states: the photo area and both side layouts are visible, while the
     * icon, arrow, enable button and progress bar are hidden. The container is routed to onClick
     * with its click animation on. Texts and currentStatus are left untouched for the caller to
     * fill.
     */
    private void resetViews() {
        photoContainer.setVisibility(VISIBLE);
        photoImage.setVisibility(VISIBLE);
        statusIcon.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
        subTitleText.setVisibility(VISIBLE);
        arrowView.setVisibility(GONE);
        enableButton.setVisibility(GONE);
        leftLayout.setVisibility(VISIBLE);
        rightLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        containerLayout.setOnClickListener(this);
        containerLayout.setClickAnimEnabled(true);
    }

    /**
     * Placeholder shown before a scan. Only the left text block is visible, the right layout is
     * gone, and the container loses its listener and click animation.
     */
    public void showDefaultStatus() {
        currentStatus = STATUS_SCAN_BEGIN;
        photoContainer.setVisibility(GONE);
        photoImage.setVisibility(GONE);
        statusIcon.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
        subTitleText.setVisibility(VISIBLE);
        arrowView.setVisibility(GONE);
        enableButton.setVisibility(GONE);
        leftLayout.setVisibility(VISIBLE);
        rightLayout.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        titleText.setText(R.string.photostrim_tag_cloud_select_page_status_card_title_default_content);
        subTitleText.setText(R.string.photostrim_tag_cloud_select_page_status_card_sub_title_default_content);
        containerLayout.setOnClickListener(null);
        containerLayout.setClickAnimEnabled(false);
    }

    /**
     * The float is cast to int, which drops the fraction; for example, 42.9 becomes 42. Only
     * showAutoBackingUp, showRestoring and showBackingUp make the bar visible, so calls in any
     * other state update a hidden bar.
     */
    public void setProgress(float progress) {
        progressBar.setProgress((int) progress);
    }

    /**
     * Shows the photo and the progress bar like showBackingUp does, but clears the container's
     * listener and animation instead of wiring them.
     */
    public void showAutoBackingUp(int leftCount) {
        currentStatus = STATUS_AUTO_BACKUPING;
        photoContainer.setVisibility(VISIBLE);
        photoImage.setVisibility(VISIBLE);
        statusIcon.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
        subTitleText.setVisibility(VISIBLE);
        arrowView.setVisibility(GONE);
        enableButton.setVisibility(GONE);
        leftLayout.setVisibility(VISIBLE);
        rightLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        titleText.setText(R.string.photostrim_tag_cloud_select_page_status_card_title_auto_backing_up);
        String titleId = ResourceUtil.getStringByLevel(getContext(),
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_left_photos_singular,
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_left_photos_plural, leftCount);
        CharSequence subTitle = String.format(titleId, leftCount);
        subTitleText.setText(subTitle);
        containerLayout.setOnClickListener(null);
        containerLayout.setClickAnimEnabled(false);
    }

    /**
     * Draws the finished-restore state only when at least one count is positive. When both counts
     * are zero or negative, nothing changes, not even currentStatus. The success icon is set for
     * every outcome this branch handles.
     */
    public void showRestoreResult(int okCount, int failCount) {
        if (okCount > 0 || failCount > 0) {
            currentStatus = STATUS_RESTORE_COMPLETE;
            photoContainer.setVisibility(GONE);
            photoImage.setVisibility(GONE);
            statusIcon.setVisibility(VISIBLE);
            titleText.setVisibility(VISIBLE);
            subTitleText.setVisibility(VISIBLE);
            arrowView.setVisibility(GONE);
            enableButton.setVisibility(GONE);
            leftLayout.setVisibility(VISIBLE);
            rightLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            statusIcon.setImageResource(R.drawable.photostrim_tag_auto_backup_success_blue_icon);
            // 还原最终结果
            StringBuilder finalResult = new StringBuilder();
            // Any success selects the finished title. Failures are then appended after the
            // semicolon string and a space; for example, okCount 3 and failCount 2 give
            // format(success, 3) + semicolon + " " + format(fail, 2).
            if (okCount > 0) {
                titleText.setText(R.string.photostrim_tag_cloud_select_page_status_card_title_restore_finished_title);
                String title = getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_restore_finished_success);
                finalResult.append(String.format(title, okCount));
                if (failCount > 0) {
                    finalResult.append(getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_restore_finished_semicolon)
                            + " ");
                    title = getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_restore_finished_fail);
                    finalResult.append(String.format(title, failCount));
                }
            } else if (failCount > 0) {
                titleText.setText(R.string.photostrim_tag_cloud_select_page_status_card_title_restore_failed_title);
                String title = getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_restore_failed_content);
                finalResult.append(String.format(title, failCount));
            }
            subTitleText.setText(finalResult.toString());
            containerLayout.setOnClickListener(null);
            containerLayout.setClickAnimEnabled(false);
        }
    }

    /**
     * Changes neither visibility nor currentStatus, so the loaded picture is only seen in states
     * that show the photo area.
     */
    public void setPicture(Picture picture) {
        photoLoader.load(picture);
    }

    /**
     * The only state that shows enableButton and routes it to onClick; the listener then receives
     * that button together with STATUS_ENABLE_NOTIFY.
     */
    public void showAutoBackupPrompt() {
        currentStatus = STATUS_ENABLE_NOTIFY;
        photoContainer.setVisibility(GONE);
        photoImage.setVisibility(GONE);
        statusIcon.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
        subTitleText.setVisibility(VISIBLE);
        arrowView.setVisibility(GONE);
        enableButton.setVisibility(VISIBLE);
        leftLayout.setVisibility(VISIBLE);
        rightLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        titleText.setText(R.string.photostrim_tag_cloud_select_page_status_card_title_auto_backup);
        subTitleText.setText(R.string.photostrim_tag_cloud_select_page_status_card_sub_title_only_over_wifi_and_battery);
        enableButton.setOnClickListener(this);

        containerLayout.setOnClickListener(null);
        containerLayout.setClickAnimEnabled(false);
    }

    /**
     * The status is stored before delegating because showWaitingForBackup never touches
     * currentStatus; every other wait method follows the same order.
     */
    public void showWaitingForWifi(int leftCount) {
        currentStatus = STATUS_WAIT_WIFI;
        showWaitingForBackup(getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_waitting_for_wifi), leftCount);
    }

    public void showAllBackedUp() {
        currentStatus = STATUS_BACKUP_COMPLETE;
        photoContainer.setVisibility(GONE);
        photoImage.setVisibility(GONE);
        statusIcon.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        subTitleText.setVisibility(VISIBLE);
        arrowView.setVisibility(GONE);
        enableButton.setVisibility(GONE);
        leftLayout.setVisibility(VISIBLE);
        rightLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        statusIcon.setImageResource(R.drawable.photostrim_tag_auto_backup_success_blue_icon);

        // 当一张图片都没有的时候，这里给出“暂无图片可备份”的提示。
        boolean hasPics = PictureQuery.getInstance().countAllPictures(5) > 0;
        // Pictures are counted through the PictureQuery singleton each time this state is drawn. A
        // count of zero swaps only the title to the no-backupable-photos text; the subtitle stays
        // the same.
        int titleId = hasPics ?
                R.string.photostrim_tag_cloud_select_page_status_card_title_all_photos_backed_up :
                R.string.photostrim_tag_cloud_select_page_status_card_title_no_backupable_photos;
        titleText.setText(titleId);
        subTitleText.setText(R.string.photostrim_tag_cloud_select_page_status_card_sub_title_all_photos_backed_up);
        containerLayout.setOnClickListener(null);
        containerLayout.setClickAnimEnabled(false);
    }

    /**
     * The title resource is parsed with Html.fromHtml, so markup inside it is shown as styling
     * rather than as literal tags.
     */
    public void showCloudSpaceFull(int leftCount) {
        currentStatus = STATUS_INSUFFICIENT_SPACE;
        Spanned title = Html.fromHtml(getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_insufficient_cloud_space));
        showLeftPhotosStatus(title, leftCount);
        // These overrides have to follow showLeftPhotosStatus; otherwise its resetViews call would
        // show the photo again and hide the icon.
        photoContainer.setVisibility(GONE);
        photoImage.setVisibility(GONE);
        statusIcon.setVisibility(VISIBLE);
        statusIcon.setImageResource(R.drawable.photostrim_tag_auto_backup_fail_icon);
    }

    /**
     * Leaves the card unchanged and only forwards to the listener when one is set.
     */
    public void notifyBackupEnd() {
        if (backupEndListener != null) {
            backupEndListener.onBackupEnd();
        }
    }

    public void showWaitingForNetwork(int leftCount) {
        currentStatus = STATUS_WAIT_NET;
        showWaitingForBackup(getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_waitting_for_network), leftCount);
    }

    public void showWaitingForLowBattery(int leftCount) {
        currentStatus = STATUS_WAIT_LESS_BATTERY;
        showWaitingForBackup(getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_waitting_for_battery_less_than_percent_ten), leftCount);
    }

    public void showWaitingForCharging(int leftCount) {
        currentStatus = STATUS_WAIT_CHARGING;
        showWaitingForBackup(getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_waitting_for_charging_battery), leftCount);
    }

    /**
     * Besides the layout that resetViews would give, this shows the progress bar and calls
     * setEnabled(true) on the container. The subtitle counts the unrestored photos with the
     * left-photos string pair.
     */
    public void showRestoring(int unrestoredCount) {
        currentStatus = STATUS_RESTORE_ING;
        photoContainer.setVisibility(VISIBLE);
        photoImage.setVisibility(VISIBLE);
        statusIcon.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
        subTitleText.setVisibility(VISIBLE);
        arrowView.setVisibility(GONE);
        enableButton.setVisibility(GONE);
        leftLayout.setVisibility(VISIBLE);
        rightLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        titleText.setText(R.string.photostrim_tag_cloud_select_page_status_card_title_restoring);
        String titleId = ResourceUtil.getStringByLevel(getContext(),
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_left_photos_singular,
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_left_photos_plural, unrestoredCount);
        CharSequence subTitle = String.format(titleId, unrestoredCount);
        subTitleText.setText(subTitle);
        containerLayout.setOnClickListener(this);
        containerLayout.setEnabled(true);
        containerLayout.setClickAnimEnabled(true);
    }

    public void showWaitingForWifiRestore(int leftCount) {
        currentStatus = STATUS_RESTORING_WAIT_FOR_WIFI;
        showWaitingForRestore(getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_waitting_for_wifi), leftCount);
    }

    public void showWaitingForNetworkRestore(int leftCount) {
        currentStatus = STATUS_RESTORING_WAIT_FOR_NET;
        showWaitingForRestore(getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_waitting_for_network), leftCount);
    }

    public void showWaitingForLowBatteryRestore(int leftCount) {
        currentStatus = STATUS_RESTORING_WAIT_FOR_LOW_POWER;
        showWaitingForRestore(getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_waitting_for_battery_less_than_percent_ten), leftCount);
    }

    /**
     * Same layout and wiring as showRestoring, with the backing-up title; both enable the
     * container explicitly.
     */
    public void showBackingUp(int leftCount) {
        currentStatus = STATUS_BACKUPING;
        photoContainer.setVisibility(VISIBLE);
        photoImage.setVisibility(VISIBLE);
        statusIcon.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
        subTitleText.setVisibility(VISIBLE);
        arrowView.setVisibility(GONE);
        enableButton.setVisibility(GONE);
        leftLayout.setVisibility(VISIBLE);
        rightLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        titleText.setText(R.string.photostrim_tag_cloud_select_page_status_card_title_backuping);
        String titleId = ResourceUtil.getStringByLevel(getContext(),
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_left_photos_singular,
                R.string.photostrim_tag_cloud_select_page_status_card_sub_title_left_photos_plural, leftCount);
        CharSequence subTitle = String.format(titleId, leftCount);
        subTitleText.setText(subTitle);
        containerLayout.setOnClickListener(this);
        containerLayout.setEnabled(true);
        containerLayout.setClickAnimEnabled(true);
    }

    public void showWaitingForWifiBackup(int leftCount) {
        currentStatus = STATUS_BACKUPING_WAIT_FOR_WIFI;
        showWaitingForBackupRetry(getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_waitting_for_wifi), leftCount);
    }

    public void showWaitingForNetworkBackup(int leftCount) {
        currentStatus = STATUS_BACKUPING_WAIT_FOR_NET;
        showWaitingForBackupRetry(getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_waitting_for_network), leftCount);
    }

    public void showWaitingForLowBatteryBackup(int leftCount) {
        currentStatus = STATUS_BACKUPING_WAIT_FOR_LOW_POWER;
        showWaitingForBackupRetry(getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_waitting_for_battery_less_than_percent_ten), leftCount);
    }

    /**
     * Each wired view ends up here: the cover layout, the container, the arrow and the enable
     * button. The listener tells them apart by the view passed in and learns the state from
     * currentStatus as it stands at click time.
     */
    @Override
    public void onClick(View v) {
        if (cardClickListener != null) {
            cardClickListener.onCardClick(v, currentStatus);
        }
    }

    /**
     * Draws exactly what showCloudSpaceFull draws; only the status reported on click differs,
     * STATUS_BACKUPING_INSUFFICIENT_SPACE instead of STATUS_INSUFFICIENT_SPACE.
     */
    public void showCloudSpaceFailed(int leftCount) {
        currentStatus = STATUS_BACKUPING_INSUFFICIENT_SPACE;
        Spanned title = Html.fromHtml(getContext().getString(R.string.photostrim_tag_cloud_select_page_status_card_title_insufficient_cloud_space));
        showLeftPhotosStatus(title, leftCount);
        photoContainer.setVisibility(GONE);
        photoImage.setVisibility(GONE);
        statusIcon.setVisibility(VISIBLE);
        statusIcon.setImageResource(R.drawable.photostrim_tag_auto_backup_fail_icon);
    }

    /**
     * Replaces any earlier listener; passing null stops notifyBackupEnd from calling anyone.
     */
    public void setOnBackupEndListener(BackupEndListener backupEndListener) {
        this.backupEndListener = backupEndListener;
    }

    /**
     * Replaces any earlier listener; passing null makes onClick drop every click.
     */
    public void setOnCardViewClickListener(CardClickListener clickListener) {
        cardClickListener = clickListener;
    }
}
