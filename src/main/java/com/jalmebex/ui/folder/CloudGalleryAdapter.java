/*
 * Supplies the folder grid of a FolderPage. It turns dataList entries into ItemHolder thumbnails,
 * labels and states, preloads thumbnails in scroll order, and turns taps into opening folders or
 * files, toggling multi-selection or entering the cloud flow. The entry with kindCode 3 is the
 * cloud tile. Its cover comes from CloudInfoCache and loads in the background through
 * CoverLoadTask and ThumbnailLoader, guarded by the page's pushPending and adLoading flags.
 * bindItem, drawOverlay and drawSelection all read the same cloud-space and preference state to
 * decide what that tile shows.
 */
package com.jalmebex.ui.folder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.cmbackup.ui.activity.PhotoCloudTimeLineActivity;
import com.jalmebex.memory.QuickPicPullGate;
import com.jalmebex.models.PowerSaveChecker;
import com.jalmebex.ui.backup.cloud.PhotoTrimAutoBackupGuideActivity;
import com.jalmebex.ui.backup.image.ThumbnailLoader;
import com.jalmebex.ui.backup.image.ThumbnailWriter;
import com.jalmebex.ui.backup.login.LoginSession;
import com.jalmebex.ui.backup.share.ui.activity.ShareInviteActivity;
import com.jalmebex.ui.backup.storagetips.CloudSpaceAnimator;
import com.jalmebex.ui.backup.storagetips.CloudTipsManager;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.cloud.FileUtil;
import com.jalmebex.ui.cloud.StorageInfo;
import com.jalmebex.ui.view.GridDataSource;
import com.jalmebex.ui.view.ItemHolder;
import com.jalmebex.util.BitmapRef;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.push.util.BackgroundThread;
import com.cmcm.quickpic.report.CloudActionReport;
import com.cmcm.quickpic.report.LocalFuncReport;
import com.cmcm.quickpic.report.MainActionReport;

import com.jalmebex.PicFolder.R;

import java.io.File;

class CloudGalleryAdapter implements GridDataSource {
    final FolderPage owner;

    /**
     * Offset seen by the previous preloadRange call. Its sign gives the direction when the current
     * offset is zero, and any change cancels queued thumbnail loads.
     */
    private int lastScrollOffset;
    /**
     * Length of FolderList.externalRoot, taken once at construction; trimDirectoryPath uses it to
     * cut that prefix.
     */
    private final int rootPathLength;

    CloudGalleryAdapter(FolderPage page) {
        owner = page;
        rootPathLength = FolderList.externalRoot.length();
    }

    /**
     * In cloud mode the label comes from fillLabelForCloud. Otherwise any preview bitmap is
     * released and cleared so its reference is not held. A folder with no sub-folders and kindCode
     * 2 is titled with the camera string instead of its name.
     */
    private void fillItemLabel(FolderList folder, ItemHolder holder) {
        if (owner.isCloudMode()) {
            FolderPage.fillLabelForCloud(owner, folder, holder);
        } else {
            if (holder.previewBitmap != null) {
                holder.previewBitmap.release();
                holder.previewBitmap = null;
            }

            if (folder.subFolderCount() == 0 && folder.kindCode == 2) {
                holder.title = owner.getText(R.string.camera);
            } else {
                holder.title = folder.getName();
            }
        }
    }

    /**
     * Loads the cover into a throwaway ImageView, and PictureLoadCallback clears adLoading once
     * the load finishes. A null picture starts nothing, so adLoading keeps whatever value the
     * caller set.
     */
    void loadPictureCover(Picture picture) {
        if (picture != null) {
            new ThumbnailLoader(new ImageView(owner.activity), 1, new PictureLoadCallback(this)).load(picture);
        }
    }

    /**
     * Sends the browse report once per setting of pendingReport, so rebinding the cloud tile does
     * not repeat it.
     */
    private void reportBrowseStat() {
        if (owner.pendingReport) {
            CloudActionReport.report((byte) 1, (byte) 1, (byte) 0, (byte) 0);
            owner.pendingReport = false;
        }
    }

