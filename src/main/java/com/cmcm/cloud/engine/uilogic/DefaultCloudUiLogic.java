/*
 * Implements the stub with getValue returning a constant 1; the Context argument is ignored.
 */
package com.cmcm.cloud.engine.uilogic;

import android.content.Context;

public class DefaultCloudUiLogic extends CloudUiLogicStub {
    public DefaultCloudUiLogic(Context context) {
    }

    @Override
    public long getValue() {
        return 1;
    }
}
