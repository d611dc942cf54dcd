/*
 * Maps the new network state to task control: state 0 pauses the owner for no network, 1 restarts
 * it, 2 to 4 pause it for no wifi, and any other value is ignored.
 */
package com.cmcm.cloud.task;

import com.cmcm.cloud.broadcast.NetworkListener;
import com.cmcm.cloud.task.model.TaskSummaryStatus;

class NetworkStateListener implements NetworkListener {
    final BaseCloudTask owner;

    NetworkStateListener(BaseCloudTask task) {
        owner = task;
    }

    @Override
    public void onNetworkChanged(int from, int to) {
        switch (to) {
            case 0:
                owner.setSummaryStatus(TaskSummaryStatus.pauseByNoNet);
                break;
            case 1:
                owner.restartTask();
                break;
            case 2:
            case 3:
            case 4:
                owner.setSummaryStatus(TaskSummaryStatus.pauseByNoWifi);
                break;
            default:
                break;
        }
    }

}
