/*
 * Runnable that stops FloatWinService through stopSelf when run, for code that needs the stop as a
 * task.
 */
package com.jalmebex.floating;

class StopServiceTask implements Runnable {

    /** 悬浮相册服务对象 */
    final FloatWinService service;

    StopServiceTask(FloatWinService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
