/*
 * Folder categories; Unknown marks folders resolved to an app package rather than to a category.
 */
package com.jalmebex.ui.backup.appicon;

public enum AppType {
    Unknown,
    Camera,
    Download,
    Screenshot,
    Picture,
    Bluetooth,
    Video,
    Wallpaper,
    SDCard
}
