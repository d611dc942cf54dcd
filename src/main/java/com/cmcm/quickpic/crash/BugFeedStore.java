/*
 * Persists crash-reporting counters in the shared preferences supplied by the provider: a report
 * count, the last report time and the last ANR trace time. Each getter returns 0 when its key is
 * absent, and each setter writes through a new editor handed to FileUtils.applyEditor.
 */
package com.cmcm.quickpic.crash;

import android.content.SharedPreferences;

import com.jalmebex.util.file.FileUtils;

public class BugFeedStore {

	private static final String LAST_BUGFEED_COUNT = "LastBugFeedCount";

	private static final String LAST_BUGFEED_TIME = "LastBugFeedTime";

	private static final String ANR_TRACE_TIME_KEY = "LastAnrTraceTime";

	private AppInfoProvider config;

	public BugFeedStore(AppInfoProvider config) {
		this.config = config;
	}

	public int getLastBugFeedCount() {
		// A missing key yields 0, so a fresh install starts with no reports counted.
		int lastCount = config.getPrefs().getInt(LAST_BUGFEED_COUNT, 0);
		return lastCount;
	}

	public void setLastBugFeedCount(int count) {
		SharedPreferences.Editor edit = config.getPrefs().edit();
		edit.putInt(LAST_BUGFEED_COUNT, count);
		FileUtils.applyEditor(edit);
	}

	public void setLastBugFeedTime(long time) {
		SharedPreferences.Editor edit = config.getPrefs().edit();
		edit.putLong(LAST_BUGFEED_TIME, time);
		FileUtils.applyEditor(edit);
	}

	public long getLastBugFeedTime() {
		long time = config.getPrefs().getLong(LAST_BUGFEED_TIME, 0);
		return time;
	}

	public void setLastAnrTraceTime(long time) {
		SharedPreferences.Editor edit = config.getPrefs().edit();
		edit.putLong(ANR_TRACE_TIME_KEY, time);
		FileUtils.applyEditor(edit);
	}

	public long getLastAnrTraceTime() {
		long time = config.getPrefs().getLong(ANR_TRACE_TIME_KEY, 0);
		return time;
	}
}
