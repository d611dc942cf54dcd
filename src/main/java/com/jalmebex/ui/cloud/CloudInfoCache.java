/*
 * Keeps one shared cache of cloud-backup display data: icon bitmaps, arrow animation frames, solid
 * colour fills, the latest backed-up picture with its cropped thumbnail, and space and photo-count
 * text. Values come from a CloudConfigData snapshot when one is held, and otherwise straight from
 * LoginManager and PictureQuery. The snapshot is either restored from CloudLoginPreferences by
 * loadConfig or refreshed from the logged-in account by updateSpaceInfo. init runs that load once
 * and builds the thumbnail, and CloudInfoReceiver later drops the thumbnail and calls
 * updateSpaceInfo on each engine broadcast. Static helpers compare the current quota with quotas
 * stored in QuickPicPreferences to decide whether a space-growth animation should play.
 */
package com.jalmebex.ui.cloud;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.util.BitmapFactoryHelper;
import com.jalmebex.util.DecodeOptions;
import com.jalmebex.util.image.ImageSource;
import com.jalmebex.ui.backup.storagetips.CloudTipsManager;
import com.jalmebex.ui.backup.storagetips.SizeFormatter;
import com.jalmebex.ui.backup.image.ThumbnailWriter;
import com.jalmebex.ui.folder.BaseFragment;
import com.jalmebex.ui.view.BitmapUtils;
import com.jalmebex.ui.view.ItemHolder;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.CloudConfigData;
import com.cmcm.cloud.config.CloudLoginPreferences;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.engine.backup.PictureGroupManager;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.user.session.UserInfoManager;

