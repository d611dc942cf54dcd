/*
 * Coordinates monitoring of the device's pictures through two sources: a media-store content
 * observer and a file watcher over picture directories. start, stop, dispatchEvent and postEvent
 * each only submit a task to one executor. Those tasks then call the package-private register,
 * unregister and watcher methods, which take the shared lock. A HandlerThread made in the
 * constructor supplies the handler on which content checks and delayed file refreshes run. As an
 * EventFilter, it offers each event to the wrapped filter first and acts on code 8 only when that
 * filter returns false.
 */
package com.cmcm.cloud.filemonitor;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.media.ThreadPoolFactory;

import java.util.concurrent.ThreadPoolExecutor;

public class ObserverManager implements EventFilter {

    Handler handler = null;

    Context context = null;
    /**
     * Guards creation, registration and teardown of observer and watcher, which the tasks reach
     * from the executor thread.
     */
    final Object lock = new Object();
    PictureContentObserver observer = null;
    private PictureFileWatcher watcher = null;
    private ThreadPoolExecutor executor = null;

    /**
     * The HandlerThread is started here and nothing in this class quits it, so the handler stays
     * usable across stop and start.
     */
    public ObserverManager(Context context, EventFilter listener) {
        executor = (ThreadPoolExecutor) ThreadPoolFactory.newBoundedPool(1, "observer_init");
        this.context = context;
        thread = new HandlerThread("ObserverManager");
        thread.start();
        handler = new Handler(thread.getLooper());
        this.filter = listener;
    }

    /**
     * The observer field is left set, so a later registerObserver reuses the same instance.
     */
    void unregisterObserver(Context context, ContentObserver observer) {
        synchronized (lock) {
            try {
                if (observer != null) {
                    context.getContentResolver().unregisterContentObserver(observer);
                }
            } catch (Exception ex) {
                LogUtils.logWarn(LogModule.network, String.format("unregisterObserver %s", LogUtils.formatException(ex)));
            }
        }
    }

    /**
     * Passing true also delivers changes for individual image rows under the images URI.
     */
    void registerObserver(Context context, Handler handler) {
        synchronized (lock) {
            if (observer == null) {
                observer = new PictureContentObserver(context, handler, this);
            }

            registerUriObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
    }

    private void registerUriObserver(Uri uri, boolean notifyForDescendents, ContentObserver observer) {
        try {
            context.getContentResolver().registerContentObserver(uri, notifyForDescendents, observer);
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.network, String.format("registerContentObserver %s", LogUtils.formatException(ex)));
        }
    }

    /**
     * The watcher is reused while it exists, and its startWatching returns at once when it is
     * already watching.
     */
    final void startFileWatcher(Context context, Handler handler) {
        synchronized (lock) {
            if (watcher == null) {
                watcher = new PictureFileWatcher(context, handler);
            }
            watcher.startWatching();
        }
    }

    /**
     * Dropping the watcher makes the next start build a new one, which lists the storage roots
     * again.
     */
    final void stopFileWatcher() {
        synchronized (lock) {
            if (watcher != null) {
                watcher.stopWatching();
                watcher = null;
            }
        }
    }

    public void start() {
        executor.submit(new StartObserverTask(this));
    }

    private HandlerThread thread;


    private EventFilter filter;

    @Override
    public boolean filterEvent(int event) {
        if (!filter.filterEvent(event)) {
            switch (event) {
                // 8: 媒体库图片内容变化
                case 8:
                    try {
                        if (observer != null) {
                            observer.onChange(false);
                        }
                    } catch (Exception ex) {
                        LogUtils.logWarn(LogModule.scan,
                                "ObserverManager onContentChange " + LogUtils.formatException(ex));
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Example: 12 maps to 8. Any other code maps to -1, which the dispatch and unload tasks treat
     * as start-all and stop-all.
     */
    public int mapEventType(int event) {
        int type = -1;
        switch (event) {
            case 12:
                type = 8;
                break;
        }
        return type;
    }





    public void stop() {
        executor.submit(new StopObserverTask(this));
    }

    /**
     * Runs an ObserverDispatchTask on the executor: -1 starts everything, and 8 registers the
     * content observer and starts the file watcher.
     */
    public void dispatchEvent(int event) {
        executor.submit(new ObserverDispatchTask(this,event));
    }
    /**
     * Runs an ObserverUnloadTask on the executor, the stopping counterpart of dispatchEvent.
     */
    public void postEvent(int event){
        executor.submit(new ObserverUnloadTask(this, event));
    }
}
