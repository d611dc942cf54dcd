/*
 * Receives connectivity, battery, power-connection and in-app task broadcasts, and passes each one
 * to static lists of listeners. createFilter registers all five actions. sendTaskBroadcast emits
 * the task action, which onReceive turns back into TaskListener calls. The listener lists are
 * static, so every receiver instance shares them; each list is guarded by its own monitor, and
 * onReceive holds a static lock so that events are handled one at a time. Battery level and
 * charging state live in public static fields, which updateBatteryInfo can also fill from
 * BatteryUtil. The network type is kept per instance.
 */
package com.cmcm.cloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cmcm.cloud.base.util.BatteryInfo;
import com.cmcm.cloud.base.util.BatteryUtil;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.task.model.TaskSummaryStatus;

import java.util.ArrayList;

/**
 * Battery and network activity listener and channel of informing events.
 */
public class BatteryNetworkReceiver extends BroadcastReceiver {
	/**
	 * Each list is locked on itself both when it is changed and while it is iterated during
	 * dispatch; the add methods skip null and duplicates.
	 */
	private static final ArrayList<NetworkListener> networkListeners = new ArrayList<NetworkListener>();
	private static final ArrayList<TaskListener> taskListeners = new ArrayList<TaskListener>();
	private static final ArrayList<BatteryListener> batteryListeners = new ArrayList<BatteryListener>();
	/**
	 * Static monitor held for the whole of each onReceive call, so broadcasts reaching different
	 * instances are still processed one after another.
	 */
	private static final Object lock = new Object();
	/**
	 * Last type from NetworkUtil.getNetworkType seen by this instance; -1 means none yet, and the
	 * first connectivity broadcast then only records the type without calling listeners.
	 */
	private int networkType = -1;
	public static boolean charging = false;
	/**
	 * Battery level as a percentage of the reported scale; 0 is treated as "no previous reading"
	 * by onBatteryLevelChanged.
	 */
	public static int batteryLevel = 0;

