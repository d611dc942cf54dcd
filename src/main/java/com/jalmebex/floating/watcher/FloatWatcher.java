/*
 * Polls the foreground app on a background thread and turns each strategy's match or mismatch into
 * edge-triggered onShown/onHidden calls per type. The constructor registers the broadcast receiver
 * and starts the float_daemon thread, which runs checkTask and then sleeps. shownStates is written
 * on that thread under the watcher's lock, which addListener also takes. screenOn is flipped by
 * the receiver, and stop ends both the loop and the receiver.
 */
package com.jalmebex.floating.watcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseBooleanArray;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.ArrayList;

/**
 * <p>
 * APP 监听器，轮询前台组件，按各策略的匹配结果通知监听者。
 */
public class FloatWatcher {
    private final ArrayList providers = new ArrayList();
    private final ArrayList listeners = new ArrayList();

    /**
     * Per type, whether listeners were last told onShown; a type never stored reads as false.
     */
    private SparseBooleanArray shownStates = new SparseBooleanArray();
    volatile boolean screenOn = true;
    /**
     * Last sleep length chosen by MonitorRunnable, 300 ms or 1000 ms.
     */
    long interval = 1000;

    private Context context;

    private Thread thread;

    public FloatWatcher(Context context) {
        this.context = context;

        // Providers and the receiver are set up before the thread starts, so the first checkTask
        // already sees both strategies.
        initProviders();
        startWatcher();
    }

    private boolean matchesComponent(ComponentName componentName, FloatStrategy float_strategy) {
        return float_strategy.isTargetApp(componentName.getPackageName(), componentName.getClassName());
    }

    /**
     * Fires only on a false-to-true change: a camera app seen in three polls in a row gives a
     * single onShown(1). Listeners run on the monitor thread while this lock is held.
     */
    private synchronized void notifyShown(int type) {
        if (!shownStates.get(type, false)) {
            shownStates.put(type, true);
            for (WatcherListener listener : (ArrayList<WatcherListener>) listeners) {
                listener.onShown(type);
            }
        }
    }

    private void initProviders() {
        providers.add(new SystemFloatStrategy());
        providers.add(new AlbumStrategy());

        mStopped = false;
        registerReceiver();
    }

    /**
     * Mirror of notifyShown; a type that was never shown produces no onHidden.
     */
    private synchronized void notifyHidden(int type) {
        if (shownStates.get(type, false)) {
            shownStates.put(type, false);
            for (WatcherListener listener : (ArrayList<WatcherListener>) listeners) {
                listener.onHidden(type);
            }
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only type 1 has an action in ServiceRegistry, and ScreenStateReceiver merely logs it.
        for (int i = 0; i < ServiceRegistry.actionByType.size(); ++i) {
            String action = (String) ServiceRegistry.actionByType.valueAt(i);
            filter.addAction(action);
        }
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        try {
            // screenReceiver is a field initializer, so it is already set when the constructor
            // reaches this call.
            context.registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceiver() {
        try {
            context.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.floatwin, "unregisterReceiver," + LogUtils.formatException(e));
        }
    }

    private void startWatcher() {
        LogUtils.logInfo(LogModule.floatwin, "startWatcher called");

        // The thread is created once; a second call while it runs does nothing.
        if (thread == null) {
            thread = new Thread(mMonitorRunnable, "float_daemon");
        }
        if (!thread.isAlive()) {
            thread.start();
        }
    }

    final void checkTask() {
        // With the screen off the last shown states are kept instead of being reported hidden.
        if (!screenOn) {
            return;
        }

        boolean anyEnabled = false;
        for (FloatStrategy float_strategy : (ArrayList<FloatStrategy>) providers) {
            if (float_strategy.isEnabled()) {
                anyEnabled = true;
                break;
            }
        }
        // With every strategy disabled the poll returns before reading the foreground app, so no
        // onHidden is sent either.
        if (!anyEnabled) {
            return;
        }

        ComponentName componentName = RecentTaskTracker.getInstance().getCurrentComponent();
        if (componentName != null) {
            // Once any strategy is enabled, every provider is matched against the component.
            for (FloatStrategy float_strategy : (ArrayList<FloatStrategy>) providers) {
                if (matchesComponent(componentName, float_strategy)) {
                    notifyShown(float_strategy.getType());
                } else {
                    notifyHidden(float_strategy.getType());
                }
            }
        } else {
            // A null component leaves all shown states as they were.
            LogUtils.logWarn(LogModule.floatwin, "checkTask,componentName is null");
        }
    }

    BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    private Runnable mMonitorRunnable = new MonitorRunnable(this);

    volatile boolean mStopped = false;
    final static int INACTIVE_INTERVALS = 1000;
    final static int ACTIVE_INTERVALS = 300;

    /**
     * Called on the monitor thread, the one that writes shownStates, to pick the 300 ms poll while
     * anything is shown.
     */
    final boolean isAnyShown() {
        for (int i = 0; i < shownStates.size(); ++i) {
            if (shownStates.valueAt(i)) return true;
        }
        return false;
    }

    /**
     * Linear search by getType; null when no provider has that type.
     */
    public FloatStrategy getProvider(int type) {
        for (int i = 0; i < providers.size(); ++i) {
            if (((FloatStrategy) providers.get(i)).getType() == type) return (FloatStrategy) providers.get(i);
        }
        return null;
    }

    /**
     * The loop reads the flag only after its current sleep, so it exits up to one interval later.
     */
    public void stop() {
        mStopped = true;
        unregisterReceiver();
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void addListener(WatcherListener listener) {
        if (listener == null) return;
        synchronized (this) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getProviders() {
        return providers;
    }
}
