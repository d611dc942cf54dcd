/*
 * Stands in for the framework class android.app.wallpaper.WallpaperDescription, which this host's
 * android-all 15 jar lacks while Robolectric's WallpaperManager shadow names it; empty, as nothing
 * here reads it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
