/*
 * Receives the scan start and end signals from ScanEventRelay; onScanEnd gets the result of an
 * item-added event.
 */
package com.jalmebex.ui.backup.storagetips;

public interface ScanStateListener {


	void onScanBegin();

	void onScanEnd(int result);

}
