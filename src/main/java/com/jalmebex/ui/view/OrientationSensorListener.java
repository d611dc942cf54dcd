/*
 * Turns accelerometer events into one of four quarter-turn orientations, 0 to 3, and reports
 * changes to its OrientationListener. Each event is low-pass filtered, then converted to a pitch,
 * which is ±90 when the device lies flat, and to a rotation angle that picks the nearest quarter
 * turn as candidate. The candidate is kept only while its pitch is in range and it clears the
 * hysteresis against the owner's orientation. A 40-slot pitch history and three disturbance
 * timestamps decide when it is stable enough to report. Times are SensorEvent nanoseconds.
 */
package com.jalmebex.ui.view;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.FloatMath;

final class OrientationSensorListener implements SensorEventListener {
	private final OrientationListener owner;
	// Allowed pitch range in degrees for each orientation
	private static final int[][] SECTOR_RANGES = {
			{ -25, 70 },
			{ -25, 65 },
			{ -25, 60 },
			{ -25, 65 },
	};
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastT;
	private int orientation;
	private int candialateOrientation;
	private long candialateT;
	/**
	 * These are the last times the device stayed flat for a second, the pitch jumped, and
	 * acceleration strayed from gravity; a candidate must wait past each.
	 */
	private long pitchCheckT;
	private long rollCheckT;
	private long accelCheckT;
	/**
	 * The slot at nextIndex is always marked Long.MIN_VALUE, so backward walks stop there and the
	 * ring holds at most 39 samples.
	 */
	private long[] timestamps = new long[40];
	private float[] pitches = new float[40];
	private int nextIndex;

	public OrientationSensorListener(OrientationListener owner) {
		this.owner = owner;
		resetLocked();
	}

	private int previousIndex(int curPos) {
		// Steps back one slot with wrap-around from 0 to 39, and returns -1 when that slot is the
		// empty marker.
		curPos = curPos == 0 ? 40 : curPos;
		--curPos;
		return timestamps[curPos] == Long.MIN_VALUE ? -1 : curPos;
	}

	private void resetLocked() {
		this.lastT = Long.MIN_VALUE;
		this.orientation = -1;
		this.pitchCheckT = Long.MIN_VALUE;
		this.rollCheckT = Long.MIN_VALUE;
		this.accelCheckT = Long.MIN_VALUE;
		clearCandidate();
		initHistory();
	}

	// True if every pitch back to one older than a second is at least 75 degrees.
	private boolean checkRecentPitches(long curT) {
		int currentIndex = nextIndex;
		do {
			currentIndex = previousIndex(currentIndex);
			if (currentIndex < 0 || pitches[currentIndex] < 75.0F) {
				return false;
			}
		} while (timestamps[currentIndex] + 1000000000L > curT);
		return true;
	}

	private void addCurrentPitch(long now, float pitch) {
		pitches[nextIndex] = pitch;
		timestamps[nextIndex] = now;
		nextIndex = (1 + nextIndex) % 40;
		timestamps[nextIndex] = Long.MIN_VALUE;
	}

	private void clearCandidate() {
		this.candialateOrientation = -1;
		this.candialateT = Long.MIN_VALUE;
	}

	private boolean checkIfInRangeForCandiate(int prototypialCandiate,
			int oriention) {
		return oriention >= SECTOR_RANGES[prototypialCandiate][0]
				&& oriention <= SECTOR_RANGES[prototypialCandiate][1];
	}

	private void initHistory() {
		timestamps[0] = Long.MIN_VALUE;
		nextIndex = 1;
	}

	// True if the pitch rose by at least 20 degrees within the last 300 ms.
	private boolean checkIfPitchJumped(long now, float pitch) {
		int currentIndex = nextIndex;
		do {
			currentIndex = previousIndex(currentIndex);
			if (currentIndex < 0 || timestamps[currentIndex] + 300000000L < now) {
				return false;
			}
		} while (!(pitches[currentIndex] + 20.0F <= pitch));
		return true;
	}

	private boolean isCandiateStable(long time) {
		// A candidate needs to be held 40 ms, with 500 ms since flat, 300 ms since a jump and 500
		// ms since odd acceleration; the Long.MIN_VALUE reset values pass at once.
		return time >= 40000000L + candialateT
				&& time >= 500000000L + pitchCheckT
				&& time >= 300000000L + rollCheckT
				&& time >= 500000000L + accelCheckT;
	}
	
