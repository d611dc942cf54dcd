/*
 * Background task that reloads the shared space limit through CloudTipsManager.loadSpaceLimit.
 */
package com.jalmebex.ui.backup.storagetips;

class RefreshTask implements Runnable {

    final CloudTipsManager outer;
     

    RefreshTask(CloudTipsManager outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.loadSpaceLimit();
    }
    
}
