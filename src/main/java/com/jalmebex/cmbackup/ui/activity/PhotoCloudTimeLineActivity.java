/*
 * Shows the user's cloud photos as a paged timeline with a second tab of tag folders, and runs the
 * selection flows that restore or delete cloud pictures. onCreate builds the views in a fixed
 * order, registers for engine, scan, sync and login callbacks, and creates the handler. Page state
 * changes go through sendState; handleMessage takes msg.what as the new pageState and switches the
 * title bar, adapter check mode and list padding to match. Engine callbacks are moved onto the
 * main thread before they edit the adapters' picture sources. Scroll callbacks slide a shared
 * header layout up or down, and opening a folder swaps the current adapter until leaveViewer
 * restores it.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.cmbackup.task.EngineController;
import com.jalmebex.cmbackup.task.SyncCallback;
import com.jalmebex.cmbackup.task.TaskStatusUtils;
import com.jalmebex.cmbackup.ui.adapter.PhotoTimelineAdapter;
import com.jalmebex.cmbackup.ui.adapter.TimelineAdapter;
import com.jalmebex.cmbackup.ui.photostrim.PhotoTrimMenu;
import com.jalmebex.cmbackup.ui.widget.CloudGalleryView;
import com.jalmebex.cmbackup.ui.widget.CloudViewPager;
import com.jalmebex.cmbackup.ui.widget.PhotoTrimTimeLineView;
import com.jalmebex.memory.QuickPicPullGate;
import com.jalmebex.ui.backup.appicon.AppType;
import com.jalmebex.ui.backup.loading.LoadingView;
import com.jalmebex.ui.backup.share.ui.ShareAvailability;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.jalmebex.ui.backup.storagetips.ScanManager;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.storagetips.ScrollListener;
import com.jalmebex.ui.backup.storagetips.ScrollTracker;
import com.jalmebex.ui.backup.storagetips.SizeFormatter;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.backup.widget.BackupCardPresenter;
import com.jalmebex.ui.backup.widget.BackupStatusCard;
import com.jalmebex.ui.backup.widget.ComputableOffsetPinnedHeaderListView;
import com.jalmebex.ui.backup.widget.FloatGridView;
import com.jalmebex.ui.backup.widget.MarketLoadingView;
import com.jalmebex.ui.backup.widget.NewTitleView;
import com.jalmebex.ui.backup.widget.PhotoTrimCheckLargePhotoView;
import com.jalmebex.ui.backup.widget.PhotoTrimEnableAutoBackupGuideView;
import com.jalmebex.ui.backup.widget.RetryView;
import com.jalmebex.ui.backup.widget.TrimDialog;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.dialog.ActionGuard;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.BasePictureLoader;
import com.cmcm.cloud.engine.backup.BindHelper;
import com.cmcm.cloud.engine.backup.CheckState;
import com.cmcm.cloud.engine.backup.LoadCallback;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.engine.backup.PictureDataSource;
import com.cmcm.cloud.engine.backup.PictureGroup;
import com.cmcm.cloud.engine.backup.PictureGroupManager;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.engine.backup.AltPictureGroupManager;
import com.cmcm.cloud.engine.backup.DayPictureGroup;
import com.cmcm.cloud.engine.login.scan.ScanCallback;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.push.util.BackgroundThread;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.user.session.UserInfoManager;
import com.cmcm.quickpic.report.CloudActionReport;
import com.cmcm.quickpic.report.CloudActiveReport;
import com.cmcm.quickpic.report.CloudEventReport;
import com.cmcm.quickpic.report.UserEvent;

import info.app.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoCloudTimeLineActivity extends Activity implements View.OnClickListener, SyncCallback,
        ScrollListener, ScanCallback {

    /**
     * Static, so it is shared by every instance of this activity; showLoading sets it and
     * hideLoading clears it, and the busy checks and reportPageShow read it.
     */
    public static boolean loading = false;
    /**
     * View modes kept in viewMode: 0 for the timeline, 1 while a folder grid is open (set by
     * openFolder). sourceMode is also compared with these, so modeViewer (2) matches the folder
     * tab index tabFolder.
     */
    private static int modeNormal = 0;
    static int modeGallery = 1;
    static int modeViewer = 2;
    /**
     * Static, refreshed by updateSelectInfo whenever the checked count equals the total, and
     * exposed through isAllSelected.
     */
    private static boolean allSelected = false;
    private PhotoTrimTimeLineView listGrid;
    TimelineAdapter folderAdapter;
    int viewMode = 0;

    private View rootView;
    /**
     * Page state taken from handler messages: 1 is the normal title, 2 all-checked selection, 3
     * selection with the dialog reset, 4 none-checked selection; 5 clears checks and falls back to
     * 4.
     */
    int pageState = 1;

    //title_bar
    NewTitleView titleView;

    //button_bar
    private View bottomBarLayout;
    private Button trimButton;
    private Button cancelButton;

    private BackupStatusCard backupBar;

    //header
    LinearLayout slidingLayout;
    LinearLayout headerContainer;
    /**
     * Last value passed to scrolled, negated; positive moves the header up and negative brings it
     * back.
     */
    private int scrollDelta;
    private BackupCardPresenter headerController;
    /**
     * Last scroll direction: -1 before any scroll, 1 for header-up, 2 for header-down;
     * updateScrollState falls back to it when scrollDelta is zero.
     */
    private int scrollDirection = -1;

    //引入其他页面
    private ViewStub largerViewerStub;
    ViewStub galleryStub;
    private View largeViewer;

    //large viewer
    public PhotoTrimCheckLargePhotoView largePhotoView;

    PhotoTrimMenu viewerHelper;

    //folder view
    private PhotoTrimTimeLineView folderGrid;

    /**
     * Header translation saved by openFolder and put back by leaveViewer.
     */
    private float savedOffset;

    PhotoTimelineAdapter currentAdapter;

    /**
     * Timeline adapter kept while a folder adapter replaces currentAdapter, so leaveViewer and
     * applyPictureChanges can still reach the timeline source.
     */
    PhotoTimelineAdapter savedAdapter;
    private List pageItems;

    private ShareHelper syncController = null;
    private LoadingView backupHelper;
    private MarketLoadingView loadingView;
    private RetryView retryView;
    View emptyLayout;
    View loadingLayout;
    private boolean firstLoad = true;
    /**
     * Minimum gap between non-forced tag reloads in refreshIfStale, compared against lastRefresh.
     */
    private final int refreshIntervalMs = 10000;
    private long lastRefresh = 0;

    private int fromSource = 0;
    /**
     * Report value derived from fromSource by parseIntent and passed to CloudActionReport.
     */
    private byte sourceType = 3;

    private SpannableString titleText = null;
    int pendingCount;
    int pendingIndex;
    Animation animation;
    private PhotoTrimEnableAutoBackupGuideView enableGuideView;
    PhotoHandler handler;
    int headerHeight = 0;
    boolean showTags = true;
    /**
     * When set, scrollStateChanged still pages in more items but skips snapping the header.
     */
    boolean scrollLocked = false;
    boolean startupChecked = false;
    private LoadCallback timelineListener = new TimeLineDataListener(this);
    LoadCallback pictureListener = new TimeLineRefreshListener(this);

    //tab switch
    CloudViewPager tagPager;
    CloudGalleryView tagWidget;
    View tagCursor;
    private LinearLayout tagCursorLayout;
    private TextView tagText1;
    private TextView tagText2;
    private RelativeLayout tagFolderLayout;
    private List tabViews = new ArrayList<>();
    private ViewPagerAdapter tagPagerAdapter;
    List tagList = null;
    LinearLayout tagLayout;
    private final int tabAll = 0;
    private final int tabDaily = 1;
    private final int tabFolder = 2;
    View tagRedDot;
    /**
     * Set when tags should be reloaded; cleared by switchTab once the tag widget has been given
     * the current list.
     */
    boolean needRefresh = true;

    /**
     * When set, cancelling or backing out of a selection state calls refreshViewState instead of
     * sending state 1.
     */
    private boolean backPending = false;

    /**
     * Index of the active tab (0 all, 1 daily, 2 folder); savedMode is restored into it by
     * leaveViewer.
     */
    int sourceMode = 0;
    int savedMode = 0;

    boolean scanScroll = true;
    /**
     * Set when setupTagPager found no cloud list; onResume retries the setup while it stays set.
     */
    private boolean pendingTags = false;
    String currentFolder = "";
    private Drawable menuIcon;

    /**
     * Looks up the full-screen loading overlay used by showLoading and hideLoading and colours it
     * from the theme.
     */
    private void initLoadingView() {
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadingLayout.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getAppContext()).getLoadingBackgroundColor());
        loadingView = (MarketLoadingView) rootView.findViewById(R.id.loading_view);
    }

    /**
     * Wires the trim and cancel buttons to onClick; the bar is shown or hidden by
     * setBottomBarVisibility.
     */
    private void initBottomBar() {
        trimButton = (Button) rootView.findViewById(R.id.photo_trim_button_trim);
        trimButton.setOnClickListener(this);

        cancelButton = (Button) rootView.findViewById(R.id.photo_trim_button_cancel);
        cancelButton.setOnClickListener(this);

        bottomBarLayout = rootView.findViewById(R.id.select_page_bottom_btn_layout);
        bottomBarLayout.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getAppContext()).getBackgroundColor());
    }

    /**
     * Posts message 4, which handleMessage treats as the none-checked selection state.
     */
    final void sendDisplayMessage() {
        Message msg = handler.obtainMessage();
        msg.what = 4;

        handler.sendMessage(msg);
    }

    /**
     * Returns true when trimming must not start. The scanning toast appears whenever loading is
     * set or the picture query reports data or readiness; otherwise the action is blocked only
     * when no pictures are counted for the current source.
     */
    final boolean blockTrimIfBusy() {
        List currentGroup = null;

        // In folder mode the count is limited to the folder's source list; otherwise null is
        // passed.
        if (sourceMode == modeViewer) {
            currentGroup = AltPictureGroupManager.getInstance().getSourceList();
        }

        boolean stop = loading;
        if (!stop && !PictureQuery.getInstance().hasData() && !PictureQuery.getInstance().isReady()) {
            if (PictureQuery.getInstance().countPictures(5, currentGroup) <= 0) {
                ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_page_cloud_not_data_delete_toast));
                stop = true;
            }
        } else {
            stop = true;
            ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_page_cloud_scanning_toast));
        }
        return stop;
    }

    /**
     * Returns true when deleting must not start. Checks run in order: loading or an active scan,
     * no counted pictures, an empty last section, then the backup task, where a missing summary
     * blocks silently and an active task blocks with a toast.
     */
    final boolean blockDeleteIfBusy() {
        List currentGroup = null;

        if (sourceMode == modeViewer) {
            currentGroup = AltPictureGroupManager.getInstance().getSourceList();
        }

        boolean stop = loading || ScanManager.getInstance().bindAndCheckScanning();
        if (!stop) {
            if (PictureQuery.getInstance().countPictures(5, currentGroup) <= 0) {
                ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_toast_no_photo_cloud_hint));
                stop = true;
            } else if (PictureGroupManager.getLastSection().countPictures(currentGroup) <= 0) {
                ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_page_cloud_no_data_delete_toast));
                stop = true;
            } else {
                BaseTaskSummaryInfo backupTask = BackupTaskManager.getInstance(QuickApp.getInstance()).getTaskSummary();
                if (backupTask == null) {
                    stop = true;
                } else if (!TaskStatusUtils.isActive(backupTask)) {
                    stop = false;
                } else {
                    ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_toast_backup_trim));
                    stop = true;
                }
            }
        } else {
            ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_page_cloud_scanning_toast));
        }
        return stop;
    }

    final void refreshTitle() {
        if (titleView != null) {
            titleView.setTitleText(titleText);
        }
    }

    /**
     * Pages in the next block of the current source through pictureListener; it does nothing
     * before an adapter and source exist.
     */
    final void loadMoreItems() {
        if (currentAdapter != null) {
            PictureGroupManager curManager = (PictureGroupManager) currentAdapter.getSelection();
            if (curManager != null) {
                curManager.loadMore(pictureListener);
            }
        }
    }

    /**
     * Continues loading the open folder after its last loaded day group. The group's date and
     * picture count become the start point, and for an undated group (date 0) the last picture's
     * id is passed as the lower id bound; each request asks for 100 pictures.
     */
    final void requestPage() {
        if (folderAdapter != null) {
            PictureGroupManager folderManager = (PictureGroupManager) folderAdapter.getDataSource();
            if (folderManager != null) {
                folderManager.setGroups(pageItems);
                List folderGroups = folderManager.getLoadedGroups();
                if (folderGroups != null && folderGroups.size() != 0) {
                    DayPictureGroup footGroup = (DayPictureGroup) folderGroups.get(folderGroups.size() - 1);
                    if (footGroup != null) {
                        long date = footGroup.getDate();
                        List images = footGroup.getPictures();
                        int size = images != null ? images.size() : 0;
                        long minId = 0;
                        if (date == 0 && images != null) {
                            minId = ((Picture) (images.get(images.size() - 1))).getPictureId();
                        }
                        folderManager.loadPictures((int) minId, date, size, 100, timelineListener);
                    }
                }
            }
        }
    }

    /**
     * Runs the reload on the main thread so adapter work never happens on a caller's thread.
     */
    private void updateOnUiThread() {
        runOnUiThread(new ReloadRunnable(this));
    }

    /**
     * Returns true only on the first call; every later call returns false.
     */
    final boolean consumeFirstLoad() {
        boolean first = firstLoad;
        if (firstLoad) {
            firstLoad = false;
        }
        return first;
    }

    final void refreshSelection() {
        updateSelectInfo();
    }

    /**
     * Reads total, checked count and checked size from the current source and writes the formatted
     * summary to the title. With no adapter or source all three stay 0, so 0 equals 0 and
     * allSelected becomes true.
     */
    private void updateSelectInfo() {
        BasePictureLoader curDataSource = null;
        long size = 0;
        int count = 0;
        int total = 0;
        if (currentAdapter != null) {
            curDataSource = (BasePictureLoader) currentAdapter.getSelection();
        }

        if (curDataSource != null) {
            total = curDataSource.getTotalCount();
            count = curDataSource.getCheckedCount();
            size = curDataSource.getCheckedSize();
        }

        if (count == total) {
            allSelected = true;
        } else {
            allSelected = false;
        }

        String info = SizeFormatter.formatSelectInfo(size, count, total, false);

        titleView.getTitleSelectInfo().setText(info);
    }

    /**
     * Returns the title bar to its normal layout: hides the select bar and bottom bar, restores
     * the list's media type 5 and click mode 2, and shows the backup card and tab strip again.
     */
    private void showNormalTitle() {
        titleView.getTitleMenulayout().setVisibility(View.VISIBLE);
        titleView.getImgBtnMenu().setVisibility(View.VISIBLE);
        setSelectBarVisibility(View.GONE);
        setBottomBarVisibility(View.GONE);
        if (listGrid != null) {
            currentAdapter.setMediaType(5);
            currentAdapter.setClickMode(2);
        }
        refreshSelection();
        updateTitleQuota();
        if (backupBar != null) {
            backupBar.setVisibility(View.VISIBLE);
        }
        if (tagLayout != null) {
            tagLayout.setVisibility(View.VISIBLE);
        }
        if (tagCursor != null) {
            tagCursor.setVisibility(View.VISIBLE);
        }
        // The red tip is only ever made visible here; it is not hidden when the preference is off.
        if (QuickPicPreferences.getInstance().isMenuRedTipsShown()) {
            titleView.getSmallRedTips().setVisibility(View.VISIBLE);
        }

    }

    /**
     * Selection with nothing checked: media type 4, click mode 1.
     */
    private void setNotCheckMode() {
        setCheckMode(4, 1, CheckState.NOT_CHECK);
    }

    /**
     * Selection with everything checked: media type 2, click mode 3.
     */
    private void setAllCheckMode() {
        setCheckMode(2, 3, CheckState.ALL_CHECK);
    }

    /**
     * Same modes as setNotCheckMode, and also closes any open delete dialog.
     */
    private void resetCheckMode() {

        setCheckMode(4, 1, CheckState.NOT_CHECK);
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Dispatches the trim button by page state: in state 2 it starts a restore of the checked
     * pictures, in state 3 it opens the delete dialog once the picture query is idle and at least
     * one picture is checked.
     */
    final void handleTrimAction() {
        int picNum;
        switch (pageState) {
            case 2: {
                if (pageState == 1) {
                    resetFolderTitle();
                }
                startRestore();
                break;
            }
            case 3: {
                if (PictureQuery.getInstance().hasData() || PictureQuery.getInstance().isReady()) {
                    ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_page_cloud_scanning_toast));
                    break;
                }
                picNum = currentAdapter != null ? currentAdapter.getCheckedCount() : 0;
                if (picNum == 0) {
                    ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_select_photos_tips));
                } else {
                    showDeleteDialog();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * In folder mode the title shows the folder name, so selection exits put it back.
     */
    final void resetFolderTitle() {
        if (sourceMode == modeViewer) {
            setTitleString(currentFolder);
        }
    }

    private void showLoading() {
        loading = true;
        loadingView.setLoadingText(getString(R.string.photostrim_tag_page_loading_txt_loading_photos));
        loadingLayout.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        loading = false;
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Reloads the header summary only when the activity was opened with source 20, then re-sends
     * the current page state so the views match it again.
     */
    final void refreshViewState() {
        if (getFromSource() == 20) {
            headerController.loadSummary();
        }

        sendState(pageState);
        updateSelectInfo();
    }

    /**
     * Shows the auto-backup guide and reports its display, choosing the report status from the
     * pull gate flags.
     */
    final void showEnableGuide() {
        if (enableGuideView != null) {
            enableGuideView.setVisibility(View.VISIBLE);
            hideBackButtonText();

            if (QuickPicPullGate.isPull10gbEnabled() || QuickPicPullGate.isPullFromCm()) {
                UserEvent.report(UserEvent.secondValue, UserEvent.showStatus, UserEvent.clickFirst,
                        UserEvent.statusFirst);
            } else {
                UserEvent.report(UserEvent.secondValue, UserEvent.showStatus, UserEvent.clickFirst,
                        UserEvent.statusSecond);
            }
        }
    }

    private
    void hideBackButtonText() {
        if (titleView != null && titleView.getBtnTitleText() != null) {
            titleView.getBtnTitleText().setVisibility(View.GONE);
        }
    }

    private
    void showBackButtonText() {
        if (titleView != null && titleView.getBtnTitleText() != null) {
            titleView.getBtnTitleText().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the guide, makes the gallery area visible and reports the trim page as shown; the back
     * text returns only in normal state 1.
     */
    final void hideEnableGuide() {
        if (enableGuideView != null) {
            galleryStub.setVisibility(View.VISIBLE);
            enableGuideView.setVisibility(View.GONE);

            if (pageState == 1) {
                showBackButtonText();
            }

            reportTrimShow();
        }
    }

    final void reportTrimShow() {
        CloudActionReport.report((byte) 1, getSourceType(), (byte) 0, sourceType);
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings a running instance forward instead of creating
     * another, so the new extra reaches it through onNewIntent and parseIntent.
     */
    public static Intent createIntent(Context context, int from) {
        Intent intent = new Intent(context, PhotoCloudTimeLineActivity.class);
        intent.putExtra("extra_from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    /**
     * Builds the title from the cloud gallery string and keeps it in titleText so refreshTitle and
     * the back key can put it back; the quota values do not change the text.
     */
    SpannableString buildTitle(long quota, long used, boolean needUpgrade) {
        String titleString = getString(R.string.photostrim_tag_my_cloud_tab_cloud_gallery_title);
        titleText = new SpannableString(titleString);
        return titleText;
    }

    /**
     * Moves the whole sliding header by translationY; 0 shows it fully and -headerHeight hides it.
     */
    void setSlidingOffset(float offset) {
        com.nineoldandroids.view.ViewHelper.setTranslationY(slidingLayout, offset);
    }

    void translateHeader(float offset) {
        setSlidingOffset(offset);
    }

    /**
     * Snap rule for header-up scrolling: any positive list offset hides the header, an offset of 0
     * shows it.
     */
    private void handleScroll(int velocityY, int threshold) {
        if (velocityY > 0) {
            setSlidingVisibleOffset(true);
        } else {
            setSlidingVisible(true);
        }
    }


    /**
     * Sends the tag activity report only when enabled. sourceMore is set for more than one tag;
     * hiddenMore for more than two, or for exactly two unless they are Camera then Picture. For
     * example [Camera, Picture] gives sourceMore true and hiddenMore false, while one tag gives
     * both false.
     */
    void reportTagState(int status, int albums, int saveStatus) {
        boolean sourceMore = false;
        boolean hiddenMore = false;
        if (QuickPicPreferences.getInstance().isTagReportEnabled()) {
            if (tagList != null && tagList.size() > 1) {
                sourceMore = true;
            }
            if (tagList != null && tagList.size() > 2) {
                hiddenMore = true;
            } else if (tagList != null && tagList.size() == 2) {

                if (((PictureGroup) tagList.get(0)).getLocationType() == AppType.Camera
                        && ((PictureGroup) tagList.get(1)).getLocationType() == AppType.Picture) {
                    hiddenMore = false;
                } else {
                    hiddenMore = true;
                }
            }

            CloudActiveReport.create()
                    .setActionType(status)
                    .setAlbums(albums)
                    .setSaveStatus(saveStatus)
                    .setSourceMore(sourceMore)
                    .setHiddenMore(hiddenMore).report();
        }
    }

    void onTabChanged(int status, int albums, int saveStatus) {
        reportTagState(status, albums, saveStatus);
    }

    /**
     * Enters a selection layout: clears the title text and its drawables, shows the select bar,
     * applies the given modes to the current adapter and hides the backup card and tab strip, the
     * reverse of showNormalTitle.
     */
    private void setCheckMode(int mode, int click, CheckState checkState) {
        titleView.setTitleText("");
        titleView.getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        titleView.getTitleMenulayout().setVisibility(View.VISIBLE);
        setSelectBarVisibility(View.VISIBLE);
        if (currentAdapter != null) {
            currentAdapter.setMediaType(mode);
            currentAdapter.setClickMode(click);
            currentAdapter.setCheckState(checkState);
        }
        refreshSelection();
        if (backupBar != null) {
            backupBar.setVisibility(View.GONE);
        }
        if (tagLayout != null) {
            tagLayout.setVisibility(View.GONE);
        }
        if (tagCursor != null) {
            tagCursor.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the activity start through ActionGuard under the protect_cloud_space key; any exception
     * it throws is dropped so the caller continues.
     */
    public static void openProtectSpace(Activity activity, int from) {
        if (activity != null) {
            try {
                ActionGuard.run(activity, "protect_cloud_space", new StartActivityRunnable(activity, from), null);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * fromSource changes only when the extra is present, so an intent without it keeps the earlier
     * source. Source 23 maps to report type 1, 24 to 2, anything else to 3.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("extra_from")) {
                fromSource = intent.getIntExtra("extra_from", 0);
            }

            if (getFromSource() == 23) {
                sourceType = 1;
            } else if (getFromSource() == 24) {
                sourceType = 2;
            } else {

                sourceType = 3;
            }
        }
    }

    /**
     * Applies a page state message. scanScroll is cleared first and set again only for state 1, so
     * every selection state turns pager scroll scanning off. State 5 clears the checks and then
     * stores 4 as the page state.
     */
    void handleMessage(Message msg) {
        pageState = msg.what;
        scanScroll = false;
        switch (pageState) {
            case 1: {
                showNormalTitle();
                setListPaddingTop(headerHeight);
                scanScroll = true;
                break;
            }
            case 2: {
                setAllCheckMode();
                break;
            }
            case 3:
                resetCheckMode();
                break;

            case 4:
                setNotCheckMode();
                // Selection layouts only reserve the 50 dp title height, not the full header.
                setListPaddingTop(ScreenUtils.dipToPx(this, 50.0F));
                break;

            case 5:
                if (currentAdapter != null) {
                    currentAdapter.setCheckState(CheckState.NOT_CHECK);
                }
                pageState = 4;
                refreshSelection();
                break;
        }

        // tagPager is assigned only in setupTagPager after the tags load, so it may still be null
        // here.
        if (tagPager != null) {
            tagPager.setScanScroll(scanScroll);
        }
    }

    void setTitleSpan(Spannable text) {
        if (titleView != null) {
            titleView.setTitleText(text);
        }
    }

    /**
     * A view can have only one parent, so contentView is detached from its old parent before it
     * becomes the header container's only child.
     */
    private void showHeaderView(View contentView) {
        if (contentView == null || headerContainer == null) {
            return;
        }

        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        headerContainer.removeAllViews();

        headerContainer.addView(contentView);
    }

    /**
     * Works out the list's vertical offset, preferring computeVerticalScrollOffset on the two list
     * classes that provide it, and hands it to the snap rule for the current scroll direction.
     */
    private void updateScrollState(AbsListView vw) {
        int scrollOffset = vw.getScrollY();
        if (vw instanceof ComputableOffsetPinnedHeaderListView) {
            ComputableOffsetPinnedHeaderListView listView = (ComputableOffsetPinnedHeaderListView) vw;
            scrollOffset = listView.computeVerticalScrollOffset();
        }

        if (vw instanceof FloatGridView) {
            FloatGridView gridView = (FloatGridView) vw;
            scrollOffset = gridView.computeVerticalScrollOffset();
        }

        // With no new scroll delta, keep following the last direction
        if (scrollDelta > 0) {
            scrollDirection = 1;
            handleScroll(scrollOffset, headerHeight);
        } else if (scrollDelta < 0) {
            scrollDirection = 2;
            handleScrollFling(scrollOffset, headerHeight);
        } else if (scrollDirection == 1) {
            handleScroll(scrollOffset, headerHeight);
        } else if (scrollDirection == 2) {
            handleScrollFling(scrollOffset, headerHeight);
        }
    }

    /**
     * Chooses the viewer's show type from page state: 2 in normal state, 1 with the
     * selection-aware showInMode in state 2, and 0 for every other state.
     */
    final void showLargeViewer(PictureDataSource dataSource, int groupIdx, int childIdx, View listView, View headerView) {
        if (largePhotoView != null) {
            switch (pageState) {
                case 1: {
                    largePhotoView.setShowType((byte) (2));
                    largePhotoView.show(dataSource, groupIdx, childIdx,
                            listView, headerView);
                    break;
                }
                case 2: {
                    largePhotoView.setShowType((byte) (1));
                    largePhotoView.showInMode(dataSource, groupIdx, childIdx, pageState,
                            listView, headerView);
                    break;
                }

                default: {
                    largePhotoView.setShowType((byte) (0));
                    largePhotoView.show(dataSource, groupIdx, childIdx,
                            listView, headerView);
                    break;
                }
            }
        }
    }

    /**
     * Report source type: 6 on the folder tab (sourceMode 2), 5 otherwise.
     */
    private byte getSourceType() {
        if (2 == sourceMode) {
            return (byte) 6;
        } else {
            return (byte) 5;
        }
    }

    final void hideEmptyView() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);

            if (pageState == 1) {
                showBackButtonText();
            }
        }
    }

    /**
     * Starts a restore of the checked pictures. It stops with a toast when offline or when the
     * checked size is 0. If markChecked returns false the page enters restore mode and says
     * everything is already restored; otherwise the restore task starts and the page returns to
     * state 1.
     */
    private void startRestore() {
        if (!NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
            ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_trim_photo_net_time_out));
            return;
        }

        long checkedSize = currentAdapter != null ? currentAdapter.getCheckedBytes() : 0;
        if (checkedSize == 0) {
            ToastUtils.showToastNoIcon(this.getApplicationContext(), getString(R.string.photostrim_tag_select_photos_tips));
            return;
        }

        if (currentAdapter != null) {
            if (!currentAdapter.markChecked()) {
                enterRestoreMode();
                ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_page_cloud_all_restored_pic_tip));
            } else {
                BackupTaskManager.getInstance(QuickApp.getInstance())
                        .startRestore();
                sendState(1);
                ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_toast_restoring));
            }
        }
    }

    /**
     * Sets pageState directly without a handler message, so only the adapter's media type is
     * changed here.
     */
    final void enterRestoreMode() {
        pageState = 3;
        if (currentAdapter != null) {
            currentAdapter.setMediaType(4);
        }
    }

    private TrimDialog deleteDialog;

    /**
     * Skips the dialog while the activity is finishing, since a dialog cannot be shown on a window
     * that is going away. The checked count is formatted into the HTML body and
     * DeleteConfirmListener handles the buttons.
     */
    private void showDeleteDialog() {
        if (isFinishing()) {
            return;
        }

        int picNum = currentAdapter != null ? currentAdapter.getCheckedCount() : 0;
        deleteDialog = new TrimDialog(this);

        String title = getString(R.string.photostrim_tag_page_cloud_title_delete_photo);

        CharSequence htmlText = Html.fromHtml(String.format(getString(
                R.string.photostrim_tag_dialog_delete_cloud_top_content),
                picNum));

        deleteDialog.setTexts(title, htmlText, null);
        deleteDialog.setNegativeText(getString(R.string.photostrim_tag_security_dialog_button_text_no));
        deleteDialog.setPositiveText(getString(R.string.photostrim_tag_dialog_btn_delete));
        deleteDialog.setOnButtonClickListener(new DeleteConfirmListener(this));
        deleteDialog.show();
    }

    /**
     * Runs only when online: marks the checked pictures, shows the deleting progress text, starts
     * the delete task and returns the page to state 1.
     */
    final void performDelete() {
        if (!NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
            ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_page_cloud_delete_not_network_tip));
        } else if (currentAdapter != null) {
            currentAdapter.markChecked();

            startBackupFor(getString(R.string.photostrim_tag_page_cloud_deleting_toast));
            BackupTaskManager.getInstance(QuickApp.getInstance()).startDelete();

            sendState(1);
        }
    }

    /**
     * Back handling for the page states: states 2 and 3 leave selection (or refresh the view when
     * a back is pending), and state 1 finishes through the default back behaviour.
     */
    private boolean handleBack() {
        boolean handled = true;

        switch (pageState) {
            case 2: {
                if (backPending) {
                    backPending = false;
                    refreshViewState();
                } else {
                    sendState(1);
                }
                break;
            }
            case 3: {
                if (backPending) {
                    backPending = false;
                    refreshViewState();
                } else {
                    sendState(1);
                }
                break;
            }
            case 1: {
                super.onBackPressed();
                return handled;
            }
        }
        return false;
    }

    /**
     * Recomputes the title only in normal state. The free quota is total minus used, or 0 when
     * there is no user info; in folder mode the title keeps the folder name.
     */
    final void updateTitleQuota() {
        if (pageState == 1) {
            LoginManager.getInstance();
            UserInfoManager userInfo = LoginManager.getUserInfo();
            final long quota = userInfo == null ? 0 : userInfo.getTotalQuota() - userInfo.getUsedQuota();
            long total = CloudInfoCache.getCurrentCloudSpace();
            SpannableString spanTitle = buildTitle(quota, total, false);

            if (sourceMode != modeViewer) {
                titleView.setTitleText(spanTitle);
            }
        }
    }

    private void setupVisibilityListener() {
        if (largePhotoView != null) {
            largePhotoView.setOnVisibilityChangedListener(new LargeViewerVisibilityListener(PhotoCloudTimeLineActivity.this));
        }
    }

    private void dismissGuide() {
        if (enableGuideView != null) {
            if (enableGuideView.getVisibility() != View.GONE) {
                enableGuideView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the space animation once per startup check. used holds total minus used quota, so a 10
     * GB quota with 4 GB used gives 6 GB; a negative last known space is clamped to 0 before
     * animating from it to the current space.
     */
    private void loadStorageQuota() {
        if (!startupChecked && CloudInfoCache.shouldShowSpaceAnimation()) {
            LoginManager.getInstance();
            UserInfoManager userInfo = LoginManager.getUserInfo();
            long used = userInfo == null ? 0 : userInfo.getTotalQuota();
            if (userInfo != null) {
                used = used - userInfo.getUsedQuota();
            }
            long quota = CloudInfoCache.getLastCloudSpace();
            long total = CloudInfoCache.getCurrentCloudSpace();
            if (quota < 0) {
                quota = 0;
            }

            final long usedPic = used;

            new ProgressAnimator(quota, total, new ProgressCallback(this, usedPic)).start();
        }
    }

    /**
     * Skips the report while the loading flag is set; otherwise the page id depends on whether the
     * enable guide is visible.
     */
    final void reportPageShow() {
        if (backupHelper != null && loading) {
            return;
        }

        if (enableGuideView != null && enableGuideView.getVisibility() == View.VISIBLE) {
            CloudEventReport.report(CloudEventReport.PAGE_3, CloudEventReport.ACTION_0,
                    CloudEventReport.STATUS_0);
        } else {
            CloudEventReport.report(CloudEventReport.PAGE_0, CloudEventReport.ACTION_0,
                    CloudEventReport.STATUS_0);
        }
    }

    /**
     * Reloads the cloud tag list only on the all and daily tabs; the folder tab keeps its current
     * list.
     */
    private void loadTags() {
        switch (sourceMode) {
            case tabAll:
            case tabDaily:
                tagList = EngineEntry.getCloudList();
                break;
            default:
                break;
        }

    }

    /**
     * In normal state the back text is hidden only in gallery mode (sourceMode 1) and shown for
     * every other mode.
     */
    final void updateBackButton() {
        if (titleView != null && pageState == 1) {
            if (sourceMode != modeGallery) {
                titleView.getBtnTitleText().setVisibility(View.VISIBLE);
            } else {
                titleView.getBtnTitleText().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the open folder grid and returns true, or returns false when no folder is open. It
     * restores the saved tab and timeline adapter, resets the folder loader, reloads tags,
     * reapplies the tab and puts the header back where openFolder found it.
     */
    final boolean leaveViewer() {
        boolean processed = false;

        if (folderGrid != null && folderAdapter != null && viewMode == modeGallery) {
            folderGrid.setVisibility(View.GONE);
            sourceMode = savedMode;
            currentAdapter = savedAdapter;

            BasePictureLoader curManager = (BasePictureLoader) folderAdapter.getSelection();
            if (curManager != null) {
                curManager.reset();
            }

            folderAdapter.refresh(true);
            viewMode = modeNormal;

            loadTags();
            switchTab(sourceMode);

            com.nineoldandroids.view.ViewHelper.setTranslationY(slidingLayout, savedOffset);
            processed = true;
        }

        return processed;
    }

    /**
     * First folder open only: builds the grid, adds it to the gallery layout and saves the
     * timeline adapter before openFolder swaps currentAdapter.
     */
    private void createGridView() {
        createFolderGridView();
        setupFolderAdapter();
        RelativeLayout pageLayout = (RelativeLayout) findViewById(R.id.gallery_main_layout);
        pageLayout.addView(folderGrid);

        savedAdapter = currentAdapter;
    }

    /**
     * The folder adapter reads from the shared AltPictureGroupManager instance and gets the same
     * click, select and change listeners as any later folder adapter.
     */
    private void setupFolderAdapter() {
        folderAdapter = new TimelineAdapter(this, folderGrid);
        folderGrid.setAdapter(folderAdapter);
        folderGrid.setBackgroundColor(ThemeHelper.getInstance(this).getBackgroundColor());

        AltPictureGroupManager priManager = AltPictureGroupManager.getInstance();
        folderAdapter.setDataSource(priManager);
        folderAdapter.setTouchEnabled(true);

        setupLargeViewerListeners();
        setupAdapterListener();
    }

    private void setupLargeViewerListeners() {
        View enableViewer = largeViewer.findViewById(R.id.large_photo_viewer_layout);

        folderAdapter.setItemClickListener(new FolderSelectionListener(this));

        folderAdapter.setSelectListener(new FolderPhotoTapListener(this,
                enableViewer));
    }

    /**
     * The folder grid fills the page below a 50 dp top margin, so it sits under the title bar.
     */
    private void createFolderGridView() {
        folderGrid = new PhotoTrimTimeLineView(this);
        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        gridLayoutParams.topMargin = ScreenUtils.dipToPx(this, 50.0F);

        folderGrid.setLayoutParams(gridLayoutParams);
        folderGrid.setVisibility(View.VISIBLE);

        folderGrid.setOnScrollListener(new FolderScrollListener(this));
    }

    private Drawable loadMenuIcon() {
        menuIcon = com.graphics.icons.IconLoader.load(getResources(), R.raw.ic_menu_select,
                ThemeHelper.getInstance(QuickApp.getAppContext()).getIconColor(),
                getResources().getDimensionPixelSize(R.dimen.menu_icon_size));
        return menuIcon;
    }

    private void setupAdapterListener() {
        folderAdapter.setChangeListener(new ScanGuardListener(this));

    }

    private com.nineoldandroids.animation.ValueAnimator scrollAnimator;

    /**
     * Animates the header's translationY from its current value to the given target (the parameter
     * is a position, not a velocity) over 180 ms. The animator is kept so cancelScrollAnimation
     * can stop it.
     */
    private void animateScrollTo(float initialVelocityY) {
        float currentOffsetY = com.nineoldandroids.view.ViewHelper.getTranslationY(slidingLayout);
        com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofFloat(currentOffsetY, initialVelocityY);
        animator.setDuration(180L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new SlidingAnimatorListener(this));
        scrollAnimator = animator;
        animator.start();
    }

    /**
     * Snap rule for header-down scrolling: the header stays hidden only when it is already more
     * than 60% hidden and the list offset exceeds the header height. With a height of 300 px, y =
     * -200 and an offset of 400 it hides; y = -100 brings it back.
     */
    private void handleScrollFling(int velocityY, int threshold) {
        float y = com.nineoldandroids.view.ViewHelper.getTranslationY(slidingLayout);
        if (y < threshold * -0.6 && velocityY > threshold) {
            setSlidingVisibleOffset(true);
        } else {
            setSlidingVisible(true);
        }
    }

    private void resumeSync(Intent intent) {
        if (null != syncController) {
            syncController.handleNewIntent();
        }
    }

    void setTitleString(String titleText) {
        if (titleView != null) {
            titleView.setTitleText(titleText);
        }
    }

    /**
     * The header sits over both pager pages, so the timeline list and the tag widget always get
     * the same top padding.
     */
    private void setListPaddingTop(int height) {
        listGrid.setListViewPaddingTop(height);
        tagWidget.setTopPadding(height);
    }

    /**
     * Throttles tag reloads to one per refreshIntervalMs unless forced. With lastRefresh at 0, a
     * call at 4000 ms returns early, while one at 12000 ms reloads and stamps 12000.
     */
    void refreshIfStale(boolean force) {
        if (!force && System.currentTimeMillis() - lastRefresh < refreshIntervalMs) {
            return;
        }
        needRefresh = true;
        loadTags();
        switchTab(sourceMode);
        lastRefresh = System.currentTimeMillis();
    }

    /**
     * Toggles the selection controls in the title bar and swaps the back icon: hidden controls
     * bring back the 24 dp back arrow and back text, visible ones use the 36 dp done icon and hide
     * the text.
     */
    final void setSelectBarVisibility(int vis) {
        if (this.titleView != null) {
            this.titleView.getTitleSelectInfo().setVisibility(vis);
            this.titleView.getTitleSelectInfoLayout().setVisibility(vis);
            this.titleView.getImgBtnRestore().setVisibility(vis);
            this.titleView.getImgBtnDelete().setVisibility(vis);

            if (vis == View.GONE) {
                this.titleView.getBtnTitleText().setVisibility(View.VISIBLE);
                this.titleView.setBackIcon(R.raw.ic_button_back, ScreenUtils.dpToPxRounded(this, 24.0F));
            } else {
                this.titleView.getBtnTitleText().setVisibility(View.GONE);
                this.titleView.setBackIcon(R.raw.ic_menu_done, ScreenUtils.dpToPxRounded(this, 36.0F));
            }
        }
    }

    final void setTitleBarVisibility(int vis) {
        setSelectBarVisibility(vis);
    }

    /**
     * Chooses the page after a load. With no pictures and backup off, the enable guide appears
     * only after the first load has finished; with backup on, folder mode closes the folder and
     * returns early, otherwise the empty view is shown. With pictures the empty view is hidden.
     */
    final void handleLoadResult(int currentCount) {
        if (currentAdapter == null) {
            return;
        }

        boolean backuped = TaskPrefs.getInstance().isBackupSwitch();
        if (currentCount <= 0) {
            if (!backuped) {
                if (QuickPicPreferences.getInstance().isFirstLoadDone()) {
                    hideLoading();
                    showEnableGuide();
                }
            } else {
                if (sourceMode == modeViewer) {
                    leaveViewer();
                    return;
                }

                headerContainer.setVisibility(View.VISIBLE);
                hideLoading();
                showEmptyView();
            }
        } else {
            headerContainer.setVisibility(View.VISIBLE);
            hideLoading();
            hideEmptyView();
        }
        refreshViewState();
    }

    final void updateEmptyState(int currentCount) {
        handleLoadResult(currentCount);
    }

    private void setBottomBarVisibility(int vis) {
        if (bottomBarLayout != null) {
            bottomBarLayout.setVisibility(vis);
        }
    }

    /**
     * Posts the state as msg.what, so the state change is applied on a later turn of the main loop
     * rather than immediately.
     */
    final void sendState(int num) {
        Message msg = handler.obtainMessage();
        msg.what = num;

        handler.sendMessage(msg);
    }

    /**
     * Stores the tab as sourceMode and refreshes that tab's data; tabs 1 and 2 also push tagList
     * into the tag widget and clear needRefresh.
     */
    final void switchTab(int tab) {
        sourceMode = tab;

        switch (tab) {
            case tabAll: {
                if (currentAdapter != null) {
                    currentAdapter.refresh(true);
                }
                break;
            }
            case tabDaily: {
                if (tagWidget != null) {
                    needRefresh = false;
                    tagWidget.updateData(tagList);
                }

                if (currentAdapter != null) {
                    currentAdapter.refresh(true);
                }
                break;
            }
            case tabFolder: {
                if (tagWidget != null) {
                    needRefresh = false;
                    tagWidget.updateData(tagList);
                }
                if (folderAdapter != null) {
                    folderAdapter.refresh(true);
                }
                break;
            }
        }
    }

    final void switchSourceMode(int tab) {
        switchTab(tab);
    }

    /**
     * Opens the tag folder at position in a grid over the timeline. The first call builds the
     * grid; later calls replace its adapter. The header translation is saved and reset to 0, and
     * loading starts from the newest date (Long.MAX_VALUE) with no offset, 100 pictures at a time.
     */
    final void openFolder(int position) {
        pageItems = tagWidget.getFolderPictures(position);

        if (folderGrid == null) {
            createGridView();
        } else {
            folderAdapter = new TimelineAdapter(this, folderGrid);
            folderGrid.setAdapter(folderAdapter);

            AltPictureGroupManager priManager = AltPictureGroupManager.getInstance();
            folderAdapter.setDataSource(priManager);
            folderAdapter.setTouchEnabled(true);

            setupLargeViewerListeners();
            setupAdapterListener();
        }

        viewMode = modeGallery;
        currentAdapter = folderAdapter;

        // The groups must be set on the adapter before its selection source is read and given the
        // same list.
        folderAdapter.setGroups(pageItems);

        folderGrid.setVisibility(View.VISIBLE);
        savedOffset = com.nineoldandroids.view.ViewHelper.getTranslationY(slidingLayout);
        com.nineoldandroids.view.ViewHelper.setTranslationY(slidingLayout, 0.0F);

        PictureGroupManager folderManager = (PictureGroupManager) folderAdapter.getSelection();
        folderManager.setSourceList(pageItems);
        folderManager.loadPictures(0, Long.MAX_VALUE, 0, 100, timelineListener);
    }

    final void showTagGrid(int position) {
        openFolder(position);
    }

    public static boolean isAllSelected() {
        return allSelected;
    }

    /**
     * The login state check runs on the background thread, not the main thread.
     */
    private void registerPushListener() {
        BackgroundThread.post(new LoginStateRunnable(this));
    }

    /**
     * Inflates the large viewer and creates the timeline list and its adapter. This must run first
     * in initViews because the title, tag pager and list setup all use listGrid or currentAdapter.
     */
    private void initLargerViewer() {
        largerViewerStub = (ViewStub) findViewById(R.id.cmbackup_gallery_larger_viewer_stub);
        largeViewer = largerViewerStub.inflate();

        View enableViewer = largeViewer.findViewById(R.id.large_photo_viewer_layout);
        largePhotoView = (PhotoTrimCheckLargePhotoView) largeViewer.findViewById(R.id.check_large_photo_view);

        setupVisibilityListener();

        listGrid = new PhotoTrimTimeLineView(this);
        currentAdapter = new PhotoTimelineAdapter(this, listGrid);
        listGrid.setAdapter(currentAdapter);
        listGrid.setBackgroundColor(ThemeHelper.getInstance(this).getBackgroundColor());
        currentAdapter.setTouchEnabled(true);

        currentAdapter.setOnSelectChangedListener(new GridSelectionListener(this));

        //large view listener
        currentAdapter.setOnPhotoClickListener(new PhotoTapListener(this,
                enableViewer));

        currentAdapter.setOnItemActionListener(new CloudAddListener(this));
    }

    /**
     * Reserves 173 dp for the header on both pages and routes both pages' scroll events to this
     * activity through separate trackers.
     */
    private void initListView() {
        headerHeight = ScreenUtils.dipToPx(this, 173.0F);
        setListPaddingTop(headerHeight);

        ScrollTracker tracker = new ScrollTracker();
        tracker.setScrollListener(this);
        listGrid.setOnScrollListener(tracker);

        ScrollTracker tagTracker = new ScrollTracker();
        tagTracker.setScrollListener(this);
        tagWidget.setOnScrollListener(tagTracker);

    }

    /**
     * Stops both kinds of header animation so a running snap does not fight the offset set while
     * dragging.
     */
    private void cancelScrollAnimation() {
        com.nineoldandroids.view.ViewPropertyAnimator.animate(slidingLayout).cancel();
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
    }

    /**
     * Creates the backup status card, binds its presenter, and places it as the header container's
     * only child.
     */
    private void initHeaderView() {
        slidingLayout = (LinearLayout) rootView.findViewById(R.id.ll_sliding);
        headerContainer = (LinearLayout) rootView.findViewById(R.id.ll_header_view_container);

        backupBar = new BackupStatusCard(this);
        headerController = new BackupCardPresenter(this, this);
        headerController.attach(backupBar);

        showHeaderView(backupBar);
    }

    private void initEmptyView() {
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setBackgroundColor(ThemeHelper.getInstance(this).getBackgroundColor());

        ImageView cloudImg = (ImageView) emptyLayout.findViewById(R.id.iv_cloud_empty_icon);
        TextView cloudAlbum = (TextView) emptyLayout.findViewById(R.id.tv_content1);
        // Theme type 0 swaps in the dark empty icon and the theme's empty text colour.
        if (ThemeHelper.getInstance(this).getThemeType() == 0) {
            cloudImg.setImageResource(R.drawable.photostrim_tag_select_local_empty_icon_black);
            cloudAlbum.setTextColor(ThemeHelper.getInstance(this).getEmptyTextColor());
        }
    }

    private void initRetryView() {
        retryView = (RetryView) rootView.findViewById(R.id.retry_view);
        retryView.setOnRetryButtonClickListener(new SyncStateListener(this));
    }

    private void initGuideView() {
        enableGuideView = (PhotoTrimEnableAutoBackupGuideView) findViewById(R.id.photostrim_enable_guide_view);
        enableGuideView.setOnEnableBtnClickListener(new PostLoginListener(this));
    }

    public void hideLoadingDialog() {
        if (backupHelper != null) {
            backupHelper.hide();
        }
    }

    public void stopBackupTask() {
        hideLoadingDialog();
    }

    public void reportRetry(byte retryValue) {
        CloudActionReport.report((byte) 2, getSourceType(), retryValue, sourceType);
    }

    public void reportTrimClick(byte retryValue) {
        reportRetry(retryValue);
    }

    /**
     * Engine callbacks are passed to the main thread through runOnUiThread before any view or
     * adapter is touched.
     */
    @Override
    public void onStateChanged(int state) {
        runOnUiThread(new SyncAfterLoadRunnable(this, state));
    }

    @Override
    public void onScanResult(int state, int count, List groups) {
        // Empty or missing group lists are dropped without posting any work.
        if (groups == null || groups.size() == 0) {
            return;
        }
        runOnUiThread(new PictureRemoveRunnable(this, count, groups));
    }

    @Override
    public void onItemsChanged(int state, List groups) {
        runOnUiThread(new PictureBatchRunnable(this, state, groups));
    }

    /**
     * Acts only when scrolling settles. It pages in more items when the last visible row is within
     * 100 of the end on tab 0 (count 500, last visible 400 loads), then snaps the header unless
     * scrollLocked is set.
     */
    @Override
    public void scrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }

        if (view == null) {
            return;
        }

        if (view.getLastVisiblePosition() >= view.getCount() - 100 && sourceMode == modeNormal) {
            loadMoreItems();
        }

        if (scrollLocked) {
            return;
        }

        updateScrollState(view);
    }

    /**
     * Drags the header with the list. The new position is the negated delta minus the current
     * translation: moving up it is capped at -headerHeight, moving down it is capped at 0. With y
     * = -100 and a delta of -30, newY is 70 and the header moves to -70.
     */
    @Override
    public void scrolled(AbsListView view, int firstVisibleItem, int visibleItemCount) {
        scrollDelta = -firstVisibleItem;

        float y = com.nineoldandroids.view.ViewHelper.getTranslationY(slidingLayout);
        float newY = scrollDelta - y;

        // Any running snap animation is stopped so the direct offset wins.
        cancelScrollAnimation();

        if (scrollDelta > 0) {
            scrollDirection = 1;

            if (newY < headerHeight) {
                setSlidingOffset(-newY);
            } else {
                setSlidingOffset((float) -headerHeight);
            }
        } else if (scrollDelta < 0) {
            scrollDirection = 2;

            if (newY < 0.0f) {
                setSlidingOffset(0.0f);
            } else {
                setSlidingOffset(-newY);
            }
        }
    }

    public void startBackupFor(String loadingMsg) {
        if (backupHelper != null) {
            backupHelper.showState(1, loadingMsg);
        }
    }

    public void setSlidingVisible(boolean visible) {
        setSlidingOffsetAnimated(visible, 0.0F);
    }

    /**
     * shown animates to toY; otherwise the header jumps there at once. Either way any running
     * animation is cancelled first.
     */
    public void setSlidingOffsetAnimated(boolean shown, float toY) {
        cancelScrollAnimation();
        if (shown) {
            animateScrollTo(toY);
        } else {
            setSlidingOffset(toY);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onItemsProgressChanged(int itemCount, List items) {
        runOnUiThread(new PictureUpdateRunnable(this, itemCount, items));
    }

    /**
     * Hides the header by targeting a translation of minus its full height.
     */
    public void setSlidingVisibleOffset(boolean shown) {
        setSlidingOffsetAnimated(shown, -headerHeight);
    }

    public boolean isLoadingShowing() {
        return backupHelper != null ? backupHelper.isShowing() : false;
    }

    public boolean isManualBackupActive() {
        return isLoadingShowing();
    }

    /**
     * The intent is parsed before the views are built so fromSource is known during setup.
     */
    public void initFromIntent() {
        parseIntent(getIntent());
        initViews();
    }

    /**
     * Applies engine picture changes to the timeline source, using the saved timeline adapter when
     * a folder is open. Backups remove every picture; deletes remove pictures with status 2 or 3
     * and add back those with status 1; restores add. Empty or null lists, and null entries, are
     * skipped.
     */
    public void applyPictureChanges(int type, List items) {
        if (items == null || items.size() == 0 || currentAdapter == null) {
            return;
        }
        hideLoading();

        hideEmptyView();

        BasePictureLoader currentSource = null;

        if (sourceMode == modeViewer) {
            if (savedAdapter == null) {
                return;
            }
            currentSource = (BasePictureLoader) savedAdapter.getSelection();
        } else {
            currentSource = (BasePictureLoader) currentAdapter.getSelection();
        }

        if (currentSource != null) {
            int size = items.size();
            Picture picture;
            int status;

            // Remove or add each picture depending on the change type and its status
            for (int i = 0; i < size; i++) {
                picture = (Picture) items.get(i);
                if (picture == null) {
                    continue;
                }

                status = picture.getStatus();
                if (type == EngineController.TYPE_BACKUP ||
                        (type == EngineController.TYPE_DELETE &&
                                (status == 3 || status == 2))) {
                    currentSource.removePicture(picture);
                } else if (type == EngineController.TYPE_RESTORE || (type == EngineController.TYPE_DELETE && status == 1)) {
                    currentSource.addPicture(picture);
                }
            }

            // Tag reload here is throttled, so frequent batches do not rebuild the tags every
            // time.
            refreshIfStale(false);

            refreshSelection();

            updateTitleQuota();
        }
    }

    /**
     * Setup order matters: the viewer creates the list and adapter used by the title bar, the
     * header card must exist before the tag pager hooks its listener, and the tag pager creates
     * the widget that initListView pads.
     */
    public void initViews() {
        galleryStub = (ViewStub) findViewById(R.id.viewstub_gallery);
        rootView = galleryStub.inflate();
        galleryStub.setVisibility(View.VISIBLE);

        findViewById(R.id.ll_sliding).setBackgroundColor(ThemeHelper.getInstance(this).getBackgroundColor());

        initLargerViewer();
        initTitleBar();
        initBottomBar();
        initEmptyView();
        initRetryView();
        initHeaderView();
        initGuideView();
        initLoadingView();

        setupTagPager();
        initListView();
    }

    /**
     * While the large viewer is visible it receives every touch directly and the rest of the
     * window gets none.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isLargeViewerShown()) {
            return largePhotoView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Turns on auto backup, starts a backup check and then shows either the empty view or a
     * refreshed header summary, depending on the count for status 5.
     */
    public void onEnableBackup() {
        BackupTaskManager.getInstance(QuickApp.getInstance())
                .setAutoBackup(QuickApp.getInstance(), true);
        BackupTaskManager.getInstance(QuickApp.getInstance())
                .checkBackup();

        ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_cloud_select_page_status_card_click_enable_toast));

        int full = PictureQuery.getInstance().countByStatus(5);

        if (full == 0) {
            showEmptyView();
        } else if (backupBar != null) {
            headerController.loadSummary();
        }
    }

    /**
     * showNormalTitle reads currentAdapter and listGrid, so this must run after initLargerViewer.
     */
    public void initTitleBar() {
        titleView = (NewTitleView) findViewById(R.id.title_layout);
        titleView.getTitleMenulayout().setVisibility(View.VISIBLE);
        titleView.getImgBtnMenu().setVisibility(View.VISIBLE);
        titleView.getBtnTitleText().setBackgroundDrawable(loadMenuIcon());
        setSelectBarVisibility(View.GONE);
        titleView.setOnTitleClickListener(new TimeLineActionCallback(this));
        showNormalTitle();

        titleView.setTitleText(R.string.photostrim_tag_my_cloud_tab_cloud_gallery_title);
    }

    public boolean isLargeViewerShown() {
        return largePhotoView != null && largePhotoView.getVisibility() == View.VISIBLE;
    }

    public void reloadTags() {
        tagList = EngineEntry.getCloudList();
        if (tagWidget != null) {
            tagWidget.updateData(tagList);
        }
    }

    public void removePictureListener() {
        reloadTags();
    }

    /**
     * Reloads the current source from the start. On the folder tab the saved timeline source is
     * also reloaded with its folder filter cleared.
     */
    public void reloadPictures() {
        if (currentAdapter != null) {
            PictureGroupManager currentManager = (PictureGroupManager) currentAdapter.getSelection();

            if (currentManager != null) {
                if (savedAdapter != null && sourceMode == tabFolder) {
                    needRefresh = true;

                    PictureGroupManager savedManager = (PictureGroupManager) savedAdapter.getSelection();
                    savedManager.setSourceList((List) null);
                    savedManager.loadPictures(0, Long.MAX_VALUE, 0, 100, pictureListener);
                    savedManager.loadInitial(pictureListener);
                }

                currentManager.loadInitial(new TimeLineLoadListener(this));
            }
        }
    }

    public int getFromSource() {
        return fromSource;
    }

    /**
     * Puts the backup card back into the header before showing the empty layout, since the header
     * container may hold another view.
     */
    public void showEmptyView() {
        if (emptyLayout != null) {
            showHeaderView(backupBar);

            emptyLayout.setVisibility(View.VISIBLE);
            headerContainer.setVisibility(View.VISIBLE);

            hideBackButtonText();
        }
    }

    /**
     * Binds the monitor service only when the engine is not already bound.
     */
    public void startCloudEngine() {
        if (!EngineEntry.isEngineBound()) {
            BindHelper.bindMonitorService(null);
        }
    }

    /**
     * Binds the engine service only when it is not already bound.
     */
    public void stopCloudEngine() {
        if (!EngineEntry.isServiceBound()) {
            BindHelper.bindService(null);
        }
    }

    /**
     * Hides the enable guide, runs the space animation if it is pending, then clears the pending
     * animation.
     */
    public void refreshAfterLogin() {
        dismissGuide();

        loadStorageQuota();
        CloudInfoCache.clearSpaceAnimation();

    }

    /**
     * The large viewer gets the back press first; only when it does not consume it are the loading
     * dialog and page states handled.
     */
    @Override
    public void onBackPressed() {
        if (largePhotoView != null && largePhotoView.handleBackPressed()) {
            return;
        }

        hideLoadingDialog();

        handleBack();

        if (ShareAvailability.isShareEnabled()) {
            QuickPicPreferences.getInstance().setShareTipsPending(true);
        }
    }

    /**
     * Cancel returns to normal state 1 and restores the folder title; trim dispatches by page
     * state. Separately, any clicked view tagged with the redirect string opens the invite screen.
     */
    @Override
    public void onClick(View vw) {
        switch (vw.getId()) {
            case R.id.photo_trim_button_cancel:
                resetFolderTitle();
                pageState = 1;

                if (backPending) {
                    backPending = false;
                    refreshViewState();
                } else {
                    sendState(pageState);
                }
                break;

            case R.id.photo_trim_button_trim:
                handleTrimAction();
                break;

        }

        if (vw.getTag() instanceof String && TextUtils.equals((String) vw.getTag(), "view_tag_dialog_success_redirect")) {
            com.jalmebex.ui.backup.share.ShareHelper.openInvite((Context) this, "extra_from_more_space_dialog");
        }
        return;
    }

    private LoginBroadcastReceiver loginReceiver;

    /**
     * Views are built before the handler and loading helper are created, so nothing during setup
     * may send a state message. The handler must exist before refreshViewState at the end, which
     * sends one.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        LogUtils.logInfo(LogModule.backup, "PhotoCloudTimeLineActivity onCreate");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cmbackup_interaction);

        initFromIntent();
        handler = new PhotoHandler(this);
        backupHelper = new LoadingView(this);

        syncController = new ShareHelper(this);
        syncController.init();

        //登陆状态回调监听广播
        loginReceiver = new LoginBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalmebex.ui.backup.login.loginaction");
        registerReceiver(loginReceiver, intentFilter);

        syncController.startShare();

        // The loading overlay appears only until the first load has ever completed.
        if (!QuickPicPreferences.getInstance().isFirstLoadDone()) {
            showLoading();
        }

        // These callbacks are registered once here and removed in onDestroy.
        BackupTaskManager.getInstance(QuickApp.getInstance()).addScanCallback((ScanCallback) this);
        BackupTaskManager.getInstance(QuickApp.getInstance()).addSyncCallback(this);

        EngineController.getInstance().setCallback(this);
        startCloudEngine();
        stopCloudEngine();
        updateOnUiThread();
        refreshViewState();

        registerPushListener();
    }

    /**
     * The engine, scan and sync registrations from onCreate are removed here, and adapters and the
     * header presenter are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        QuickPicPreferences.getInstance().setTimelineShown(false);
        EngineController.getInstance().unregister(this);
        BackupTaskManager.getInstance(QuickApp.getInstance()).addScanCallback(null);
        BackupTaskManager.getInstance(QuickApp.getInstance()).addSyncCallback(null);

        // unregisterReceiver throws when the receiver is not registered, so the error is logged
        // instead of failing teardown.
        try {
            if (loginReceiver != null) {
                unregisterReceiver(loginReceiver);
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.network, String.format("mLoginBroadcastReceiver onDestroy %s", LogUtils.formatException(e)));
        }

        if (currentAdapter != null) {
            currentAdapter.clearCache();
        }

        if (listGrid != null) {
            listGrid.release();
        }

        if (headerController != null) {
            headerController.onDestroy();
        }
    }

    /**
     * In a selection state, back returns to normal and is swallowed without calling super, so the
     * default back handling does not start for this press. An open folder is closed the same way,
     * with the timeline title restored.
     */
    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        if (code == KeyEvent.KEYCODE_BACK) {
            if (pageState == 3 || pageState == 2 || pageState == 4) {
                sendState(1);
                resetFolderTitle();
                updateBackButton();
                return false;
            }

            if (leaveViewer()) {
                if (titleView != null) {
                    titleView.setTitleText(titleText);
                }
                updateBackButton();
                return false;
            }

            if (viewMode == modeViewer) {
                viewMode = modeGallery;
            }
        }

        boolean result = super.onKeyDown(code, event);
        return result;
    }

    /**
     * setIntent makes later getIntent calls return the new intent before its extras are parsed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent(intent);
        resumeSync(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != syncController) {
            syncController.stopSharing();
        }
    }

    /**
     * Restarts the engine and image loading on every resume, and retries the tag pager when it
     * could not be built earlier.
     */
    @Override
    public void onResume() {
        super.onResume();
        EngineController.getInstance().start();

        if (currentAdapter != null) {
            currentAdapter.enableImageLoading();
        }

        if (syncController != null) {
            syncController.showShareDelayed();
        }

        // A newly built tag widget needs the header padding and scroll tracker that initListView
        // gave the earlier one.
        if (pendingTags) {
            setupTagPager();
            if (!pendingTags) {
                tagWidget.setTopPadding(headerHeight);
                ScrollTracker tagTracker = new ScrollTracker();
                tagTracker.setScrollListener(this);
                tagWidget.setOnScrollListener(tagTracker);
            }
        }

        BackupTaskManager.getInstance(QuickApp.getInstance()).checkBackup();

        reportPageShow();
    }

    /**
     * Builds the tag widget from the cloud list. When the list is null the setup is deferred by
     * setting pendingTags; otherwise it binds the tab views, adds the timeline list and tag layout
     * as the two pager pages, and wires the tab click and page listeners.
     */
    protected void setupTagPager() {
        tagList = EngineEntry.getCloudList();
        tagWidget = new CloudGalleryView(this, tagList);
        tagWidget.setLayoutBackgroundColor(ThemeHelper.getInstance(this).getBackgroundColor());

        if (tagWidget != null && tagList != null) {
            pendingTags = false;
            tagWidget.setOnItemClickListener(new GridItemClickListener(this));
            tagPager = (CloudViewPager) rootView.findViewById(R.id.tag_pager);

            tagLayout = (LinearLayout) rootView.findViewById(R.id.tag_layout);
            tagRedDot = rootView.findViewById(R.id.tag_red_dot);

            tagCursor = rootView.findViewById(R.id.tag_cursor);
            tagCursorLayout = (LinearLayout) rootView.findViewById(R.id.ll_tag_cursor);
            tagText1 = (TextView) rootView.findViewById(R.id.tag_1);
            tagText2 = (TextView) rootView.findViewById(R.id.tag_2);
            tagFolderLayout = (RelativeLayout) rootView.findViewById(R.id.tag_folder_layout);

            // The red dot appears only when there is more than one tag and the preference allows
            // it.
            if (tagList != null && tagList.size() > 1 && QuickPicPreferences.getInstance().isTagRedDotShown()) {
                tagRedDot.setVisibility(View.VISIBLE);
            }

            tagText1.setTextColor(ThemeHelper.getInstance(this).getTagTextColor());
            tagText2.setTextColor(ThemeHelper.getInstance(this).getTagTextColor());
            tagCursor.setBackgroundColor(ThemeHelper.getInstance(this).getTagTextColor());
            tagCursorLayout.setBackgroundColor(ThemeHelper.getInstance(this).getBackgroundColor());
            tagLayout.setBackgroundColor(ThemeHelper.getInstance(this).getBackgroundColor());

            // Posted with no delay, so the runnable runs on a later turn of the main loop, after
            // this setup returns.
            tagLayout.postDelayed(new ThumbnailWidthRunnable(this), 0L);
            tabViews.add(listGrid);
            tabViews.add(tagWidget.getLayout());
            tagPagerAdapter = new ViewPagerAdapter(this, tabViews);
            tagPager.setAdapter(tagPagerAdapter);
            tagPager.setOnPageChangeListener(new TabPageChangeListener(this));

            //text pager
            TabClickListener listener = new TabClickListener(this);
            tagText1.setOnClickListener(listener);
            tagText2.setOnClickListener(listener);
            tagFolderLayout.setOnClickListener(listener);

            if (backupBar != null) {
                backupBar.setOnBackupEndListener(new RefreshListener(this));
            }

            // Reports the tag state with fixed values once the pager is built.
            reportTagState(2, 1, 2);

        } else {
            pendingTags = true;
        }
    }
}
