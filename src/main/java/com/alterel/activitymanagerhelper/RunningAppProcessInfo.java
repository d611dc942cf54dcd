package com.alterel.activitymanagerhelper;

/**
 * One running app process: the package it belongs to and its pid.
 */
public class RunningAppProcessInfo {
	public String packageName;
	public int pid;

	public RunningAppProcessInfo(String packageName, int pid) {
		this.packageName = packageName;
		this.pid = pid;
	}
}
