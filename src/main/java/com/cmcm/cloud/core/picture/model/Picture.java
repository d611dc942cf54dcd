/*
 * Represents one picture for the backup engine. It extends CMFile with local, cloud and upload
 * fields, and it is also its own ItemHolder and Item, so getMediaInfo and getItem return this. It
 * crosses process boundaries as a Parcelable: it writes a version number and CMFile's data before
 * its own fields, and CREATOR rebuilds it through ItemReader. Many accessors near the end are
 * column-named aliases over the same few fields as the plain accessors, so a write through one
 * name shows up through every other name for that field. The flags field packs two status bits.
 */
package com.cmcm.cloud.core.picture.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.cloud.core.model.CMFile;
import com.cmcm.cloud.core.model.ItemHolder;
import com.cmcm.cloud.core.picture.storage.PicturePaths;
import com.cmcm.cloud.engine.model.Item;

import java.io.File;
import java.io.Serializable;

public class Picture extends CMFile implements ItemHolder, Item, Serializable {

    /**
     * Android looks this field up by name when unparceling; PictureCreator hands the work to
     * ItemReader and casts the result to Picture.
     */
    public static final Parcelable.Creator CREATOR;

    static {
        CREATOR = new PictureCreator();
    }

    private String uuid;
    private String localPath;
    private String folder;
    private String fileName;
    private String cloudUrl;
    private String md5;
    private String thumbnailUrl;
    private String storageName;
    private String title;
    private long fileSize;
    /**
     * Read by both getStatus and getNeedState and written by setStatus, so both getters always
     * return the same number.
     */
    private int uploadState;
    /**
     * Also used as the album or category through getAlbum, setAlbum, getCategory and setCategory.
     */
    private String checksum;
    private boolean uploaded;
    private boolean favorite;
    private boolean locked;
    /**
     * setShared stores only 1 or 0, and isShared is true only for exactly 1, so a value of 2
     * arriving from a parcel reads as not shared.
     */
    private int shared;
    /**
     * Bit 0 (value 1) is the backed-up/local bit and bit 1 (value 2) is the synced/cloud bit; for
     * example, 3 means both are set and 2 means cloud only.
     */
    private int flags;
    private String exif;
    private String description;
    /**
     * isTrashed is true only when this is exactly 1.
     */
    private int trashed;
    /**
     * Also serves as the system id through getSysId, getSystemId and setSystemId; getTakenTime
     * reads CMFile's create time instead.
     */
    private long takenAt;
    /**
     * Also holds the orientation, so setOrientation(90) makes getWidth return 90.
     */
    private int width;
    /**
     * isVerified is true only when this is exactly 1, so setHeight also changes that result.
     */
    private int height;
    private int rotation;
    /**
     * Holds the middle thumbnail size for setMiddleThumbnailSize, setMiddleSize and their getters.
     */
    private long updateTime2 = 0;
    private String tags;
    private boolean selected = false;
    /**
     * setDeleted writes 1 or 0 here, so after setDeleted(true) getRetryCount returns 1 until
     * setRetryCount overwrites it.
     */
    private int retryCount = 0;
    /**
     * Also the display name through getDisplayName and setDisplayName.
     */
    private String albumName;
    /**
     * Also returned as the insert index, row index and picture id.
     */
    private long serverTime = 0;
    private String parentPath;

