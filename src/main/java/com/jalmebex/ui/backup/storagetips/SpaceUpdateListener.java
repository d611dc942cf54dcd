package com.jalmebex.ui.backup.storagetips;

import com.cmcm.cloud.engine.binding.ServiceCallback;

class SpaceUpdateListener implements ServiceCallback {
    final UserSpaceManager manager;

    SpaceUpdateListener(final UserSpaceManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onBound() {
    }

    @Override
    public void onStateChanged(final int state) {
        // Starts the pending task once binding finishes, whatever state is. Does nothing if updateTask
        // was cleared in the meantime.
        if (this.manager.updateTask != null) {
            this.manager.updateTask.execute(new Void[0]);
        }
    }
}