import com.jalmebex.PicFolder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CloudInfoCache {

    private Bitmap blueBitmap;
    private static CloudInfoCache instance = null;
    Bitmap backupPhoto;
    Bitmap backupPhotoDefault;
    private Bitmap cloudIcon;
    public static boolean enabled = false;
    private Bitmap grayBitmap;
    private ArrayList arrowFrames;
    private Bitmap lockerIcon;
    /**
     * Latest backed-up picture, set by loadLatestPicture or rebuilt by loadConfig, and null when
     * none is known; its width field carries the orientation value used when decoding.
     */
    private Picture picture;
    private Bitmap thumbnail;
    /**
     * Formatted "used / total" text from getSpaceInfoString; stays empty until init or
     * updateSpaceInfo fills it.
     */
    private String spaceInfo = "";
    /**
     * Snapshot of login state, space, photo count and latest-picture fields; while it is null, the
     * getters read the live account and PictureQuery instead.
     */
    private CloudConfigData config = null;
    private CloudInfoReceiver receiver = null;
    private boolean animationEnabled = false;
    /**
     * Read by shouldShowSpaceAnimation; setAnimationEnabled(false) sets it back to true.
     */
    private boolean needsAnimation = true;
    /**
     * Marker that loadConfig puts in a rebuilt picture's checksum; loadThumbnail treats a picture
     * carrying it as having its thumbnail path in the md5 field.
     */
    private final static String createPackageName = "file_create_package_name";

    /**
     * The engine's picture info and thumbnail broadcasts (sent by this app only) refresh the cache
     * through its receiver.
     */
    private CloudInfoCache() {
        receiver = new CloudInfoReceiver();
        receiver.cache = this;
        IntentFilter filter = new IntentFilter("com.cmcm.cloud.picture.info");
        filter.addAction("com.cmcm.cloud.picture.thumb");
        // From API 33 the registration takes an export flag, and RECEIVER_NOT_EXPORTED keeps these
        // actions from being delivered by other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            QuickApp.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            QuickApp.getInstance().registerReceiver(receiver, filter);
        }
    }

    /**
     * The fill is built only once, so the size from the first successful call sticks and later
     * requests with other dimensions get that first bitmap; RGB_565 has no alpha channel. If
     * creation fails, the field stays null and the next getBlueBitmap call tries again.
     */
    private void createBlueBitmap(int width, int height) {
        if (this.blueBitmap == null) {
            try {
                this.blueBitmap = Bitmap.createBitmap(BitmapUtils.createColorPixels(19, 169, 255, width, height), width, height,
                        Bitmap.Config.RGB_565);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lazy creation: the first call also registers the broadcast receiver with the application
     * context.
     */
    public static CloudInfoCache getInstance() {
        if (instance == null) {
            instance = new CloudInfoCache();
        }
        return instance;
    }


    /**
     * Follows the same once-only sizing rule as createBlueBitmap, with a dark gray fill.
     */
    private void createGrayBitmap(int width, int height) {
        if (this.grayBitmap == null) {
            try {
                this.grayBitmap = Bitmap.createBitmap(BitmapUtils.createColorPixels(48, 49, 52, width, height), width, height,
                        Bitmap.Config.RGB_565);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing the list after recycling makes getArrowFrames see size 0 and decode fresh frames,
     * instead of handing out recycled ones; the single bitmap is recycled but its field is not
     * reset here.
     */
    private void recycleBitmaps(Bitmap bitmap, ArrayList bitmaps) {
        try {
            if (null != bitmap) {
                bitmap.recycle();
            }
            if (bitmaps != null) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    Bitmap item = (Bitmap) bitmaps.get(i);
                    if (item != null) {
                        item.recycle();
                    }
                }
                bitmaps.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false whenever no one is logged in. Example: lastSpace 2 GiB (2147483648) and
     * nowSpace 1002 GiB give a difference equal to the threshold, so the result is true.
     */
    private static boolean isNeedToShowSpaceAnimation(long nowSpace, long lastSpace) {
        boolean show = false;
        if (LoginManager.getInstance().isLoggedIn()) {
            // The truncated GiB value only feeds the debug log; the comparison below uses raw
            // bytes.
            long lastSpaceGb = lastSpace / 1024L / 1024L / 1024L;
            LogUtils.logDebug(LogModule.alone, "rowan isNeedToShowSpaceTextInfoAnimation lastSpace: " + lastSpaceGb);
            // Byte values are compared; the threshold is 1000 GB
            if (nowSpace - lastSpace >= 1073741824000L) {
                show = true;
            }
        }
        return show;
    }

    /**
     * Six frames are expected, so more than five entries means the set is complete and nothing is
     * decoded. Otherwise the list is cleared and all six are decoded in order, which replaces a
     * partial set left by an earlier failed decode instead of appending to it.
     */
    private void loadArrowFrames(Context context) {
        if (this.arrowFrames == null) {
            this.arrowFrames = new ArrayList();
        }
        if (this.arrowFrames.size() > 5) {
            return;
        }
        try {
            this.arrowFrames.clear();
            this.arrowFrames.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_cloud_arr_top_0));
            this.arrowFrames.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_cloud_arr_top_1));
            this.arrowFrames.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_cloud_arr_top_2));
            this.arrowFrames.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_cloud_arr_top_3));
            this.arrowFrames.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_cloud_arr_top_4));
            this.arrowFrames.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_cloud_arr_top_5));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Each icon loader does nothing for a null context, and a failed decode leaves the field as it
     * was, so the getter returns null or the old bitmap.
     */
    private void loadBackupPhotoDefaultIcon(Context context) {
        if (context != null) {
            try {
                this.backupPhotoDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.auto_backup_photo_default);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    private void loadBackupPhotoIcon(Context context) {
        if (context != null) {
            try {
                this.backupPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.auto_backup_photo);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    private void loadCloudIcon(Context context) {
        if (context != null) {
            try {
                this.cloudIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_cloud);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes only while the field is null.
     */
    private void loadLockerIcon(Context context) {
        if (this.lockerIcon == null) {
            try {
                this.lockerIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_locker);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    private void loadLatestPicture() {
        // Keeps only the first element returned; a null or empty result clears the picture.
        List pictures = PictureGroupManager.getLastSection().loadPicturePage(0, Long.MAX_VALUE, 0, 1, null);
        if ((pictures != null) && (pictures.size() > 0)) {
            this.picture = ((Picture) pictures.get(0));
            return;
        }
        this.picture = null;
    }

    /**
     * Does nothing without a picture or when neither source yields a path, leaving the current
     * thumbnail in place.
     */
    private void loadThumbnail(int screenWidth) {
        if (this.picture != null) {
            String path = null;
            // A picture rebuilt from cached config carries the marker, and its md5 field holds the
            // stored thumbnail path; for any other picture, or an empty stored path,
            // ThumbnailWriter supplies the path.
            if (createPackageName.equals(this.picture.getChecksum())) {
                path = this.picture.getMd5();
            }
            if (TextUtils.isEmpty(path)) {
                path = ThumbnailWriter.getThumbnailPath(this.picture);
            }

            if (!TextUtils.isEmpty(path)) {
                setThumbnail(screenWidth, path, this.picture.getWidth());
            }
        }
    }

    /**
     * Pipeline: decode, replace the old thumbnail, centre-crop, then scale so the width matches
     * screenWidth. Each failed stage falls back to the decoded bitmap.
     */
    private void setThumbnail(int screenWidth, String path, int orientation) {
        try {
            Bitmap bitmap = decodeThumbnail(path, screenWidth, orientation);
            // The old thumbnail is recycled before the new one is stored, so a decode that returns
            // null leaves the thumbnail null.
            if (this.thumbnail != null) {
                this.thumbnail.recycle();
            }
            this.thumbnail = bitmap;

            if (this.thumbnail != null) {
                Bitmap cropped = BitmapUtils.cropBitmap(this.thumbnail);
                if (cropped == null) {
                    this.thumbnail = bitmap;
                } else {
                    this.thumbnail = cropped;
                    // Example: screenWidth 1080 and a cropped width of 320 give a scale of 3.375
                    // on both axes.
                    float scale = (float) screenWidth / cropped.getWidth();
                    Bitmap scaled = BitmapUtils.scaleBitmap(cropped, scale, scale, orientation);
                    if (scaled == null) {
                        this.thumbnail = bitmap;
                    } else {
                        // On success only the scaled bitmap is kept, and both intermediates are
                        // recycled.
                        cropped.recycle();
                        bitmap.recycle();
                        this.thumbnail = scaled;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null for an empty path, a missing file, a source that does not open, or any
     * exception or OutOfMemoryError during decoding.
     */
    private Bitmap decodeThumbnail(String path, int screenWidth, int orientation) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            ImageSource imageSource = null;
            try {
                File file = new File(path);
                if (!file.exists()) {
                    return bitmap;
                }
                imageSource = ImageSource.open(file, true);
                if (imageSource == null) {
                    return bitmap;
                }
                DecodeOptions decodeOptions = new DecodeOptions();
                // The requested decode size is square, screenWidth by screenWidth.
                decodeOptions.outWidth = screenWidth;
                decodeOptions.outHeight = screenWidth;
                decodeOptions.orientation = orientation;
                bitmap = BitmapFactoryHelper.decodeBitmap(imageSource, true, 320, decodeOptions);
            } catch (Exception ex) {
                // decoding failures leave the result null
            } catch (OutOfMemoryError ex) {
                // decoding failures leave the result null
            } finally {
                // The finally block closes the source on every path, including the early returns
                // above.
                if (imageSource != null) {
                    imageSource.close();
                }
            }
        }
        return bitmap;
    }

    /**
     * getLastSpaceUsed returns the stored left size, which is the remaining space.
     */
    public long getRemainingSpace() {
        return getLastSpaceUsed();
    }

    public Bitmap getBackupPhotoDefaultIcon(Context context) {
        if (backupPhotoDefault == null) {
            loadBackupPhotoDefaultIcon(context);
        }
        return backupPhotoDefault;
    }

    /**
     * Returns the held list itself, so a later recycleArrowFrames empties the list a caller kept.
     */
    public ArrayList getArrowFrames(Context context) {
        ArrayList frames;
        if ((arrowFrames == null) || (arrowFrames.size() <= 5)) {
            loadArrowFrames(context);
        }
        frames = arrowFrames;
        return frames;
    }

    public Bitmap getBackupPhotoIcon(Context context) {
        Bitmap bitmap;
        if (backupPhoto == null) {
            loadBackupPhotoIcon(context);
        }
        bitmap = backupPhoto;
        return bitmap;
    }

    public Bitmap getBlueBitmap(int width, int height) {
        Bitmap bitmap;
        if (blueBitmap == null) {
            createBlueBitmap(width, height);
        }
        bitmap = blueBitmap;
        return bitmap;
    }

    /**
     * Returns 0 when there is no current account.
     */
    public static long getCurrentCloudSpace() {
        long space = 0;
        LoginManager.getInstance();
        UserInfoManager user = LoginManager.getCurrentAccount();
        if (user != null){
            space = user.loadSpaceQuota();
        }
        return space;
    }

    public Bitmap getGrayBitmap(int width, int height) {
        if (grayBitmap == null) {
            createGrayBitmap(width, height);
        }
        return grayBitmap;
    }

    /**
     * Baseline for the cloud-gallery animation, written by setStoredSpace and reset to 0 by
     * clearStoredSpace.
     */
    public static long getLastPictureSpace() {
        return QuickPicPreferences.getInstance().getPhotoTrimCloudGallerySpaceAll();
    }

    public static long getLastCloudSpace() {
        return getLastPictureSpace();
    }

    /**
     * Baseline for the main-page animation check.
     */
    public static long getLastTotalSpace() {
        return QuickPicPreferences.getInstance().getPhotoTrimUserSpaceAll();
    }

    public Bitmap getLockerIcon(Context context) {
        Bitmap bitmap;
        if (lockerIcon == null || lockerIcon.isRecycled()) {
            loadLockerIcon(context);
        }
        bitmap = lockerIcon;
        return bitmap;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    /**
     * Option 1 or 2 selects the display name and any other option the account name; with no
     * account the label is empty.
     */
    private String getAccountLabel() {
        UserInfoManager current = LoginManager.getCurrentAccount();
        String text = "";
        if (current != null){
            if (current.loadAccountOption() != 1 && current.loadAccountOption() != 2)
                text = current.loadAccountName();
            else text = current.loadDisplayName();
        }
        return text;
    }

    /**
     * The recycled check matters because recycleArrowFrames recycles this icon without clearing
     * the field.
     */
    public Bitmap getCloudIcon(Context parentContext) {
        Bitmap cloudIconBitmap = null;
        if (this.cloudIcon == null || this.cloudIcon.isRecycled()) {
            this.loadCloudIcon(parentContext);
        }
        cloudIconBitmap = this.cloudIcon;
        return cloudIconBitmap;
    }

    /**
     * Fills holder labels 0, 1 and 2 with count text, a label and the take-time text, and expects
     * labels to hold at least three slots. Example: logged in, 12 pictures, space text S,
     * remaining space above 0 and type 0 give "12 (S)", then S, then the formatted take time.
     */
    public void fillShareText(ItemHolder h, int type) {
        if ((h == null) || (h.labels == null)) {
            return;
        }
        String label = getAccountLabel();
        if (label == null) {
            label = "";
        }
        int cloudCount = getCloudPictureCount();
        String labelTitle = QuickApp.getAppContext().getString(R.string.cmcm_cloud_share_new_title_2g);
        String countText;
        if (cloudCount > 0) {
            countText = "" + cloudCount;
        } else {
            countText = "";
        }
        String spaceInfoText = getCloudSpaceText();
        // For type 0 while logged in, a full account (remaining space 0 or less) swaps the count
        // for the account label, or for the space text when the label is empty.
        if (type == 0) {
            if (isCloudEnabled()) {
                countText = getCountAndInfo();
                if (getRemainingSpace() <= 0L) {
                    if (TextUtils.isEmpty(label)) {
                        countText = getSpaceInfo();
                    } else {
                        countText = label;
                    }
                }
            } else {
                countText = labelTitle;
            }
        }
        // While logged in, the account label survives only when there are no cloud pictures;
        // logged out, the share title resource is shown.
        if (isCloudEnabled()) {
            labelTitle = getSpaceInfo();
            if ((cloudCount > 0) || (TextUtils.isEmpty(label))) {
                label = labelTitle;
            }
        } else {
            label = labelTitle;
        }
        CloudTipsManager.getInstance();
        // Override for a full account: the tips limit is above 6 and the first-show flag is false.
        // Type 2 gets the memories title and the backupable count; other types only change the
        // count text, and only while logged out.
        if ((CloudTipsManager.getSpaceLimit() > 6) &&
                (!QuickPicPreferences.getInstance().isFirstShowEnterForAutoBack()) && (
                getInstance().getRemainingSpace() <= 0L)) {
            if (type == 2) {
                countText = isCloudEnabled() ? "(" + getInstance().getSpaceInfo() + ")" : countText;
                label = QuickApp.getAppContext().getString(R.string.preserve_your_memories);
                CloudTipsManager.getInstance();
                spaceInfoText = CloudTipsManager.getSpaceLimit() + QuickApp.getAppResources().getString(R.string.backupable_photos);
            } else if (!(isCloudEnabled())) {
                countText = QuickApp.getAppContext().getString(R.string.preserve_your_memories);
            }
        }
        h.labels[0] = countText;
        h.labels[1] = label;
        h.labels[2] = spaceInfoText;
    }

    /**
     * Prefers the config snapshot; without one, a current account must exist.
     */
    public long getLastSpaceUsed() {
        long leftSpace;
        if (this.config != null) {
            leftSpace = this.config.getLeftSpace();
        } else {
            leftSpace = LoginManager.getCurrentAccount().loadSpaceLeftSize();
        }

        return leftSpace;
    }

    public long getTotalCloudSpace() {
        long totalSpace;

        if (this.config != null) {
            totalSpace = this.config.getTotalSpace();
        } else {
            totalSpace = LoginManager.getCurrentAccount().loadSpaceQuota();
        }

        return totalSpace;
    }

    /**
     * Picks the thumbnail target width: screen size for view mode 2, display width for every other
     * mode.
     */
    private int getSpaceMode() {
        int thumbMode = QuickApp.displayInfo.width;
        switch (QuickApp.viewMode.getMode()) {
            case 0:
            case 1:
            case 3: {
                thumbMode = QuickApp.displayInfo.width;
                break;
            }
            case 2: {
                thumbMode = BaseFragment.getScreenSize()[0];
                break;
            }
        }

        return thumbMode;
    }

    /**
     * Example: total 5 GiB and left 3 GiB give used 2 GiB, producing the two values formatted by
     * SizeFormatter and joined as "used / total".
     */
    private String getSpaceInfoString() {
        long leftSpace;
        long totalSpace;
        if (this.config != null) {
            leftSpace = this.config.getLeftSpace();
            totalSpace = this.config.getTotalSpace();
        } else {
            leftSpace = LoginManager.getCurrentAccount().loadSpaceLeftSize();
            totalSpace = LoginManager.getCurrentAccount().loadSpaceQuota();
        }
        long usedSpace = totalSpace - leftSpace;
        String totalSpaceStr = SizeFormatter.formatSize(totalSpace);
        String usedSpaceStr = SizeFormatter.formatSize(usedSpace);
        return usedSpaceStr + " / " + totalSpaceStr;
    }

    public int getCloudPictureCount() {
        if (this.config != null) {
            return this.config.getCloudPhotoNum();
        }
        return PictureQuery.getInstance().countAllPictures(5);
    }

    /**
     * Runs only once; the flag is set first, so a throw partway through is not retried. A
     * successful cached load only rebuilds the space text, while a failed one queries the live
     * account through updateSpaceInfo.
     */
    public void init() {
        if (!this.initialized) {
            this.initialized = true;
            boolean loaded = loadConfig();
            if (!loaded) {
                updateSpaceInfo();
            } else {
                this.spaceInfo = getSpaceInfoString();
            }
            getThumbnail(getSpaceMode());
        }
    }

    /**
     * Reloads on every call, and when a path is found the bitmap returned earlier is recycled, so
     * earlier return values must not be drawn after calling again.
     */
    public Bitmap getThumbnail(int width) {
        loadThumbnail(width);
        return thumbnail;
    }

    public Picture getPicture() {
        return picture;
    }

    private boolean initialized = false;
    /**
     * Formatted take time of the latest picture, set by updateSpaceInfo.
     */
    private String cloudSpaceText = "";

    /**
     * Empty whenever the cloud photo count is 0 or less, whatever cloudSpaceText holds.
     */
    public String getCloudSpaceText() {
        if (getCloudPictureCount() <= 0) {
            return "";
        }
        return cloudSpaceText;
    }


    public boolean isInitialized() {
        return initialized;
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        if (!enabled) {
            needsAnimation = true;
        }
    }


    /**
     * True when ThumbnailWriter gives a non-empty thumbnail path for the current picture.
     */
    public boolean isNoPictureName() {
        return !TextUtils.isEmpty(ThumbnailWriter.getThumbnailPath(this.picture));
    }

    public boolean hasPictureName() {
        return isNoPictureName();
    }

    /**
     * Also recycles the cloud icon along with the arrow frames.
     */
    public void recycleArrowFrames() {
        recycleBitmaps(cloudIcon, arrowFrames);
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnail;
    }

    /**
     * The snapshot's login flag takes precedence over the live login state.
     */
    public boolean isCloudEnabled() {
        return config != null ? config.isLogin() : LoginManager.getInstance().isLoggedIn();
    }

    public void recycleThumbnail() {
        if (thumbnail != null) {
            thumbnail.recycle();
        }
        // Clearing the field makes recycleAll and the next setThumbnail skip the recycled bitmap.
        thumbnail = null;
    }

    public String getSpaceInfo() {
        return spaceInfo;
    }

    /**
     * When logged out, only the login flag changes, and the previous space text, counts and
     * picture stay as they were. When logged in, a current account is required, and space, count,
     * space text and the latest picture are refreshed and copied into the snapshot.
     */
    public void updateSpaceInfo() {
        boolean login = LoginManager.getInstance().isLoggedIn();
        if (config == null) {
            config = new CloudConfigData();
        }
        config.setLogin(login);
        if (login) {
            UserInfoManager current = LoginManager.getCurrentAccount();
            long spaceLeft = current.loadSpaceLeftSize();
            config.setLeftSpace(spaceLeft);
            long spaceTotal = current.loadSpaceQuota();
            config.setTotalSpace(spaceTotal);
            int cloudPicNum = PictureQuery.getInstance().countAllPictures(5);
            config.setCloudPhotoNum(cloudPicNum);
            spaceInfo = getSpaceInfoString();
            loadLatestPicture();
            if (picture != null) {
                config.setOrientation(picture.getWidth());
                config.setServerUniqueKey(picture.getDescription());
                config.setPhotoId(picture.getPictureId());
                config.setTakeTime(picture.getTakeTime());
            }
            // With no latest picture, the take time is whatever the snapshot held before.
            cloudSpaceText = QuickApp.formatTime(config.getTakeTime());
            LogUtils.logDebug(LogModule.alone, "rowan updateSpaceInfo mCloudPictureCount: " + config.getCloudPhotoNum() + " mSpaceInfoStr: " + spaceInfo);
        }
    }

    public String getSpaceText() {
        // Formats 0 when no snapshot is held.
        long spaceQuota = config != null ? config.getTotalSpace() : 0;
        return SizeFormatter.formatSize(spaceQuota);
    }

    /**
     * Compares the live quota with the stored main-page baseline, using the 1000 GiB growth rule.
     */
    public static boolean isNeedToShowMainPageSpaceAnimation() {
        long nowSpace = getCurrentCloudSpace();
        long lastSpace = getLastTotalSpace();
        LogUtils.logDebug(LogModule.alone, "rowan isNeedToShowMainPageSpaceTextInfoAnimation nowSpace: " + nowSpace + " lastSpace = " + lastSpace);
        return isNeedToShowSpaceAnimation(nowSpace, lastSpace);
    }

    /**
     * Compares the live quota with the stored gallery baseline; after clearStoredSpace resets it
     * to 0, any quota of 1000 GiB or more qualifies.
     */
    public static boolean isNeedToShowCloudGallerySpaceAnimation() {
        long nowSpace = getCurrentCloudSpace();
        long lastSpace = getLastPictureSpace();
        LogUtils.logDebug(LogModule.alone, "rowan isNeedToShowCloudGallerySpaceTextInfoAnimation nowSpace: " + nowSpace + " lastSpace = " + lastSpace);
        return isNeedToShowSpaceAnimation(nowSpace, lastSpace);
    }

    /**
     * Falls back to "en" when the locale is null or a Throwable is raised, and otherwise returns
     * the bare language code unless one of the Chinese mappings below applies.
     */
    public String getLanguageCode(Context context){
        String lang = "en";
        try{
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null){
                lang = locale.getLanguage();
                String country = locale.getCountry();
                // Country TW, or country HK with language zh, maps to "rTW"; language zh with
                // country CN maps to "rCN".
                if (TextUtils.equals("TW", country) || TextUtils.equals("HK", country) && TextUtils.equals("zh", lang)){
                    lang = "rTW";
                }
                if (TextUtils.equals("CN", country) && TextUtils.equals("zh", lang)){
                    lang = "rCN";
                }
            }
        } catch (Throwable th){
            th.printStackTrace();
        }

        return lang;
    }

    /**
     * True only when the main-page check passes, animation is currently off, and needsAnimation is
     * set.
     */
    public static boolean shouldShowSpaceAnimation() {
        boolean show = false;
        if (isNeedToShowMainPageSpaceAnimation()) {
            show = !getInstance().isAnimationEnabled() ? getInstance().needsAnimation : false;
        }
        return show;
    }

    /**
     * Returns true for a valid cached snapshot that is logged out, or one that is logged in with a
     * photo id of 0 or more and a non-empty unique key. An invalid snapshot is still kept in
     * config, and with no cached data an empty config is stored; in both cases the result is
     * false.
     */
    public boolean loadConfig() {
        boolean successed = false;
        if (QuickApp.getAppContext() != null) {
            config = CloudLoginPreferences.getInstance(QuickApp.getAppContext()).loadCachedData();
            if (config == null) {
                config = new CloudConfigData();
            } else if (config.isValid()) {
                boolean login = config.isLogin();
                if (!login) {
                    successed = true;
                } else {
                    long photoId = config.getPhotoId();
                    String uniqueKey = config.getServerUniqueKey();
                    // Rebuild the latest picture from the cached config
                    if ((photoId >= 0) && !TextUtils.isEmpty(uniqueKey)) {
                        // The rebuilt picture gets its thumbnail path in the md5 field and its
                        // orientation in the width field, which is the layout loadThumbnail reads
                        // back.
                        picture = new Picture();
                        picture.setMediaId(config.getPhotoId());
                        picture.setMd5(config.getPhotoThumbPath());
                        picture.setTakenTime(config.getTakeTime());
                        picture.setDescription(config.getServerUniqueKey());
                        picture.setWidth(config.getOrientation());
                        picture.setChecksum(createPackageName);
                        successed = true;
                    }
                }
            }
        }
        return successed;
    }

    /**
     * Also clears the picture. The backup photo icons are left untouched, while the cloud icon is
     * recycled through recycleArrowFrames without clearing its field.
     */
    public void recycleAll() {
        LogUtils.logDebug(LogModule.alone, "rowan recycleBitmapCloudAll");
        try {
            this.picture = null;
            if (blueBitmap != null) {
                blueBitmap.recycle();
                blueBitmap = null;
            }
            if (thumbnail != null) {
                thumbnail.recycle();
                thumbnail = null;
            }
            if (placeholder != null) {
                placeholder.recycle();
                placeholder = null;
            }
            if (grayBitmap != null) {
                grayBitmap.recycle();
                grayBitmap = null;
            }
            if (lockerIcon != null) {
                lockerIcon.recycle();
                lockerIcon = null;
            }
            recycleArrowFrames();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private Bitmap placeholder;

    public Bitmap getPlaceholder() {
        if (placeholder == null) {
            // Pixel value 0 makes the 1×1 bitmap fully transparent; it is created once and reused.
            placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            placeholder.setPixel(0, 0, 0);
        }
        return placeholder;
    }

    /**
     * Stores the live quota as the gallery baseline, so the gallery animation stays off until the
     * quota grows by the threshold again.
     */
    public static void setStoredSpace() {
        QuickPicPreferences.getInstance().setPhotoTrimCloudGallerySpaceAll(getCurrentCloudSpace());
    }

    public static void clearStoredSpace() {
        QuickPicPreferences.getInstance().setPhotoTrimCloudGallerySpaceAll(0L);
    }

    public static void clearSpaceAnimation() {
        clearStoredSpace();
    }

    /**
     * Writes the live quota through setPhotoTrimUserLastSpaceAll, while the main-page check reads
     * getPhotoTrimUserSpaceAll.
     */
    public static void setStoredTotalSpace() {
        QuickPicPreferences.getInstance().setPhotoTrimUserLastSpaceAll(getCurrentCloudSpace());
    }

    public static void clearStoredTotalSpace() {
        QuickPicPreferences.getInstance().setPhotoTrimUserLastSpaceAll(0L);
    }

    /**
     * The count is omitted when it is 0, giving " (S)" with a leading space; with 7 pictures the
     * result is "7 (S)".
     */
    public String getCountAndInfo() {
        int count;
        if (config != null) {
            count = config.getCloudPhotoNum();
        } else {
            count = PictureQuery.getInstance().countAllPictures(5);
        }
        String countText = "";
        if (count > 0) {
            countText = countText + count;
        }
        return countText + " (" + spaceInfo + ")";
    }

}
