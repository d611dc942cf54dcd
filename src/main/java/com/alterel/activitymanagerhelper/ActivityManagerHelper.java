package com.alterel.activitymanagerhelper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.alterel.activitymanagerhelper.procinfo.FileUtils;
import com.alterel.activitymanagerhelper.procinfo.ProcStatus;
import com.cmcm.rtstub.StubClient;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running app processes. With a stub set, the stub supplies the list; otherwise every
 * numeric directory of /proc is read through ProcStatus and kept when its uid is an app uid and its
 * command line names a process. The package is the process name up to any ':'.
 */
public class ActivityManagerHelper {

	private StubClient stub;

	public void setStub(StubClient stub) {
		this.stub = stub;
	}

	public List getRunningProcesses(Context context) {
		List result = new ArrayList();
		if (stub != null) {
			List<ActivityManager.RunningAppProcessInfo> processes = stub.getRunningAppProcesses(context);
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo info : processes) {
					if (info != null && info.processName != null) {
						result.add(new RunningAppProcessInfo(toPackageName(info.processName), info.pid));
					}
				}
				return result;
			}
		}

		List dirs;
		try {
			dirs = FileUtils.listFiles("/proc", new PidFilter());
		} catch (IOException e) {
			return result;
		}
		for (Object dir : dirs) {
			String pid = ((File) dir).getName();
			String path = "/proc/" + pid + "/";
			try {
				if (ProcStatus.getUid(path) < Process.FIRST_APPLICATION_UID) {
					continue;
				}
				String cmdline = ProcStatus.getCmdline(path);
				if (cmdline.length() == 0) {
					continue;
				}
				result.add(new RunningAppProcessInfo(toPackageName(cmdline), Integer.parseInt(pid)));
			} catch (IOException e) {
				// the process ended while it was read
			}
		}
		return result;
	}

	private static String toPackageName(String processName) {
		int colon = processName.indexOf(':');
		return colon < 0 ? processName : processName.substring(0, colon);
	}

	private static class PidFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			if (name.length() == 0) {
				return false;
			}
			for (int i = 0; i < name.length(); i++) {
				if (!Character.isDigit(name.charAt(i))) {
					return false;
				}
			}
			return true;
		}
	}
}
