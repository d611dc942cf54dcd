/*
 * Callback that ScanManager.notifyProgress feeds with a scan result, 0, or -1 when binding fails.
 */
package com.jalmebex.ui.backup.storagetips;

public interface ProgressListener {

	void onProgress(int num);
}
