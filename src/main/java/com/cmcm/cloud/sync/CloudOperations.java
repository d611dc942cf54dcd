package com.cmcm.cloud.sync;

import java.util.List;

public interface CloudOperations {

    /**
     * A null token is sent as an empty ct value; returns 0 on success.
     */
    int listPictures(int size, String token, ScanCallback callback);

    /**
     * 获取反向的列表
     */
    int listPicturesReversed(int size, String token, ScanCallback callback);

    /**
     * 删除指定key的图片
     */
    int deletePictures(List<String> keys, ListCallback callback);
}
