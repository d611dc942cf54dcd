/*
 * Wraps the accelerometer for subclasses that want orientation changes. The constructor finds the
 * default accelerometer and builds an OrientationSensorListener for it, start and stop register
 * and unregister that listener, and the listener calls onOrientationChanged. Without an
 * accelerometer, start and stop do nothing, and the listening flag makes a repeated start or stop
 * do nothing too.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public abstract class OrientationListener {
	private final SensorManager sensorManager;
	private final Sensor sensor;
	private boolean listening;
	private final int sensorDelay;
	// -1 while the orientation is unknown
	int orientation = -1;
	private OrientationSensorListener listener;

	public abstract void onOrientationChanged(int orientation);

	public OrientationListener(Context context) {
		this(context, SensorManager.SENSOR_DELAY_UI);
	}

	private OrientationListener(Context context, int sensorDelay) {
		this.sensorDelay = sensorDelay;

		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			listener = new OrientationSensorListener(this);
		}
	}

	public void start() {
		if (sensor != null && !listening) {
			sensorManager.registerListener(listener, sensor, sensorDelay);
			listening = true;
		}
	}

	public void stop() {
		if (sensor != null && listening) {
			sensorManager.unregisterListener(listener);
			listening = false;
		}
	}
}
