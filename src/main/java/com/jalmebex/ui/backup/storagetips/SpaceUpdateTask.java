/*
 * Calls refreshSpaceInfo in doInBackground, then has the manager broadcast the change. On finish
 * or cancel it clears the manager's updateTask so a new request can start.
 */
package com.jalmebex.ui.backup.storagetips;

class SpaceUpdateTask extends BaseAsyncTask<Void, Void, Void> {
    final UserSpaceManager manager;

    SpaceUpdateTask(final UserSpaceManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    protected Void doInBackground(final Void... array) {
        this.manager.refreshSpaceInfo();
        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        this.manager.notifySpaceChanged();
        this.manager.updateTask = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.manager.updateTask = null;
    }
}
