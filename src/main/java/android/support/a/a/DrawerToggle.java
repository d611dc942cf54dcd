package android.support.a.a;

interface DrawerToggle {
    /**
     * Progress runs from 0 to 1, and callers in ActionBarDrawerToggle clamp it before calling.
     */
    void setPosition(float progress);
}