    /**
     * pushPending keeps at most one CoverLoadTask queued from here; the task clears the flag when
     * it finishes.
     */
    private void registerPushListener() {
        if (!owner.pushPending) {
            owner.pushPending = true;
            BackgroundThread.post(new CoverLoadTask(this));
        }
    }

    private boolean needsCloudPrompt() {
        return !CloudInfoCache.getInstance().hasPictureName();
    }

    /**
     * adLoading stops repeated binds from starting parallel loads until ClearLoadingRunnable
     * resets it.
     */
    private void loadCurrentPicture() {
        if (!owner.adLoading) {
            owner.adLoading = true;
            loadPictureCover(CloudInfoCache.getInstance().getPicture());
        }
    }

    @Override
    public int getCount() {
        return owner.dataList.size();
    }

    @Override
    public String getItemTitle(int index) {
        FolderList folderList = owner.dataList.get(index);
        if (owner.viewMode == 3 || owner.viewMode == 4) {
            return FolderPage.formatDate(folderList.lastModified);
        } else {
            return owner.formatName(folderList.getName());
        }
    }

    /**
     * Shortens a file path to its parent directory without a storage prefix. The external root,
     * /storage/ (9 chars) or /mnt/ (5 chars) is cut only when the last separator lies past it.
     * Outside the external root, /storage/sdcard1/DCIM/a.jpg becomes sdcard1/DCIM and
     * /mnt/usb/x.jpg becomes usb. Null, a path without a separator, or one whose only separator is
     * at index 0 is returned unchanged.
     */
    public String trimDirectoryPath(String path) {
        if (path != null) {
            int lastSep = path.lastIndexOf(File.separatorChar);
            if (lastSep > 0) {
                if (path.startsWith(FolderList.externalRoot) && lastSep > rootPathLength) {
                    path = path.substring(rootPathLength, lastSep);
                } else if (path.startsWith("/storage/") && lastSep > 9) {
                    path = path.substring(9, lastSep);
                } else if (path.startsWith("/mnt/") && lastSep > 5) {
                    path = path.substring(5, lastSep);
                } else {
                    path = path.substring(0, lastSep);
                }
            }
        }

        return path;
    }

    @Override
    public void preloadRange(int firstItem, int lastItem, int scrollOffset) {
        boolean forward = true;
        if (owner.pageMode == 2) {
            if (scrollOffset != 0) {
                if (scrollOffset < 0) {
                    forward = false;
                }
            } else if (lastScrollOffset < 0) {
                forward = false;
            }

            // A new offset cancels pending thumbnail loads before the new range is queued.
            if (lastScrollOffset != scrollOffset) {
                lastScrollOffset = scrollOffset;
                QuickApp.thumbnailLoader.cancelAll(false);
            }

            int total = lastItem - firstItem;
            for (int i = 0; i < total; i++) {
                int index;
                if (forward) {
                    index = firstItem + i;
                } else {
                    index = lastItem - 1 - i;
                }

                FolderList folder = owner.dataList.get(index);
                if (folder != null) {
                    owner.preloadEntry(folder);
                }
            }
        }
    }

    /**
     * Adds or removes items in [firstItem, lastItem) from the selection, skipping the cloud tile
     * (kindCode 3). It then redraws every cell and sets the title to selected/total, for example
     * 3/40.
     */
    @Override
    public void updateRange(int firstItem, int lastItem, boolean selected) {
        for (int i = firstItem; i < lastItem; i++) {
            FolderList item = owner.dataList.get(i);
            if (item != null && item.kindCode != 3) {
                if (selected) {
                    owner.selected.add(item);
                } else {
                    owner.selected.remove(item);
                }
            }
        }
        owner.gridView.refreshAll();
        owner.activity.setSelectionTitle(Integer.toString(owner.selected.size()) + "/" + owner.totalCountText(), true);
    }

    @Override
    public void drawItem(int index, Canvas canvas, RectF bounds) {
    }

