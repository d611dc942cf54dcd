/*
 * Declares cloud picture operations: forward listing, reversed listing and deletion by key. The
 * default methods fetchAll, fetchChanges and deleteRemote only delegate to these, so implementers
 * supply just the three abstract methods.
 */
package com.cmcm.cloud.sync;

import java.util.List;

public interface CloudOperations {

    int listPictures(int size, String token, ScanCallback callback);

    default int fetchAll(int size, String token, ScanCallback callback) {
        return listPictures(size, token, callback);
    }

    /**
     * 获取反向的列表
     */
    int listPicturesReversed(int size, String token, ScanCallback callback);

    default int fetchChanges(int size, String token, ScanCallback callback) {
        return listPicturesReversed(size, token, callback);
    }

    /**
     * 删除指定key的图片
     */
    int deletePictures(List<String> keys, ListCallback callback);

    default int deleteRemote(List<String> keys, ListCallback callback) {
        return deletePictures(keys, callback);
    }
}
