package android.support.a.a;

interface f {
    /**
     * Progress runs from 0 to 1, and callers in a_2 clamp it before calling.
     */
    void a(float progress);
}