    public Picture() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them after its version number,
     * starting with CMFile's data through super(parcel). Adding or moving a field means changing
     * both methods together, or every later field is read into the wrong slot.
     */
    public Picture(Parcel parcel) {
        super(parcel);
        this.localPath = parcel.readString();
        this.folder = parcel.readString();
        this.fileName = parcel.readString();
        this.cloudUrl = parcel.readString();
        this.md5 = parcel.readString();
        this.thumbnailUrl = parcel.readString();
        this.storageName = parcel.readString();
        this.title = parcel.readString();
        this.fileSize = parcel.readLong();
        this.uploadState = parcel.readInt();
        this.checksum = parcel.readString();
        this.uploaded = parcel.readInt() == 1;
        this.favorite = parcel.readInt() == 1;
        this.locked = parcel.readInt() == 1;
        this.shared = parcel.readInt();
        this.flags = parcel.readInt();
        this.exif = parcel.readString();
        this.description = parcel.readString();
        this.trashed = parcel.readInt();
        this.takenAt = parcel.readLong();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.rotation = parcel.readInt();
        this.updateTime2 = parcel.readLong();
        this.tags = parcel.readString();
        // This flag is read as non-zero, while the three flags above require exactly 1.
        // writeToParcel only writes 0 or 1, so both tests agree for parcels it produced.
        this.selected = parcel.readInt() != 0;
        this.retryCount = parcel.readInt();
        this.albumName = parcel.readString();
        this.serverTime = parcel.readLong();
        this.parentPath = parcel.readString();
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getDescription() {
        return description;
    }

    public int getWidth() {
        return width;
    }

    public long getTakenAt() {
        return takenAt;
    }

    public int getHeight() {
        return height;
    }

    public long getSize2() {
        return fileSize;
    }

    /**
     * Reads CMFile's path, not the tags field; setTags writes that same path, and getDevice
     * returns it too.
     */
    public String getTags() {
        return getPath();
    }

    public int getStatus() {
        return uploadState;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public String getChecksum() {
        return checksum;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getFlags() {
        return flags;
    }

    public String getExif() {
        return exif;
    }

    public boolean isTrashed() {
        return trashed == 1;
    }

    @Override
    public String toString() {
        // Falls back to the local path when the media file name is null or empty, so the result
        // can still be null.
        String t = getMediaFileName();
        if (TextUtils.isEmpty(t)) {
            t = getLocalPath();
        }
        return t;
    }

    /**
     * @return Return true if the backed-up flag is set.
     */
    public boolean isBackedUp() {
        // For flags 1 or 3 this is true; for flags 2 it is false.
        return (flags & 1) > 0;
    }

    public boolean isSynced() {
        return (flags & 2) > 0;
    }

    public String getFilePath() {
        // Names the file by md5 under PicturePaths.PICTURE_DIR. The first use of PICTURE_DIR runs
        // that class's static setup, which may rename or create directories on storage. A null md5
        // makes the path end in "null".
        return PicturePaths.PICTURE_DIR + File.separator + getMd5();
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelFlags) {
        // This number goes out ahead of CMFile's data; the Parcel constructor begins at
        // super(parcel) and does not read it itself.
        final int version = 12;
        parcel.writeInt(version);
        super.writeToParcel(parcel, parcelFlags);
        parcel.writeString(localPath);
        parcel.writeString(folder);
        parcel.writeString(fileName);
        parcel.writeString(cloudUrl);
        parcel.writeString(md5);
        parcel.writeString(thumbnailUrl);
        parcel.writeString(storageName);
        parcel.writeString(title);
        parcel.writeLong(fileSize);
        parcel.writeInt(uploadState);
        parcel.writeString(checksum);
        parcel.writeInt(uploaded ? 1 : 0);
        parcel.writeInt(favorite ? 1 : 0);
        parcel.writeInt(locked ? 1 : 0);
        parcel.writeInt(shared);
        parcel.writeInt(flags);
        parcel.writeString(exif);
        parcel.writeString(description);
        parcel.writeInt(trashed);
        parcel.writeLong(takenAt);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(rotation);
        parcel.writeLong(updateTime2);
        parcel.writeString(tags);
        parcel.writeInt(selected ? 1 : 0);
        parcel.writeInt(retryCount);
        parcel.writeString(albumName);
        parcel.writeLong(serverTime);
        parcel.writeString(parentPath);
    }

    /**
     * Get the path of the stored file under the picture directory.
     */
    public String getStoredPath() {
        // Uses storageName rather than md5, which is the value setMd5Middle and setLegacyMd5 also
        // write.
        return PicturePaths.PICTURE_DIR + File.separator + getStorageName();
    }

    @Override
    public String getName() {
        // Returns the media id as text, not the file name; toString uses getMediaFileName instead.
        return String.valueOf(getMediaId());
    }

    @Override
    public long getSize() {
        return getSize2();
    }

    @Override
    public ItemHolder getMediaInfo() {
        return this;
    }

    @Override
    public Item getItem() {
        return this;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public boolean isSelected(){
        return selected;
    }

    public int getRetryCount(){
        return retryCount;
    }

    public void setRetryCount(final int retryCount){
        this.retryCount = retryCount;
    }

    public boolean isValid(){
        // All six conditions must hold. For example, a zero-byte picture is invalid whatever else
        // is set, and one with no album fails because getChecksum returns the album field. getTags
        // checks the path a second time.
        return getSize2() > 0
                && getChecksum() != null
                && getPath() != null
                && getExif() != null
                && getMediaFileName() != null
                && getTags() != null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTrashed(int trashed) {
        this.trashed = trashed;
    }

    public void setTakenAt(long takenAt) {
        this.takenAt = takenAt;
    }

    public void setCloudUrl(String cloudUrl){
        this.cloudUrl = cloudUrl;
    }

    public void setShared(boolean shared) {
        // Maps the boolean onto the int field as 1 or 0, the only values isShared treats as
        // defined.
        if (shared) {
            this.shared = 1;
        } else {
            this.shared = 0;
        }
    }

    public boolean isShared() {
        return shared == 1;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setStatus(int status) {
        this.uploadState = status;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setFolder(String folderPath) {
        this.folder = folderPath;
    }

    public void setSynced(boolean synced) {
        // Sets or clears only bit 1 and leaves bit 0 alone: with flags 3, setSynced(false) leaves
        // 1, and with flags 1, setSynced(true) gives 3.
        if (synced) {
            this.flags |= 2;
        } else {
            this.flags &= ~(1 << 1);
        }
    }

    public boolean isVerified() {
        // Depends only on height, so any picture whose height is exactly 1 reports as verified.
        return (height == 1) ? true : false;
    }

    public void setThumbnailUrl(String thumbUrl) {
        this.thumbnailUrl = thumbUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFolder() {
        return folder;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public void setMiddleThumbnailSize(long middleThumbnailSize) {
        // Shares updateTime2 with setMiddleSize and getMiddleSize, so a write through any of them
        // is seen by all of them.
        this.updateTime2 = middleThumbnailSize;
    }

    public long getMiddleThumbnailSize() {
        return updateTime2;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setExif(String exif) {
        this.exif = exif;
    }

    public void setTags(String tags) {
        // Writes CMFile's path, so this also changes getDevice and the path check in isValid.
        setPath(tags);
    }

    public String getStorageName() {
        return storageName;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Sets or clears the backed-up flag.
     *
     * @param isBackedUp true to set the flag, false to clear it.
     */
    public void setBackedUp(boolean isBackedUp) {
        if (isBackedUp) {
            // With flags 2, setBackedUp(true) gives 3; with flags 3, setBackedUp(false) gives 2,
            // leaving bit 1 untouched.
            this.flags |= 1;
        } else {
            this.flags &= ~1;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /*
     * The accessors below are further names callers use for the fields above; each maps onto the
     * field that PictureDao stores in the named column.
     */

    /** _id */
    public long getId() {
        // The CMFile media id, the same number getName returns as text.
        return getMediaId();
    }

    public void setId(long id) {
        setMediaId(id);
    }

    /** size */
    public long getFileSize() {
        return fileSize;
    }

    public long getTotalSize() {
        return fileSize;
    }

    public void setSize(long size) {
        // Writes fileSize, so getSize, getSize2, getFileSize and getTotalSize all change with it.
        this.fileSize = size;
    }

    /** parent_path: the picture's directory relative to the storage root */
    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setRelativeDir(String relativeDir) {
        this.parentPath = relativeDir;
    }

    public String getCacheDir() {
        return parentPath;
    }

    public String getRelativeDir() {
        return parentPath;
    }

    /** modified_time */
    public long getModifiedTime() {
        // Comes from CMFile's update time, not from updateTime2.
        return getUpdateTime();
    }

    public long getModifiedAt() {
        return getUpdateTime();
    }

    public void setModifiedTime(long modifiedTime) {
        setUpdateTime(modifiedTime);
    }

    /** middle_size */
    public long getMiddleSize() {
        return updateTime2;
    }

    public void setMiddleSize(long middleSize) {
        this.updateTime2 = middleSize;
    }

    /** insert_index */
    public long getInsertIndex() {
        // Returns serverTime, so setServerTime also sets the insert index, row index and picture
        // id.
        return serverTime;
    }

    public long getRowIndex() {
        return serverTime;
    }

    public long getPictureId() {
        return getRowIndex();
    }

    /** server_unique_key */
    public String getServerHash() {
        // Shares the description field, so setDescription and setServerHash overwrite each other.
        return description;
    }

    public void setServerHash(String serverHash) {
        this.description = serverHash;
    }

    /** server_name */
    public String getServerName() {
        // Shares localPath, so this is also the value toString falls back to.
        return localPath;
    }

    public void setServerName(String serverName) {
        this.localPath = serverName;
    }

    /** create_time: when the picture was taken */
    public long getTakeTime() {
        // Reads CMFile's create time, which is separate from the takenAt field that getTakenAt
        // returns.
        return getCreateTime();
    }

    public long getTakenTime() {
        return getCreateTime();
    }

    public void setTakenTime(long takenTime) {
        setCreateTime(takenTime);
    }

    /** md5_small */
    public void setHashKey(String hashKey) {
        // Writes md5, so this value also decides the file name returned by getFilePath.
        this.md5 = hashKey;
    }

    public void setMd5Small(String md5Small) {
        this.md5 = md5Small;
    }

    /** md5_middle */
    public void setMd5Middle(String md5Middle) {
        // Writes storageName, which getStoredPath uses to build its path.
        this.storageName = md5Middle;
    }

    public void setLegacyMd5(String legacyMd5) {
        this.storageName = legacyMd5;
    }

    /** package_name: the album (bucket) the picture belongs to */
    public String getAlbum() {
        // The album is kept in the checksum field, so isValid fails when it is null.
        return checksum;
    }

    public void setAlbum(String album) {
        this.checksum = album;
    }

    public String getCategory() {
        return checksum;
    }

    public void setCategory(String category) {
        this.checksum = category;
    }

    /** status */
    public int getBackupState() {
        // Returns the whole flags int, so 1, 2 or 3 under the status scheme described below.
        return flags;
    }

    /**
     * Bit 0 of status: the picture exists on this device (status 1 local only, 2 cloud only, 3
     * both).
     */
    public void setLocal(boolean local) {
        // Changes only bit 0 of flags, the same bit setBackedUp changes.
        setBackedUp(local);
    }

    /** need: 0 when the backup request handed out an upload url, 1 when the cloud has it */
    public int getNeedState() {
        // The same field getStatus returns.
        return uploadState;
    }

    /** auto_backup_check: pictures in the camera folders are auto backup candidates */
    public void setInCamera(boolean inCamera) {
        // Stores 1 or 0 in the shared field, so isShared then reports the same value.
        setShared(inCamera);
    }

    /** system_id: the row id in the system media store */
    public long getSysId() {
        // The same field getTakenAt returns.
        return takenAt;
    }

    public long getSystemId() {
        return takenAt;
    }

    public void setSystemId(long systemId) {
        this.takenAt = systemId;
    }

    /** name: the file name */
    public String getDisplayName() {
        // The same field getAlbumName returns.
        return albumName;
    }

    public void setDisplayName(String displayName) {
        this.albumName = displayName;
    }

    /** orientation */
    public int getOrientation() {
        // The same field getWidth returns.
        return width;
    }

    public void setOrientation(int orientation) {
        this.width = orientation;
    }

    /** unique_key */
    public String getPictureKey() {
        // The exif field, which isValid requires to be non-null.
        return exif;
    }

    public void setPictureKey(String pictureKey) {
        this.exif = pictureKey;
    }

    /** md5_small */
    public String getHashKey() {
        return md5;
    }

    /** md5_middle */
    public String getLegacyMd5() {
        return storageName;
    }

    /** parent_path */
    public String getParent() {
        return parentPath;
    }

    /** status bit 0: on this device; bit 1: in the cloud */
    public boolean getLocalState() {
        // Reads bit 0 of flags.
        return isBackedUp();
    }

    /**
     * Reads bit 1 of flags.
     */
    public boolean getCloudState() {
        return isSynced();
    }

    /** The upload url the backup request handed out (BackupManager keeps it as the file name). */
    public String getRemotePath() {
        // Returns the fileName field, the same one getFileName returns.
        return fileName;
    }

    /**
     * The protocol's "device" field carries the original local path: PictureListParser reads it
     * back into the path.
     */
    public String getDevice() {
        return getPath();
    }

    /** client_check */
    public void setUploading(boolean uploading) {
        // Writes the uploaded field, so isUploaded then reports this value.
        this.uploaded = uploading;
    }

    /** is_cloud_deleted */
    public void setDeleted(boolean deleted) {
        // Writes 1 or 0 into retryCount, shared with getRetryCount and setRetryCount.
        this.retryCount = deleted ? 1 : 0;
    }
}
