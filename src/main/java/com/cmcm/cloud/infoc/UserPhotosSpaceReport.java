/*
 * Reports the user's photo space: size and count of local photos, of backed-up photos and of ks
 * photos, plus usage figures read from TaskPrefs and UserSession. Callers set the sizes and
 * counts. buildParams then derives the usage count, the days since the first backup, whether auto
 * backup is on and whether new photos appeared, and puts each value under its key. It also saves
 * the current photo count in TaskPrefs, so the next report compares against that count.
 */
package com.cmcm.cloud.infoc;

import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.user.session.UserSession;

public class UserPhotosSpaceReport extends BaseReport {

    private static final String tableName = CloudConstants.keyPrefix + "tphotospace_userphotos";

    private int photoSize;
    private int photoNum;
    private int backupPhotoSize;
    private int backupPhotoNum;
    private int ksPhotoSize;
    private int ksPhotoNum;

    public UserPhotosSpaceReport() {
        setTableName(tableName);
    }

    /**
     * Auto backup counts as on only when the backup switch is set and the session has credentials.
     */
    private boolean isAutoBackupEnabled() {
        boolean enabled = TaskPrefs.getInstance().isBackupSwitch()
                && UserSession.getInstance().hasCredentials();
        return enabled;
    }

    private int getUsageCount() {
        return TaskPrefs.getInstance().getTotalBackupCount();
    }

    private int getTotalTime() {
        long startTime = TaskPrefs.getInstance().getFirstBackupTime();
        long totalTime = 0;
        if (startTime != 0) {
            totalTime = System.currentTimeMillis() - startTime;
        }
        // Whole days since the first backup, at 86,400,000 ms each: a start 3 days and 5 hours ago
        // gives 3, and no recorded start gives 0.
        return (int) (totalTime / (24 * 60 * 60 * 1000));
    }

    /**
     * Returns 3 when no earlier count is stored (-1), 1 when photoNum grew since the last report,
     * and 2 otherwise, including when it shrank.
     */
    private int getNewPhotosState() {
        int oldNum = TaskPrefs.getInstance().getLocalPictureCount();
        if (oldNum == -1) {
            return 3;
        } else if (this.photoNum > oldNum) {
            return 1;
        } else {
            return 2;
        }

    }

    public UserPhotosSpaceReport setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
        return this;
    }

    @Override
    protected void buildParams() {
        // The usage count and total time are narrowed to short, as are the photo counts below, so
        // values above 32767 wrap.
        short usageCount = (short) getUsageCount();
        short totalTime = (short) getTotalTime();
        int autobackup = 2;
        if (isAutoBackupEnabled()) {
            autobackup = 1;
        }
        int newPhotos = getNewPhotosState();
        // Must run after getNewPhotosState, which reads the count this line replaces.
        TaskPrefs.getInstance().setLocalPictureCount(photoNum);

        put("uptime2", (int) (System.currentTimeMillis() / 1000));
        put("photo_size", photoSize);
        put("photo_num", (short) photoNum);
        put("backupphoto_size", backupPhotoSize);
        put("backupphoto_num", (short) backupPhotoNum);
        put("ksphoto_size", ksPhotoSize);
        put("ksphoto_num", (short) ksPhotoNum);
        put("usage_count", usageCount);
        put("total_time", totalTime);
        put("location", (short) 0);
        put("autobackup", autobackup);
        put("newphotos", newPhotos);

    }

    public UserPhotosSpaceReport setBackupPhotoNum(int backupPhotoNum) {
        this.backupPhotoNum = backupPhotoNum;
        return this;
    }

    public UserPhotosSpaceReport setPhotoSize(long size) {
        this.photoSize = toIntSize(size);
        return this;
    }

    public UserPhotosSpaceReport setKsPhotoNum(int ksPhotoNum) {
        this.ksPhotoNum = ksPhotoNum;
        return this;
    }

    public UserPhotosSpaceReport setBackupPhotoSize(long size) {
        this.backupPhotoSize = toIntSize(size);
        return this;
    }

    @Override
    public void reset() {
        photoSize = 0;
        photoNum = 0;
        backupPhotoSize = 0;
        backupPhotoNum = 0;
        ksPhotoSize = 0;
        ksPhotoNum = 0;
    }

    public UserPhotosSpaceReport setKsPhotoSize(long size) {
        this.ksPhotoSize = toIntSize(size);
        return this;
    }

}