	public static IntentFilter createFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		filter.addAction(BatteryNetworkReceiver.getTaskAction());
		return filter;
	}

	public static void sendTaskBroadcast(final Context context,
			int category, int operate) {
		// Shortcut that reports the task with status finish.
		sendTaskBroadcast(context, category, operate, TaskSummaryStatus.finish);
	}

	public static void sendTaskBroadcast(final Context context,
			int category, int operate, TaskSummaryStatus status) {
		// The status goes into the extras as TaskSummaryStatus.indexOf and onReceive reads it back
		// with fromOrdinal, so those two mappings must agree.
		LogUtils.logInfo(LogModule.alone, "send broadcast, "+"status="+status+" operate="+operate+" category="+category);
		Intent intent = new Intent(getTaskAction());
		intent.putExtra("operate", operate);
		intent.putExtra("category", category);
		intent.putExtra("status", TaskSummaryStatus.indexOf(status));
		context.sendBroadcast(intent);
	}

	public static String getTaskAction() {
		return "com.cmcm.cloud.intent.action.task";
	}

	/**
	 * Sets the static fields directly and calls no listeners; for example, level 45 of scale 50
	 * gives (int)(0.9 * 100) = 90. A null info leaves both fields unchanged.
	 */
	public static void updateBatteryInfo(Context context) {
		BatteryInfo info = BatteryUtil.getBatteryInfo(context);
		if (info == null) {
			LogUtils.logWarn(LogModule.alone,"BatteryInfo is null");
		} else {
			charging = info.charging;
			batteryLevel = (int) (info.level / (float) info.scale * 100);
		}
	}

	/**
	 * Always stores the new type, but calls listeners only when this instance has seen a previous
	 * type; they receive the old and new values even if the two are equal.
	 */
	private void onNetworkChanged(Context context) {
		int currNetworkType = NetworkUtil.getNetworkType(context);
		int oldNetworkType = networkType;
		networkType = currNetworkType;
		if (oldNetworkType != -1) {
			LogUtils.logInfo(LogModule.alone, String
					.format("网络变化 old:%s curr:%s", oldNetworkType, networkType));
			synchronized (networkListeners) {
				for (NetworkListener listener : networkListeners) {
					listener.onNetworkChanged(oldNetworkType, networkType);
				}
			}
		}
	}

	/**
	 * Calls listeners only when the level differs and the previous value was not 0. For example, 0
	 * to 80 just records 80, and a later 80 to 79 calls each listener with (80, 79).
	 */
	private void onBatteryLevelChanged(int curr) {
		if (curr != batteryLevel) {
			int old = batteryLevel;
			batteryLevel = curr;
			if (old != 0) {
				LogUtils.logDebug(LogModule.alone, String.format("battery change old:%s curr:%s", old, curr));
				synchronized (batteryListeners) {
					for (BatteryListener listener : batteryListeners) {
						listener.onBatteryLevelChanged(old,batteryLevel);
					}
				}
			}
		}
	}

	/**
	 * Repeated connect or disconnect broadcasts call listeners only on an actual state change,
	 * because the shared flag is compared first.
	 */
	private void onChargingChanged(boolean isCharging) {
		if (isCharging != charging) {
			LogUtils.logDebug(LogModule.alone, String.format("battery status:%s",isCharging));
			charging = isCharging;
			synchronized (batteryListeners) {
				for (BatteryListener listener : batteryListeners) {
					listener.onChargingChanged(isCharging);
				}
			}
		}
	}

	private void dispatchTask(int category, int operate, TaskSummaryStatus status) {
		synchronized (taskListeners) {
			for (TaskListener listener : taskListeners) {
				listener.onTaskEvent(category,operate,status);
			}
		}
	}

	public static void addTaskListener(TaskListener listener) {
		if (listener != null) {
			synchronized (taskListeners) {
				if (!taskListeners.contains(listener)) {
					taskListeners.add(listener);
				}
			}
		}
	}

	/**
	 * Resets the shared level to 0 for all instances, so the first battery broadcast after any
	 * receiver is created updates the level silently.
	 */
	public BatteryNetworkReceiver() {
		batteryLevel = 0;
	}

	public static void addNetworkListener(NetworkListener listener) {
		if (listener != null) {
			synchronized (networkListeners) {
				if (!networkListeners.contains(listener)) {
					networkListeners.add(listener);
				}
			}
		}
	}

	/**
	 * Removing null or a listener that was never added does nothing.
	 */
	public static void removeNetworkListener(NetworkListener listener) {
		synchronized (networkListeners) {
			if (networkListeners.contains(listener)) {
				networkListeners.remove(listener);
			}
		}
	}

	public static void addBatteryListener(BatteryListener listener) {
		if (listener != null) {
			synchronized (batteryListeners) {
				if (!batteryListeners.contains(listener)) {
					batteryListeners.add(listener);
				}
			}
		}
	}

	public static void removeBatteryListener(BatteryListener listener) {
		synchronized (batteryListeners) {
			if (batteryListeners.contains(listener)) {
				batteryListeners.remove(listener);
			}
		}
	}

	public static void removeTaskListener(TaskListener listener) {
		synchronized (taskListeners) {
			if (taskListeners.contains(listener)) {
				taskListeners.remove(listener);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or action is ignored, and actions outside the five in createFilter fall
		// through every branch untouched.
		if (intent!=null && intent.getAction() != null) {
			String action = intent.getAction();
			synchronized (lock) {
				if (action.equals(
						ConnectivityManager.CONNECTIVITY_ACTION)) {
					onNetworkChanged(context);
				} else if (action
						.equals(Intent.ACTION_BATTERY_CHANGED)) {
					// Same percentage rule as updateBatteryInfo: level 45 with scale 50 gives 90.
					int level = (int) (intent.getIntExtra("level", -1) / (float) intent.getIntExtra("scale", -1) * 100);
					onBatteryLevelChanged(level);
				} else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
					onChargingChanged(true);
				} else if (action
						.equals(Intent.ACTION_POWER_DISCONNECTED)) {
					onChargingChanged(false);
				} else if (action.equals(BatteryNetworkReceiver.getTaskAction())) {
					// A missing extra yields -1 for category and operate, and fromOrdinal(-1) for
					// the status.
					TaskSummaryStatus status = TaskSummaryStatus.fromOrdinal(intent.getIntExtra("status", -1));
					int category = intent.getIntExtra("category", -1);
					int operate = intent.getIntExtra("operate", -1);
				    LogUtils.logInfo(LogModule.task,String.format("engine broadcast receiver, task (category:%s, operate:%s status:%s)", category, operate, status));
					dispatchTask(category, operate, status);
				}
			}
			
		}
	}

}
