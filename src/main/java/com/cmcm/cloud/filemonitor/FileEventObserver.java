package com.cmcm.cloud.filemonitor;

import android.os.FileObserver;

import com.cmcm.cloud.common.util.PathUtils;

/**
 * android.os.FileObserver是一个监听文件系统访问的监听器。
 * FileObserver是一个监听文件系统操作的抽象基类。您可以创建每一个您想单独监听的文件的FileObserver的继承类，或者您可以创建一个监听源树结构的FileObserver。
 * 一个FileObserver类使用Linux内核自带的　inotify 功能来监听文件系统的各种变化。
 */
class FileEventObserver extends FileObserver {

    String path;
    final PictureFileWatcher listener;

    /**
     * Watches one path with the given inotify event mask and forwards every event to the listener.
     */
    public FileEventObserver(PictureFileWatcher listener, String path, int mask) {
        super(path, mask);
        this.listener = listener;
        this.path = path;
    }

    /**
     * FileObserver抽象方法，当监控的路径发生文件事件时会回调此方法
     * @param event the type of file event
     * @param path the path of the file or directory for which the event occurred
     */
    @Override
    public void onEvent(int event, String path) {
        // The event path is relative to the watched path, so it is joined onto it before the
        // listener sees it.
        String fullPath = PathUtils.joinPath(this.path, path);
        listener.onFileEvent(event, fullPath);
    }
}
