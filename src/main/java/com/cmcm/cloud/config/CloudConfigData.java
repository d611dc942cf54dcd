/*
 * Carries one snapshot of cloud login state. That covers validity and login flags, photo count,
 * left and total space, one photo's thumbnail path, id, take time and orientation, a server key
 * and a file-unavailable flag. CloudConfigXmlHandler fills the full constructor at the end of a
 * parse. CloudLoginPreferences returns the two-flag form when the preferences file is missing.
 */
package com.cmcm.cloud.config;

public class CloudConfigData {

    /**
     * No setters exist for valid, photoThumbPath or fileUnavailable, so outside this package those
     * keep their constructor values.
     */
    boolean valid;
    boolean login;
    int cloudPhotoNum;
    long leftSpace;
    long totalSpace;
    String photoThumbPath;
    long photoId;
    long takeTime;
    int orientation;
    String serverUniqueKey;
    /**
     * Only the two-flag constructor sets this; the other constructors leave it false.
     */
    boolean fileUnavailable;

    /**
     * Leaves both flags false and both strings null, so toString prints photoThumbPath='null'.
     */
    public CloudConfigData() {
        cloudPhotoNum = 0;
        leftSpace = 0L;
        totalSpace = 0L;
        photoId = 0L;
        takeTime = 0L;
        orientation = 0;
    }

    /**
     * login stays false and the string fields stay null; a call with (true, true) is the
     * placeholder returned for a missing file.
     */
    public CloudConfigData(boolean isValid, boolean isFileUnavailable) {
        cloudPhotoNum = 0;
        leftSpace = 0L;
        totalSpace = 0L;
        photoId = 0L;
        takeTime = 0L;
        orientation = 0;
        valid = isValid;
        fileUnavailable = isFileUnavailable;
    }

    /**
     * The numeric fields are zeroed first and then overwritten by the arguments, so the result
     * holds exactly the arguments; fileUnavailable stays false.
     */
    public CloudConfigData(boolean isValid, boolean isLogin, int cloudPhotoNum, long leftSpace, long totalSpace, String photoThumbPath,
                           long photoId, long takeTime, int orientation, String serverUniqueKey) {
        this.cloudPhotoNum = 0;
        this.leftSpace = 0L;
        this.totalSpace = 0L;
        this.photoId = 0L;
        this.takeTime = 0L;
        this.orientation = 0;
        valid = isValid;
        login = isLogin;
        this.cloudPhotoNum = cloudPhotoNum;
        this.leftSpace = leftSpace;
        this.totalSpace = totalSpace;
        this.photoThumbPath = photoThumbPath;
        this.photoId = photoId;
        this.takeTime = takeTime;
        this.orientation = orientation;
        this.serverUniqueKey = serverUniqueKey;
    }

    public void setCloudPhotoNum(int cloudPhotoNum) {
        this.cloudPhotoNum = cloudPhotoNum;
    }

    public void setLeftSpace(long leftSpace) {
        this.leftSpace = leftSpace;
    }

    public void setServerUniqueKey(String serverUniqueKey) {
        this.serverUniqueKey = serverUniqueKey;
    }

    public void setLogin(boolean isLogin) {
        login = isLogin;
    }

    public boolean isValid() {
        return valid;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public boolean isFileUnavailable() {
        return fileUnavailable;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public boolean isLogin() {
        return login;
    }

    public void setTakeTime(long takeTime) {
        this.takeTime = takeTime;
    }

    public int getCloudPhotoNum() {
        return cloudPhotoNum;
    }

    public long getLeftSpace() {
        return leftSpace;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public String getPhotoThumbPath() {
        return photoThumbPath;
    }

    public long getPhotoId() {
        return photoId;
    }

    public long getTakeTime() {
        return takeTime;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getServerUniqueKey() {
        return serverUniqueKey;
    }

    @Override
    public String toString() {
        // The text is labelled UpdateData and lists every field except fileUnavailable, with
        // strings quoted, e.g. photoThumbPath='a.jpg'.
        return (new StringBuilder("UpdateData{isValid=")).append(valid).append(", isLogin=").append(login).append(", cloudPhotoNum=").append(cloudPhotoNum).append(", leftSpace=").append(leftSpace).append(", totalSpace=").append(totalSpace).append(", photoThumbPath='").append(photoThumbPath).append('\'').append(", photoId=").append(photoId).append(", takeTime=").append(takeTime).append(", orientation=").append(orientation).append(", serverUniqueKey='").append(serverUniqueKey).append('\'').append('}').toString();
    }
}
