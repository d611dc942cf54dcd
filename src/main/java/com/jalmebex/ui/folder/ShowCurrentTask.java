/*
 * Runnable wrapper that calls the owner's refreshView, so a refresh can be posted or delayed.
 */
package com.jalmebex.ui.folder;

class ShowCurrentTask implements Runnable {
    private final ViewerController owner;

    ShowCurrentTask(ViewerController controller) {
        owner = controller;
    }

    @Override
    public void run() {
        owner.refreshView();
    }
}
