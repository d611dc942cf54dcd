/*
 * Receives the entries a background load found and the age bound it used.
 */
package com.jalmebex.models.photo;

import java.util.List;

public interface RecentPhotosCallback {
    void onRecentLoaded(final List photos, final long maxAge);
}
