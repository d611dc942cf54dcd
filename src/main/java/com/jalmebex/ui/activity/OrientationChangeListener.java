/*
 * Locks the owner's screen orientation to match a reported quarter-turn index from 0 to 3. Any
 * other value hands orientation back to the sensor.
 */
package com.jalmebex.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;

import com.jalmebex.ui.view.OrientationListener;
import com.jalmebex.ui.folder.ActivityBase;

class OrientationChangeListener extends OrientationListener {
    final ActivityBase owner;

    OrientationChangeListener(ActivityBase owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    @TargetApi(9)
    public void onOrientationChanged(int screenOrientation) {
        int requestOrientation;
        // In rotation mode 2 the orientation is shifted by one quarter turn, wrapping past 3
        if (this.owner.rotationMode == 2 && ++screenOrientation > 3) {
            screenOrientation = 0;
        }
        // Indexes map to ActivityInfo constants: 0 gives portrait, 1 landscape, 2 reverse portrait
        // and 3 reverse landscape, which need API 9. Anything else gives sensor. In mode 2, 3
        // becomes 0 (portrait), and so does -1.
        switch (screenOrientation) {
            case 0:
                requestOrientation = 1;
                break;
            case 1:
                requestOrientation = 0;
                break;
            case 2:
                requestOrientation = 9;
                break;
            case 3:
                requestOrientation = 8;
                break;
            default:
                requestOrientation = 4;
                break;
        }
        this.owner.setRequestedOrientation(requestOrientation);
    }
}