	// Requires the rotation to be 22 degrees past the sector boundary next to the current orientation.
	private boolean checkIfAlignedWithCandiate(int candiate, int rotation) {
		int currentOrientation = owner.orientation;
		// With no known orientation every candidate passes. Moving to the next quarter needs the
		// rotation at or past its lower edge plus 22, e.g. 0 to 1 needs at least 67. Staying put
		// needs both bounds, e.g. 67 to 113 for orientation 1.
		if (currentOrientation >= 0) {
			if (candiate == currentOrientation
					|| candiate == (1 + currentOrientation) % 4) {
				int offset = 22;
				boolean alignedForCandiate = false;
				if (candiate == 0) {
					if (rotation < 360 - 45 || rotation >= 360 - 45 + offset) {
						alignedForCandiate = true;
					}
				} else if (rotation >= candiate * 90 - 45 + offset) {
					alignedForCandiate = true;
				}

				if (!alignedForCandiate) {
					return false;
				}
			}

			if (candiate == currentOrientation
					|| candiate == (3 + currentOrientation) % 4) {
				int offset = 22;
				boolean alignedForCandiate = false;
				if (candiate == 0) {
					if (rotation <= 45 - offset || rotation > 45) {
						alignedForCandiate = true;
					}
				} else if (rotation <= candiate * 90 + 45 - offset) {
					alignedForCandiate = true;
				}

				if (!alignedForCandiate) {
					return false;
				}
			}
		}

		return true;
	}

	private boolean isLinearAccel(float accelMagnitude) {
		// True when the magnitude is more than 4 m/s² away from standard gravity, 9.80665.
		return accelMagnitude < 5.80665F || accelMagnitude > 13.80665F;
	}

	private void updateCandiateForCurrentReading(long t, int candialateOrientation) {
		// The start time resets only when the candidate changes, so a steady candidate keeps aging
		// toward stable.
		if (this.candialateOrientation != candialateOrientation) {
			this.candialateOrientation = candialateOrientation;
			this.candialateT = t;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		long t = event.timestamp;
		float dt = (float) (t - this.lastT) * 1.0E-006F;
		// Time going backwards, a gap over a second, or an all-zero reading restarts the filter
		// and history; the first event always does this, since lastT starts at Long.MIN_VALUE.
		boolean reset = t < lastT || t > lastT + 1000000000L || x == 0.0F && y == 0.0F && z == 0.0F;
		if (reset) {
			resetLocked();
		} else {
			// Low-pass filter with a 200 ms time constant, e.g. 20 ms between events gives the new
			// reading a weight of 20/220, about 0.09.
			float alpha = dt / (200.0F + dt);
			x = alpha * (x - lastX) + lastX;
			y = alpha * (y - lastY) + lastY;
			z = alpha * (z - lastZ) + lastZ;
		}
		
		lastT = t;
		lastX = x;
		lastY = y;
		lastZ = z;	
		if (!reset) {
			float accel = FloatMath.sqrt(x * x + y * y + z * z);
			if (accel < 1) {
				clearCandidate();
			} else {
				if (isLinearAccel(accel)) {
					this.accelCheckT = t;
				}
				double pitch = Math.asin(z / accel);
				int orientatoinAngle = (int) Math.round(pitch * 57.295780181884766D);
				addCurrentPitch(t, orientatoinAngle);
				if (checkRecentPitches(t)) {
					this.pitchCheckT = t;
				}
				if (checkIfPitchJumped(t, orientatoinAngle)) {
					this.rollCheckT = t;
				}
				if (Math.abs(orientatoinAngle) > 75) {
					clearCandidate();
				} else {
					// Rotation in degrees, brought into 0 to 359, e.g. x 0 and y 9.8 give 0, and x
					// -9.8 and y 0 give 270.
					double oriention = -Math.atan2(-x, y);
					int orientationDegrees = (int) Math.round(oriention * 57.295780181884766D);
					if (orientationDegrees < 0) {
						orientationDegrees += 360;
					}

					// Nearest quarter turn: 0 to 44 gives 0, 45 to 134 gives 1, and 315 and up
					// gives 4, which is folded to 0.
					int prototypialCandiate = (45 + orientationDegrees) / 90;
					if (prototypialCandiate == 4) {
						prototypialCandiate = 0;
					}

					if (checkIfInRangeForCandiate(prototypialCandiate, orientatoinAngle)
							&& checkIfAlignedWithCandiate(prototypialCandiate, orientationDegrees))
						updateCandiateForCurrentReading(t, prototypialCandiate);
					else
						clearCandidate();
				}
			}
		}

		int oldValue = orientation;
		// A cleared candidate takes effect at once, but only a change to a non-negative value is
		// reported.
		if (candialateOrientation < 0 || isCandiateStable(t)) {
			orientation = candialateOrientation;
		}

		if (orientation != oldValue && orientation >= 0) {
			owner.onOrientationChanged(orientation);
		}
	}
}
