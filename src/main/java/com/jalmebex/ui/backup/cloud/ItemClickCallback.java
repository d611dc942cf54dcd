/*
 * Receives check clicks for a whole group or for one photo, indexed within its group.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;

public interface ItemClickCallback {
	void onGroupCheckClick(View v, int groupIndex);

	void onPhotoCheckClick(View v, int groupIndex, int photoIndex);
}
