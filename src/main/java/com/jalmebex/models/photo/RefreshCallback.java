/*
 * Receives the refreshed full photo list after RecentPhotoCache stores a load result.
 */
package com.jalmebex.models.photo;

import java.util.List;

public interface RefreshCallback {
    void onListRefreshed(final List photos, final long maxAge);
}
