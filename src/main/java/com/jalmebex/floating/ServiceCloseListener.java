/*
 * Turns a close notification into a call to the service's performStop.
 */
package com.jalmebex.floating;

class ServiceCloseListener implements FloatCloseListener {

    /** 悬浮相册服务对外对象 */
    final FloatWinService service;

    ServiceCloseListener(FloatWinService service) {
        this.service = service;
    }

    @Override
    public void onClose() {
        service.performStop();
    }
}
