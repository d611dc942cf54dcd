/*
 * Runs one upload pass: lists crash, minidump and ANR logs, applies a rate limit kept in
 * BugFeedStore, then uploads each non-empty set to its own URL. The finally block clears the
 * owner's uploading flag under its lock so startUpload can run again.
 */
package com.cmcm.quickpic.crash;

import java.io.File;

class UploadThread extends Thread {

	final CrashUploader owner;

	UploadThread(CrashUploader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			CrashHandler handler = CrashHandler.getInstance();
			BugFeedStore reporter = handler.getAnrReporter();
			File[] crashFiles = CrashHandler.getInstance().listLogFiles(
					CrashHandler.getLogDir(), "crash_");
			File[] minidumpFiles = CrashHandler.getInstance().listLogFiles(
					CrashHandler.getMinidumpDir(), "md_");
			File[] anrFiles = CrashHandler.getInstance().listLogFiles(
					CrashHandler.getAnrDir(), "anr_");

			if ((crashFiles == null || crashFiles.length == 0)
					&& (minidumpFiles == null || minidumpFiles.length == 0)
					&& (anrFiles == null || anrFiles.length == 0)) {
				return;
			}

			final int MIN_REPORT_INTERVAL = 30 * 60 * 1000;
			final int MAX_REPORT_COUNT = 3;
			final long TIME_DAY = 24 * 60 * 60 * 1000;

			boolean doReport = false;
			int reportCount = reporter.getLastBugFeedCount();
			long lastTime = reporter.getLastBugFeedTime();
			long currentTime = System.currentTimeMillis();
			// Below three, a report needs 30 minutes since the last one and bumps the count; at
			// three or more it needs a full day and resets the count to 0. For example, a count of
			// 3 with the last report 5 hours ago means the pass is skipped.
			if (reportCount >= MAX_REPORT_COUNT) {
				if (currentTime - lastTime >= TIME_DAY) {
					reporter.setLastBugFeedCount(0);
					doReport = true;
				}
			} else {
				if (currentTime - lastTime >= MIN_REPORT_INTERVAL) {
					reporter.setLastBugFeedCount(reportCount + 1);
					doReport = true;
				}
			}
			if (!doReport) {
				return;
			}
			// The time is stored before uploading, so a failed upload still counts against the
			// interval.
			reporter.setLastBugFeedTime(currentTime);

			if (crashFiles != null && crashFiles.length != 0) {
				owner.uploadFiles(crashFiles, CrashHandler.getLogDir(),
						CrashUploader.crashUploadUrl);
			}
			if (minidumpFiles != null && minidumpFiles.length != 0) {
				owner.uploadFiles(minidumpFiles, CrashHandler.getMinidumpDir(),
						CrashUploader.mdUploadUrl);
			}
			if (anrFiles != null && anrFiles.length != 0) {
				owner.uploadFiles(anrFiles, CrashHandler.getAnrDir(),
						CrashUploader.anrUploadUrl);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			synchronized (owner.lock) {
				owner.uploading = false;
			}
		}
	}
}
