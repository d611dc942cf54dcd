/*
 * Represents a storage root: a kind-less file record carrying cloud type, root type, position, id,
 * summary and icon, which toFolder turns into an empty folder.
 */
package com.jalmebex.bean;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.jalmebex.cloud.CloudType;

public class CommonRoot extends CommonFile {
	public CloudType cloud;
	public int rootType;
	public int index;
	public String rootId;
	public String summary;
	public Drawable icon;

	public CommonRoot(String title, String mimeType, int flags) {
		super('\0', title, mimeType, flags, 0, 0, 0, null, null);
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof CommonRoot) {
			CommonRoot commonRoot = (CommonRoot) o;
			// When rootId is set, roots match on rootId alone; otherwise they match on URI.
			if (rootId != null) {
				return rootId == commonRoot.rootId
						|| rootId.equals(commonRoot.rootId);
			}
			Uri thisUri = getUri();
			Uri otherUri = commonRoot.getUri();
			return thisUri == otherUri || thisUri.equals(otherUri);
		}
		return false;
	}

	public CommonFolder toFolder() {
		return new CommonFolder(this);
	}
}
