package com.jalmebex.ui.backup.config;

import android.os.Build;

/**
 * What the platform offers for system bar flags: View.setSystemUiVisibility exists from API 11
 * (Honeycomb), SYSTEM_UI_FLAG_LAYOUT_STABLE from API 16 (Jelly Bean).
 */
public class SystemUiConfig {
    public static final boolean useSystemUi = Build.VERSION.SDK_INT >= 11;
    public static final boolean useStableLayout = Build.VERSION.SDK_INT >= 16;
}
