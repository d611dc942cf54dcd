/*
 * Adds four public integer counters to the base scan status flags.
 */
package com.cmcm.cloud.engine.model;

public class InnerScanStatus extends ScanStatus {
	public int fileCount;
	public int scannedCount;
	public int matchedCount;
	public int errorCount;
}
