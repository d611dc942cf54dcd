/*
 * Turns a count of seconds into a short localized remaining-time string, using the singular or
 * plural hour and minute resources. The result is capped at two hours and never shows less than
 * one minute.
 */
package com.jalmebex.ui.backup.storagetips;

import android.content.Context;

import info.photo.gallery.R;

public class RemainTimeFormatter {

	public static String formatRemainTime(Context context, long seconds) {
		int hour = 0;
		// The comparison is strict, so exactly 3600 seconds stays in minutes and gives 60 minutes.
		if (seconds > 3600) {
			hour = (int) (seconds / 3600);
			seconds = seconds % 3600;
		}

		int min = 0;
		// Seconds left over below a minute are dropped; for example, 3725 gives 1 hour, and the
		// remaining 125 seconds give 2 minutes.
		if (seconds > 60) {
			min = (int) (seconds / 60);
		}

		String remainTime = "";

		// Anything above two whole hours shows the two-hour text; for example, 7260 seconds gives
		// hour 2 and min 1, which the next branch also caps.
		if (hour > 2) {
			remainTime = context.getString(R.string.photostrim_tag_remain_time_hour_s,
					2);
		} else if (hour == 2 && min > 0) {
			remainTime = context.getString(R.string.photostrim_tag_remain_time_hour_s,
					2);
		} else if (hour > 0) {
			if (hour == 1) {
				remainTime += context.getString(R.string.photostrim_tag_remain_time_hour, hour);
			} else {
				remainTime += context.getString(R.string.photostrim_tag_remain_time_hour_s, hour);
			}

			if (min > 0) {
				remainTime += " ";
				if (min == 1) {
					remainTime += context.getString(R.string.photostrim_tag_remain_time_min, min);
				} else {
					remainTime += context.getString(R.string.photostrim_tag_remain_time_min_s, min);
				}
			}
		} else if (min > 0) {
			if (min == 1) {
				remainTime += context.getString(R.string.photostrim_tag_remain_time_min, min);
			} else if (min > 1) {
				remainTime += context.getString(R.string.photostrim_tag_remain_time_min_s, min);
			}
		} else {
			// Sixty seconds or less, including zero or a negative value, shows one minute.
			remainTime += context.getString(R.string.photostrim_tag_remain_time_min, 1);
		}

		return remainTime;
	}
}
