/*
 * Single binder callback that delivers a Picture list together with two ints and returns nothing.
 */
package com.cmcm.cloud.engine.callback;

import android.os.IInterface;
import android.os.RemoteException;

import com.cmcm.cloud.core.picture.model.Picture;

import java.util.List;

/**
 * 任务的回调接口
 */
public interface TaskCallback extends IInterface {
    void notifyPictures(int type, int state, List<Picture> pictures) throws RemoteException;
}