    /**
     * An entry with content gets its cached folder thumbnail, and an empty one gets the page
     * placeholder. The holder acquires a reference to it, which the cloud branch releases before
     * swapping in its own bitmap.
     */
    @Override
    public void bindItem(int index, ItemHolder holder) {
        FolderList folder = owner.dataList.get(index);
        if (folder != null) {
            folder.subFolderCount();
            int entries = folder.entryCount();
            if (entries > 0) {
                holder.thumbnail = (BitmapRef) QuickApp.folderCache.load(folder);
            } else {
                holder.thumbnail = owner.placeholderBitmap();
            }
            if (holder.thumbnail != null) {
                holder.thumbnail.acquire();
            }

            // Grid mode 2 fills up to three labels. The first is the count (blank when zero); then
            // comes the date alone in flat view, or the trimmed directory and the date. Other
            // modes set only the count, and only when it is positive.
            if (owner.gridMode == 2) {
                String detail = FolderPage.formatDate(folder.lastModified);
                holder.labels[0] = (entries > 0 ? Integer.toString(entries) : "");
                if (owner.flatView) {
                    holder.labels[1] = detail;
                } else {
                    String dir = trimDirectoryPath(folder.getPath());
                    holder.labels[1] = dir;
                    holder.labels[2] = detail;
                }
            } else if (entries > 0) {
                holder.labels[0] = Integer.toString(entries);
            }

            fillItemLabel(folder, holder);

            // Set item state.
            if (owner.gridView.multiSelect && owner.selected.contains(folder)) {
                // Selected items get state 2. When hidden entries are shown, bit 1 is OR-ed in for
                // cached directories, so a selected cached folder ends up with state 3.
                holder.state = 2;
            }

            if (QuickApp.showHidden) {
                if (folder.isDirectoryCached(false)) {
                    holder.state |= 1;
                }
            }

            // Handle the cloud entry.
            if (folder.kindCode == 3) {
                // Any exception or OutOfMemoryError while building the tile is printed and
                // swallowed, so binding goes on. The holder keeps whatever it had been given so
                // far.
                try {
                    reportBrowseStat();

                    boolean loadPic = true;
                    BitmapRef bitmap = null;
                    Picture pic = CloudInfoCache.getInstance().getPicture();
                    owner.coverBitmap = CloudInfoCache.getInstance().getThumbnailBitmap();
                    if (pic != null) {
                        String currName = pic.getDescription();
                        String currPath = ThumbnailWriter.getThumbnailPath(pic);
                        // A new, non-empty picture description that has a thumbnail path is stored
                        // as lastPictureKey, so the same picture does not trigger this again. A
                        // cover load is then queued and both guard flags are cleared.
                        if (!TextUtils.isEmpty(currName) && !TextUtils.equals(currName, owner.lastPictureKey)
                                && !TextUtils.isEmpty(currPath)) {
                            owner.lastPictureKey = currName;
                            registerPushListener();
                            owner.adLoading = false;
                            owner.pushPending = false;
                        }
                    } else {
                        loadPic = false;
                    }

                    if (owner.coverBitmap != null && !owner.coverBitmap.isRecycled() && pic != null) {
                    }

                    if (owner.coverBitmap == null || owner.coverBitmap.isRecycled()) {
                        registerPushListener();
                    }

                    if (needsCloudPrompt()) {
                        loadCurrentPicture();
                    }

                    // The loaded cover is used when it is usable and a picture exists. While a
                    // picture exists but no cover is ready, the cache placeholder is used. With no
                    // picture, a blue bitmap of grid size is used. The last two cases set
                    // pictureReady to false.
                    if (owner.coverBitmap != null && !owner.coverBitmap.isRecycled() && pic != null) {
                        bitmap = new BitmapRef(owner.coverBitmap);
                    } else if (loadPic) {
                        owner.pictureReady = false;
                        Bitmap holderBitmap = CloudInfoCache.getInstance().getPlaceholder();
                        if (holderBitmap != null) {
                            bitmap = new BitmapRef(holderBitmap);
                        }
                    } else {
                        owner.pictureReady = false;
                        bitmap = new BitmapRef(CloudInfoCache.getInstance().getBlueBitmap(owner.gridWidth, owner.gridHeight));
                    }

                    CloudInfoCache.getInstance().fillShareText(holder, owner.gridMode);

                    // The earlier thumbnail reference is released before it is replaced, and
                    // power-save mode overrides the choice with a gray bitmap.
                    if (holder.thumbnail != null) {
                        holder.thumbnail.release();
                    }
                    if (PowerSaveChecker.isPowerSaveOn(owner.activity)) {
                        holder.thumbnail = new BitmapRef(CloudInfoCache.getInstance().getGrayBitmap(owner.gridWidth, owner.gridHeight));
                    } else {
                        holder.thumbnail = bitmap;
                    }
                    if (holder.thumbnail != null) {
                        holder.thumbnail.acquire();
                    }

                    // The same first-show clearing appears in openCloudOrLogin and drawSelection,
                    // so whichever runs first clears the flag.
                    if (QuickPicPullGate.isPullFromCm() && CloudInfoCache.getInstance().isCloudEnabled() &&
                            QuickPicPreferences.getInstance().isFirstShowEnterForAutoBack()) {
                        QuickPicPreferences.getInstance().setFirstShowEnterForAutoBack(false);
                    }

                    // The space text is appended to the title only when the space limit exceeds 6,
                    // first-show is cleared, gridMode is 0, cloud is enabled and no space remains.
                    // The tile then always gets state 0 and flags 1.
                    if (CloudTipsManager.getInstance().getSpaceLimit() > 6
                            && !QuickPicPreferences.getInstance().isFirstShowEnterForAutoBack()
                            && owner.gridMode == 0
                            && CloudInfoCache.getInstance().isCloudEnabled()
                            && CloudInfoCache.getInstance().getRemainingSpace() <= 0L) {
                        holder.title = QuickApp.getInstance().getString(R.string.photostrim_tag_my_cloud_tab_cloud_gallery_title)
                                + "(" + CloudInfoCache.getInstance().getSpaceText() + ")";
                    } else {
                        holder.title = owner.getText(R.string.photostrim_tag_my_cloud_tab_cloud_gallery_title);
                    }
                    holder.state = 0;
                    holder.flags = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, ItemHolder holder, RectF bounds, float density) {
        owner.cloudEnabled = CloudInfoCache.getInstance().isCloudEnabled();

        if (PowerSaveChecker.isPowerSaveOn(owner.activity)) {
            owner.drawBackgroundOverlay(canvas, holder, bounds, density);
            owner.drawHeaderBadge(canvas, bounds, density);
        } else {
            if (CloudTipsManager.getInstance().canShowTips()) {
                owner.drawCloudStatus(canvas, holder, bounds, density);
            } else {
                owner.drawBase(canvas, holder, bounds, density);
            }
            owner.drawBackgroundOverlay(canvas, holder, bounds, density);
            owner.drawCount(canvas, holder, bounds, density);
            owner.drawTitle(canvas, holder, bounds, density);
        }
    }

    /**
     * Chooses where the cloud tile leads. needOpen means the limit reached TIP_THRESHOLD, hasCloud
     * means space remains with cloud enabled, and isOn is the backup switch. With first-show set,
     * the timeline opens if cloud is enabled and the share invite shows if not. Next, switch off
     * with needOpen and no space launches the auto-backup guide. Below the threshold without
     * cloud, the invite shows; cloud enabled opens the timeline; anything else shows the invite.
     * Example: cloud disabled, first-show cleared, switch off and limit at threshold leads to the
     * guide.
     */
    public void openCloudOrLogin() {
        boolean needOpen = CloudTipsManager.getInstance().getSpaceLimit() >= FolderPage.TIP_THRESHOLD;
        boolean hasCloud = CloudInfoCache.getInstance().getRemainingSpace() > 0;
        boolean isOn = TaskPrefs.getInstance().isBackupSwitch();
        if (!CloudInfoCache.getInstance().isCloudEnabled()) {
            hasCloud = false;
        }

        // Clearing first-show here means the first branch below can apply only when isPullFromCm
        // is false.
        if (QuickPicPullGate.isPullFromCm() && CloudInfoCache.getInstance().isCloudEnabled() &&
                QuickPicPreferences.getInstance().isFirstShowEnterForAutoBack()) {
            QuickPicPreferences.getInstance().setFirstShowEnterForAutoBack(false);
        }
        if (QuickPicPreferences.getInstance().isFirstShowEnterForAutoBack() && CloudInfoCache.getInstance().isCloudEnabled()) {
            PhotoCloudTimeLineActivity.openProtectSpace(owner.activity, 23);
        } else if (QuickPicPreferences.getInstance().isFirstShowEnterForAutoBack() && !CloudInfoCache.getInstance().isCloudEnabled()) {
            owner.prepareShareFlow();
            ShareInviteActivity.showInviteDialog(owner.activity);
        } else if (!isOn && needOpen && !hasCloud) {
            PhotoTrimAutoBackupGuideActivity.launch(owner.activity, 0);
        } else if (!needOpen && !CloudInfoCache.getInstance().isCloudEnabled()) {
            owner.prepareShareFlow();
            ShareInviteActivity.showInviteDialog(owner.activity);
        } else if (CloudInfoCache.getInstance().isCloudEnabled()) {
            PhotoCloudTimeLineActivity.openProtectSpace(owner.activity, 23);
        } else {
            owner.prepareShareFlow();
            ShareInviteActivity.showInviteDialog(owner.activity);
        }
    }

    /**
     * Draws the out-of-space layer on the cloud tile, but only when selectState is 0 and cloud is
     * enabled. If auto-backup is running or paused, or bannerType is 7, the banner tip is shown
     * instead. Otherwise nothing is drawn unless the remaining space is zero or less.
     */
    @Override
    public void drawSelection(Canvas canvas, ItemHolder holder, RectF bounds, float density) {
        boolean cloudAvaliable = true;
        if (owner.selectState == 0 && CloudInfoCache.getInstance().isCloudEnabled()) {
            if (!StorageInfo.getInstance().isAutoBackupRunningOrPaused() && owner.bannerType != 7) {
                if (CloudInfoCache.getInstance().getRemainingSpace() <= 0L) {
                    RectF freeBounds;
                    // Grid mode 2 limits the layer to one gridWidth by gridHeight cell at the
                    // top-left; other modes use the full bounds.
                    if (owner.gridMode == 2) {
                        freeBounds = new RectF(bounds.left, bounds.top,
                                bounds.left + owner.gridWidth, bounds.top + owner.gridHeight);
                    } else {
                        freeBounds = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
                    }
                    if (StorageInfo.getInstance().isAvailable()) {
                        // While StorageInfo is available, the animated variant runs and gets an
                        // AnimationListener. When the animation ends, that listener clears
                        // availability, so later draws take the static branch.
                        CloudSpaceAnimator.getInstance(owner.activity).draw(canvas, freeBounds, owner.gridView, density, true, owner.gridMode);
                        CloudSpaceAnimator.getInstance(owner.activity).getAnimator().addListener(new AnimationListener(this));
                    } else {
                        if (QuickPicPullGate.isPullFromCm() && CloudInfoCache.getInstance().isCloudEnabled() &&
                                QuickPicPreferences.getInstance().isFirstShowEnterForAutoBack()) {
                            QuickPicPreferences.getInstance().setFirstShowEnterForAutoBack(false);
                        }

                        if (CloudInfoCache.getInstance().getRemainingSpace() <= 0L) {
                            cloudAvaliable = false;
                        }
                        // Exactly zero space, the tip threshold reached, the backup switch off and
                        // first-show cleared together draw the cloud status and return without the
                        // static animation.
                        if (CloudInfoCache.getInstance().getRemainingSpace() == 0L) {
                            if (CloudTipsManager.getInstance().getSpaceLimit() >= FolderPage.TIP_THRESHOLD
                                    && !TaskPrefs.getInstance().isBackupSwitch()
                                    && !QuickPicPreferences.getInstance().isFirstShowEnterForAutoBack()
                                    && !cloudAvaliable) {
                                owner.drawCloudStatus(canvas, holder, bounds, density);
                                return;
                            }
                        }
                        CloudSpaceAnimator.getInstance(owner.activity).draw(canvas, freeBounds, owner.gridView, density, false, owner.gridMode);
                    }
                }
            } else {
                owner.showBannerTip();
            }
        }
    }

    @Override
    public void onItemClick(int index) {
        if (owner.pageMode == 2) {
            FolderList folder = owner.dataList.get(index);
            if (folder != null) {
                if (folder.kindCode == 3) {
                    // Outside multi-select and with selectState 0, the cloud tile opens the cloud
                    // flow, reports the click, tags the login session and sends the browse report.
                    if (!owner.gridView.multiSelect && owner.selectState == 0) {
                        openCloudOrLogin();
                        CloudActionReport.report((byte) 2, (byte) 1, (byte) 0, (byte) 0);
                        LoginSession.getInstance(owner.activity).setToken("report_pagesourse_for_activity_guild_cmcloud");
                        owner.browseReport.setPage(1).setAction(2).setPageSource(owner.getPageSource()).send();
                    }
                } else {
                    // Invalidating the previous and the new cell moves the highlight from
                    // lastIndex to this index.
                    owner.gridView.invalidateCell(owner.lastIndex);
                    owner.lastIndex = index;
                    owner.gridView.invalidateCell(index);
                    // In selectState 3 the entry opens as a file, except in flat view when the
                    // folder has sub-folders.
                    if (owner.selectState == 3 && (!owner.flatView || folder.subFolderCount() == 0)) {
                        owner.openFile((File) folder);
                    } else {
                        // In selection mode
                        if (owner.gridView.multiSelect) {
                            // Multi-select toggles membership. Removing the last item leaves
                            // action mode; otherwise the selected/total title is updated.
                            if (owner.selected.contains(folder)) {
                                owner.selected.remove(folder);
                            } else {
                                owner.selected.add(folder);
                            }
                            owner.gridView.invalidateCell(index);

                            if (owner.activity.isActionMode()) {
                                if (owner.selected.isEmpty()) {
                                    owner.activity.setActionMode(false);
                                } else {
                                    owner.activity.setSelectionTitle(Integer.toString(owner.selected.size())
                                            + "/" + owner.totalCountText(), true);
                                }
                            }
                        } else {
                            // In browse mode.
                            if (folder.subFolderCount() != 0) {
                                // Folders with sub-folders are opened; a leaf folder is selected
                                // and its name, path and entry count are reported.
                                owner.openFolder(folder);
                            } else {
                                owner.selectEntry(folder, index);
                                BaseFragment.reportSource(owner.activity, "local");
                                MainActionReport.report((byte) 1,
                                        owner.isCloudMode() ? folder.getTitle() : folder.getName(), "",
                                        FileUtil.stripStoragePrefix(folder.getPath()), folder.entryCount());
                            }
                        }
                        // Entries with kindCode 2 report this event in both selection and browse
                        // mode.
                        if (folder.kindCode == 2) {
                            LocalFuncReport.report((byte) 2, (byte) 1, "", "");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemSelected(int index) {

    }

    /**
     * The cloud tile defers to onCloudTileClick in any page mode. In pageMode 2, an active select
     * state treats this as a click. With no select state, action mode starts with only this item
     * selected through updateRange(index, index + 1, true); if action mode is already on, nothing
     * happens.
     */
    @Override
    public void startSelection(int index) {
        FolderList folder = owner.dataList.get(index);
        if (folder != null) {
            if (folder.kindCode == 3) {
                owner.onCloudTileClick();
            } else if (owner.pageMode == 2) {
                if (owner.selectState != 0) {
                    onItemClick(index);
                } else {
                    if (!owner.activity.isActionMode()) {
                        owner.activity.setActionMode(true);
                        owner.lastIndex = index;
                        updateRange(index, index + 1, true);
                    }
                }
            }
        }
    }
}
