/*
 * Coordinates the recent-photos UI on a folder page: a floating photo button, a small and a full
 * sliding panel, and the recent and full recent overlays. Each view is built lazily by an init
 * method and then reused. The current bottom mode is applied to views that already exist and is
 * read by views built later. Loading and refreshing run on new threads, which post their results
 * back to onRecentLoaded or onRecentRefresh on the UI thread. The photo button shows only while
 * neither overlay is showing, and the listener callbacks call updatePhotoButton after panels
 * change.
 */
package com.jalmebex.ui.backup.recent;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.models.FolderInfo;
import com.jalmebex.models.PhotoFolderCache;
import com.jalmebex.models.photo.RecentPhotoUtils;
import com.jalmebex.settings.AppSettings;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.folder.ActivityBase;
import com.jalmebex.ui.folder.FolderPage;
import com.jalmebex.ui.folder.BasePage;
import com.jalmebex.ui.folder.FolderFragment;
import com.jalmebex.ui.view.AnimationController;
import com.jalmebex.ui.view.SwipeTouchListener;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.quickpic.prefs.BubblePrefs;
import com.cmcm.quickpic.report.RecentPhotosEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentPanelController
        implements SmallPanelCallback, BackListener
{
    /**
     * Package-visible so the callbacks and worker tasks can reach the activity; the tasks skip
     * posting when it is null.
     */
    ActivityBase activity = null;
    /**
     * Run by RecentFullPanelListener after the full overlay is dismissed; null means nothing runs.
     */
    PanelRefresher refresher;

    private BasePage page = null;
    private SmallRecentPanel smallPanel = null;
    private FullRecentPanel fullPanel = null;
    private View.OnClickListener clickListener = null;
    private PathClickListener pathListener = null;
    private boolean loaded = false;

    public boolean visible = false;

    private long smallStartTime = 0;
    private long fullStartTime = 0;

    /**
     * Bottom mode passed to every margin setter; kept so that views created later get the current
     * value.
     */
    private int mode = 0;
    private RecentPhotoButton photoButton = null;

    RecentPanel recentPanel = null;
    private RecentFullPanel recentFullPanel = null;
    /**
     * Written by FolderClickCallback to allow at most one folder-page click per 1000 ms.
     */
    long lastClickTime = 0;

    private AnimationController animator;

    public RecentPanelController(ActivityBase activity, BasePage page)
    {
        this.activity = activity;
        this.page = page;
        this.animator = new AnimationController();

        // Sets the photo button's initial state according to the hidden-button setting.
        refreshState();
    }

    /**
     * Back-press path for the full sliding panel: fades the panel out, then fades the photo button
     * back in.
     */
    private void onFullPanelClosed()
    {
        hideFullPanel();
        updateButton();

        long duration = (System.currentTimeMillis() - fullStartTime) / 1000;
    }

    /**
     * Close-button path for the small panel, matching onFullPanelClosed.
     */
    private void onSmallPanelClosed()
    {
        hideSmallPanel();
        updateButton();

        long duration = (System.currentTimeMillis() - smallStartTime) / 1000;
    }

    /**
     * The check avoids writing the preference when it is already false.
     */
    final void clearFirstTimeTips()
    {
        if (QuickPicPreferences.getInstance().isFirstTimeShowRecentTips())
        {
            QuickPicPreferences.getInstance().setFirstTimeShowRecentTips(false);
        }
    }

    /**
     * Builds the full sliding panel once; later calls do nothing. The panel is padded below the
     * status bar, offset by the current mode, and given the path listener.
     */
    private void initFullPanel()
    {
        if (fullPanel == null)
        {
            fullPanel = new FullRecentPanel(activity, page, this);
            fullPanel.onShow();

            fullPanel.setTopPadding(ScreenUtils.getStatusBarHeight(activity));
            fullPanel.setBottomOffset(mode);
            fullPanel.updateBottomMargin();

            initPathListener();
            fullPanel.setAdapterListener(pathListener);
        }
    }

    /**
     * Builds the small panel once: it is shown, given its margin and swipe gestures, and then
     * hidden, so building it never leaves it visible.
     */
    private void initSmallPanel()
    {
        if (smallPanel == null)
        {
            smallPanel = new SmallRecentPanel(activity, page, this);
            smallPanel.show();

            if (smallPanel != null)
            {
                smallPanel.setBottomMargin(mode);
            }

            // Must come after construction because it reads the panel's container, list view and
            // footer.
            setupSwipeGestures();
            dismissSmallPanel();
        }

    }

    /**
     * Called from onPause before the panels are dismissed. It hides the bottom bar if the recent
     * overlay is up, and shows the bar and reports an event if the full overlay is up.
     */
    private void hidePanelsAndReport()
    {
        if ((recentPanel != null) && recentPanel.isShowing())
        {
            hideBottomBar();
        }
        if ((recentFullPanel != null) && recentFullPanel.isShowing())
        {
            showBottomBar();

            RecentPhotosEvent.report(
                    (byte) 1,
                    (byte) 4,
                    (byte) 0,
                    recentFullPanel.canShow(),
                    (byte) 0,
                    0,
                    "",
                    (byte) 0,
                    0);
        }
    }

    /**
     * Dismisses each overlay that is currently showing; null or hidden overlays are skipped.
     */
    final void hideVisiblePanels()
    {
        if ((recentPanel != null) && recentPanel.isShowing())
        {
            recentPanel.dismiss();
        }
        if ((recentFullPanel != null) && recentFullPanel.isShowing())
        {
            recentFullPanel.dismiss();
        }
    }

    private void initPathListener()
    {
        if (pathListener == null)
        {
            pathListener = new PathListener(RecentPanelController.this);
        }
    }

    /**
     * Creates the recent overlay once, with a dismissal listener and a selection callback that
     * opens the picked folder.
     */
    private void initRecentPanel()
    {
        if (recentPanel == null)
        {
            recentPanel = new RecentPanel(activity);
            recentPanel.setListener(new RecentPanelListener(RecentPanelController.this));
            recentPanel.setCallback(new FolderSelectCallback(RecentPanelController.this));
        }
    }

    /**
     * Needs page.getView(). The button is created once, with RecentUpdateListener as its update
     * callback.
     */
    private void initPhotoButton()
    {
        if (photoButton == null)
        {
            photoButton = new RecentPhotoButton(page.getView(), new RecentUpdateListener(RecentPanelController.this));
        }
    }

    /**
     * The action listener is attached only when the overlay is created, but every call replaces
     * its dismissal listener with a new RecentFullPanelListener.
     */
    private void initRecentFullPanel()
    {
        if (recentFullPanel == null)
        {
            recentFullPanel = new RecentFullPanel(activity);
            recentFullPanel.setActionListener(new FolderClickCallback(RecentPanelController.this));
        }

        recentFullPanel.setListener(new RecentFullPanelListener(RecentPanelController.this));
    }

    /**
     * Creates the button if needed, applies the current mode, shows it, and then resets the photo
     * folder cache.
     */
    private void showPhotoButton()
    {
        initPhotoButton();

        if (photoButton != null)
        {
            photoButton.setBottomMargin(mode);
            photoButton.show();
            PhotoFolderCache.getInstance().reset();
        }
    }

    private void hidePhotoButton()
    {
        if (photoButton != null)
        {
            photoButton.hide();
        }
    }

    private void hideRecentPanel()
    {
        if (recentPanel != null)
        {
            recentPanel.dismiss();
        }
    }

    private void hideRecentFullPanel()
    {
        if (recentFullPanel != null)
        {
            recentFullPanel.dismiss();
        }
    }

    /**
     * Returns the recent window in seconds: the second setting while the had-shown preference is
     * true, otherwise the first. A negative setting falls back to 60; for example, first=-1 and
     * second=120 give 60 while the preference is false and 120 while it is true.
     */
    final long getTimeWindow()
    {
        long firstWindow = AppSettings.getInstance().getFirstSeconds();
        long nextWindow = AppSettings.getInstance().getSecondSeconds();
        if (firstWindow < 0)
        {
            firstWindow = 60;
        }
        if (nextWindow < 0)
        {
            nextWindow = 60;
        }
        boolean shown = QuickPicPreferences.getInstance().isRecentPhotoHadShow();
        return shown ? nextWindow : firstWindow;
    }

    /**
     * Opens a FolderFragment page with extra_mode set. Title and path extras are added only for a
     * non-null folder, which mode 2 callers pass.
     */
    void openFolderPage(int mode, final FolderInfo folder)
    {
        final Intent intent = new Intent();
        intent.putExtra("extra_mode", mode);
        if (folder != null)
        {
            intent.putExtra("extra_folder_mode", folder.title);
            intent.putExtra("extra_folder_path", folder.folderPath);
        }
        FolderFragment pages = (FolderFragment) activity.newPage(FolderFragment.class, intent);
        activity.showPage(pages, null);
    }

    /**
     * Runs on the UI thread and treats the first entry as the newest; a null or empty list does
     * nothing.
     */
    void onRecentLoaded(List items, long timeWindow)
    {
        if ((items == null) || (items.size() == 0))
        {
            return;
        }

        initRecentPanel();
        if (recentPanel != null)
        {
            FileEntry newest = (FileEntry) items.get(0);
            if (newest != null)
            {
                long newestTime = newest.time;
                long currentTime = System.currentTimeMillis() / 1000;

                // Times are in seconds. With now=1000 and a 60 s window, a first entry at 970
                // passes (30 ≤ 60); one at 900 fails, and then neither the panel nor the button is
                // touched.
                if (currentTime - newestTime <= timeWindow)
                {
                    long lastRecentPhotoTime = BubblePrefs.getInstance(QuickApp.getInstance()).getLastRecentTime();
                    // A stored time equal to the first entry's time means these photos were
                    // already handled, so only the button is updated.
                    boolean equals = (lastRecentPhotoTime == newestTime);
                    if (lastRecentPhotoTime > currentTime) /* the stored time lies in the future */
                    {
                        BubblePrefs.getInstance(QuickApp.getInstance()).setRecentPhotoTime(currentTime);
                        // The stored time is reset to now, and this pass uses a 300 s lookback
                        // instead; with now=1000 it keeps entries timed 701 to 1000.
                        lastRecentPhotoTime = currentTime - 300;
                        equals = false;
                    }
                    if (!equals)
                    {
                        List photos = new ArrayList();
                        for (int i = 0; i < items.size(); i++)
                        {
                            FileEntry entry = (FileEntry) items.get(i);
                            // Keeps entries newer than the threshold, but skips any entry timed
                            // after now.
                            if ((entry != null) && (entry.time > lastRecentPhotoTime))
                            {

                                if (currentTime < entry.time)
                                    continue;
                                photos.add(entry);
                            }
                        }

                        recentPanel.setBottomMargin(mode);
                        recentPanel.showPhotos(page.getView(), photos, true);

                        // Clearing the preference after showing makes the next getTimeWindow call
                        // use the first setting.
                        boolean hadShow = QuickPicPreferences.getInstance().isRecentPhotoHadShow();
                        if (hadShow)
                        {
                            QuickPicPreferences.getInstance().setRecentPhotoHadShow(false);
                        }
                    }
                    // Runs whenever the first entry is inside the window, whether or not new
                    // photos were shown.
                    updatePhotoButton();
                }
            }
        }
    }

    /**
     * Applies only while the recent overlay is showing. Without force, entries newer than the
     * stored time are shown, and an empty result leaves the panel as it is. With force, the
     * panel's current list is pruned of entries whose files no longer exist.
     */
    void onRecentRefresh(List items, boolean forceRefresh)
    {
        if ((recentPanel != null) && recentPanel.isShowing())
        {
            if (!forceRefresh)
            {
                long lastRecentPhotoTime = BubblePrefs.getInstance(QuickApp.getInstance()).getLastRecentTime();
                List photos = new ArrayList();
                for (int i = 0; i < items.size(); i++)
                {
                    FileEntry entry = (FileEntry) items.get(i);
                    if ((entry != null) && (entry.time > lastRecentPhotoTime))
                    {
                        photos.add(entry);
                    }
                }
                if (photos.size() != 0)
                {
                    recentPanel.showPhotos(page.getView(), photos, true);
                }
            } else
            {
                // Here applyBottomMargin supplies the panel's current list; a null list dismisses
                // the overlay.
                List current = recentPanel.applyBottomMargin();
                if (current == null)
                {
                    hideRecentPanel();
                } else
                {
                    // Removes entries through the iterator so the list can be changed during the
                    // walk; null entries are kept.
                    for (Iterator itr = current.iterator(); itr.hasNext(); )
                    {
                        FileEntry entry = (FileEntry) itr.next();
                        if (entry == null)
                            continue;
                        String path = entry.getFullPath();
                        if (!(new File(path)).exists())
                        {
                            itr.remove();
                        }
                    }
                    // If every file is gone there is nothing to show, so the overlay is dismissed.
                    if (current.size() == 0)
                    {
                        hideRecentPanel();
                    } else
                    {
                        recentPanel.showPhotos(page.getView(), current, false);
                    }
                }
            }
        }
    }

    /**
     * Null-safe pass-through to the activity's bottom bar; showBottomBar works the same way.
     */
    final void hideBottomBar()
    {
        if (activity != null)
        {
            activity.hideBottomBar();
        }
    }

    final void showBottomBar()
    {
        if (activity != null)
        {
            activity.showBottomBar();
        }
    }

    /**
     * Fades out and hides the small panel if it exists, then clears the first-time tips flag in
     * either case.
     */
    private void hideSmallPanel()
    {
        if (smallPanel != null)
        {
            animator.fadeOut(smallPanel.getPanel());
            smallPanel.hide();
        }

        clearFirstTimeTips();
    }

    /**
     * Fades the full sliding panel out with its animation listener. It then hides the bottom bar
     * and unlocks the drawer, even if the panel was never built.
     */
    private void hideFullPanel()
    {
        if (fullPanel != null)
        {
            animator.fadeOutWithListener(fullPanel.getPanel(), fullPanel.getAnimationListener());
            fullPanel.hide();
        }

        hideBottomBar();

        RecentPhotoUtils.unlockDrawer(activity);
        clearFirstTimeTips();
    }

    /**
     * One SwipeTouchListener serves the container, list view and footer, so a forward swipe on any
     * of them opens the full panel.
     */
    private void setupSwipeGestures()
    {
        smallPanel.getContainer().setLongClickable(true);

        SwipeTouchListener listener = new SwipeTouchListener(activity, smallPanel.getContainer(), new PanelSwipeCallback(RecentPanelController.this));
        smallPanel.getContainer().setOnTouchListener(listener);
        smallPanel.getListView().setOnAnimateOnGestureListener(listener);
        smallPanel.getFooter().setOnTouchListener(listener);
    }

    /**
     * Hides the panel without the fade that hideSmallPanel uses.
     */
    private void dismissSmallPanel()
    {
        if (smallPanel != null)
        {
            smallPanel.hide();
        }

        clearFirstTimeTips();
    }

    /**
     * Makes sure both sliding panels exist, shows the bottom bar, and swaps the small panel for
     * the full one with an animation.
     */
    final void showFullPanel()
    {
        initFullPanel();
        initSmallPanel();

        if (fullPanel != null && smallPanel != null)
        {
            showBottomBar();

            animator.swapViews(fullPanel.getPanel(), smallPanel.getContainer(), smallPanel.getPanel());
            fullPanel.show();
            smallPanel.hide();
        }
    }

    /**
     * Starts a RefreshRecentTask on a new thread; its result arrives later on the UI thread.
     */
    public void refreshRecentAsync(boolean forceRefresh)
    {
        new Thread(new RefreshRecentTask(RecentPanelController.this, forceRefresh)).start();

    }

    @Override
    public void onBack()
    {
        onFullPanelClosed();
    }

    /**
     * Stores the mode and pushes it to whichever views already exist; views built later read the
     * field.
     */
    public void setMode(final int mode)
    {
        this.mode = mode;
        if (photoButton != null)
        {
            photoButton.setBottomMargin(mode);
        }
        if (recentPanel != null)
        {
            recentPanel.setBottomMargin(mode);
        }
        if (recentFullPanel != null)
        {
            recentFullPanel.adjustBottomMargin(activity, mode);
        }
    }

    public void forwardTouchEvent(MotionEvent ev)
    {
        if (recentPanel != null)
        {
            recentPanel.forwardTouchEvent(ev);
        }
    }

    /**
     * Hides the photo button, then shows it again through updatePhotoButton when there is no
     * activity or the hidden-button setting is off.
     */
    public void refreshState()
    {

        hidePhotoButton();

        if (activity == null || !RecentPhotoUtils.isRecentButtonHidden(activity))
        {
            updatePhotoButton();
        }

    }

    /**
     * When photos change, a showing recent overlay is refreshed in the background and a showing
     * full overlay is detached.
     */
    public void onPhotosChanged(boolean forceRefresh)
    {
        if (recentPanel != null && recentPanel.isShowing())
        {
            refreshRecentAsync(forceRefresh);
        }
        if (recentFullPanel != null && recentFullPanel.isShowing())
        {
            recentFullPanel.detachPanel();
        }
    }

    public void showFullMenu()
    {

        if (fullPanel != null)
        {
            fullPanel.showMenu();
        }
    }

    public void updateButton()
    {
        if (this.photoButton != null)
        {
            animator.fadeIn(this.photoButton.getButtonLayout());
        }
    }

    public boolean isFullShowing()
    {
        return (recentFullPanel != null) && recentFullPanel.isShowing();
    }

    public void refreshFullPanel()
    {

        if (recentFullPanel != null && recentFullPanel.isShowing())
        {
            recentFullPanel.applyBottomMargin();
        }
    }

    /**
     * True only when the small panel and its view both exist and the view is VISIBLE.
     */
    public boolean isSmallVisible()
    {
        return smallPanel != null && smallPanel.getPanel() != null && smallPanel.getPanel().getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCloseClicked()
    {
        onSmallPanelClosed();
    }

    @Override
    public void onFooterClicked()
    {
        showFullPanel();
    }

    public void onDetach()
    {

    }

    public boolean isPhotoButtonPending()
    {

        return (photoButton == null) ? false : photoButton.isPendingShow();
    }

    public void schedulePhotoButtonShow()
    {

        if (photoButton != null)
        {
            photoButton.scheduleShow();
        }
    }

    public void scheduleHidePhotoButton()
    {

        if (photoButton != null)
        {
            photoButton.scheduleHide();
        }
    }

    /**
     * Builds the full overlay if needed. When it is not already showing, applies the margin for
     * the current mode and passes it the page's view.
     */
    public void openFullPanel()
    {
        initRecentFullPanel();

        if (recentFullPanel != null && !recentFullPanel.isShowing())
        {
            recentFullPanel.adjustBottomMargin(activity, mode);
            recentFullPanel.removeFromParent(page.getView());
        }
    }

    /**
     * The button and the overlays exclude each other: any showing overlay hides the button,
     * otherwise the button is shown and created on first use.
     */
    public void updatePhotoButton()
    {
        boolean panelVisible = (recentPanel != null && recentPanel.isShowing()) || (recentFullPanel != null && recentFullPanel.isShowing());

        if (panelVisible)
        {
            hidePhotoButton();
        } else
        {
            showPhotoButton();
        }
    }

    /**
     * Dismisses both overlays and hides the button; tryShowRecent uses this when the feature is
     * blocked.
     */
    public void hideAllPanels()
    {
        hideRecentPanel();
        hideRecentFullPanel();
        hidePhotoButton();
    }

    /**
     * Starts a background load only when tryShowRecent allows it and neither overlay is showing,
     * so a visible panel is not replaced.
     */
    public void loadRecentIfNeeded()
    {
        if (!tryShowRecent())
        {
            return;
        }
        if ((recentPanel == null || !recentPanel.isShowing()) && (recentFullPanel == null || !recentFullPanel.isShowing()))
        {
            new Thread(new LoadRecentTask(RecentPanelController.this)).start();
        }
    }

    public void onPause()
    {
        if (!tryShowRecent())
        {
            return;
        }
        // The order matters: the bottom bar is set according to which overlay is up before
        // hideVisiblePanels dismisses them.
        hidePanelsAndReport();
        hideVisiblePanels();

        if ((recentFullPanel != null) && recentFullPanel.isShowing())
        {
            RecentPhotoUtils.lockDrawer(activity);
        }

        if ((recentPanel != null) && recentPanel.isShowing())
        {

            recentPanel.canShow();
        }
    }

    /**
     * Requires page to be a FolderPage. Returns false and hides everything when the button is
     * hidden by the setting, FolderPage.locked is set or the page is busy. Otherwise it updates
     * the button and returns true.
     */
    public boolean tryShowRecent()
    {
        if (activity == null || page == null)
        {
            return false;
        }
        final FolderPage config = (FolderPage) page;
        if (!RecentPhotoUtils.isRecentButtonHidden(activity) && !FolderPage.locked && !config.busy)
        {
            this.updatePhotoButton();
        } else
        {
            this.hideAllPanels();
            return false;
        }
        return true;
    }



}
