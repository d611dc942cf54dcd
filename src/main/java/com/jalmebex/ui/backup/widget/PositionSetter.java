/*
 * Declares three setPosition overloads taking two, three or four floats.
 */
package com.jalmebex.ui.backup.widget;

public interface PositionSetter {
    public void setPosition(float f, float f2);

    public void setPosition(float f, float f2, float f3);

    public void setPosition(float f, float f2, float f3, float f4);
}
