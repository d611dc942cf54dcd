package com.jalmebex.floating.watcher;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.jalmebex.floating.ProbabilityHelper;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

/**
 * Owns the FloatWatcher. When the watcher reports a strategy's app in front (type 1 camera,
 * type 2 system gallery), the service registered for that type in ServiceRegistry is started with
 * the app-open action; when the app leaves the front, with the app-exit action.
 */
public class FloatWatcherService extends Service implements WatcherListener {

    public static final String ACTION_APP_OPEN = "com.jalmebex.floating.permanent.action.app.open";
    public static final String ACTION_APP_EXIT = "com.jalmebex.floating.permanent.action.app.exit";

    private FloatWatcher watcher;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Settles the install's float and album switches from the configured probabilities, then
     * starts watching the foreground app.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logInfo(LogModule.floatwin, "FloatWatcherService onCreate");
        ProbabilityHelper.switchFloating();
        ProbabilityHelper.syncQuickPicState();
        watcher = new FloatWatcher(this);
        for (Object strategy : watcher.getProviders()) {
            ((FloatStrategy) strategy).refresh();
        }
        watcher.addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo(LogModule.floatwin, "FloatWatcherService onDestroy");
        if (watcher != null) {
            watcher.stop();
            watcher = null;
        }
        super.onDestroy();
    }

    @Override
    public void onShown(int type) {
        startWindowService(type, ACTION_APP_OPEN);
    }

    @Override
    public void onHidden(int type) {
        startWindowService(type, ACTION_APP_EXIT);
    }

    private void startWindowService(int type, String action) {
        Class service = (Class) ServiceRegistry.serviceByType.get(type);
        if (service == null) {
            return;
        }
        LogUtils.logDebug(LogModule.floatwin, "type " + type + " -> " + action);
        Intent intent = new Intent(this, service);
        intent.setAction(action);
        try {
            // The window services go foreground in onCreate, as a foreground start requires.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.floatwin, LogUtils.formatException(e));
        }
    }
}
