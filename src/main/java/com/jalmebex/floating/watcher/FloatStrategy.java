/*
 * Contract for one floating-window kind: a type id, a foreground-app matcher, a live enabled check
 * and a cached active flag.
 */
package com.jalmebex.floating.watcher;

public interface FloatStrategy {
    public int getType();
    public boolean isTargetApp(String packageName, String activityName);

    public boolean isEnabled();
    public boolean isActive();
    /**
     * 更新配置。
     */
    public void refresh();
}
