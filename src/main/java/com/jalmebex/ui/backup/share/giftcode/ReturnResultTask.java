/*
 * Runs on the UI thread and passes the check's error code, the checked code and the owner name
 * (possibly null) to the controller.
 */
package com.jalmebex.ui.backup.share.giftcode;

class ReturnResultTask implements Runnable {
    final CheckCodeTask task;
    final String[] messages;
    final int result;

    ReturnResultTask(CheckCodeTask checkCodeTask, int result, String[] messages) {
        this.task = checkCodeTask;
        this.result = result;
        this.messages = messages;
    }

    @Override
    public void run() {
        this.task.controller.onCheckCodeResult(this.result, this.task.code, this.messages[0]);
    }
}
