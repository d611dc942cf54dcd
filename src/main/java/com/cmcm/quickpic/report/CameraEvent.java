/*
 * Reports the camera's device info and path as one "cmqp_camera" row. Both strings are URL-encoded
 * and then cut, to 512 and 128 chars, without splitting an escape sequence.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.core.report.BaseInfocReport;

public class CameraEvent extends BaseInfocReport {
    private CameraEvent() {
        super();
        setTableName("cmqp_camera");
    }

    public static void report(String device_info, String path) {
        CameraEvent e = new CameraEvent();
        path = TextUtil.encodeTruncated(path, 128);
        e.put("device_info", TextUtil.encodeTruncated(device_info, 512));
        e.put("camera_path", path);
        e.commit();
    }

    @Override
    protected void fillData() {
    }

    @Override
    public void reset() {
        super.reset();
        put("device_info", "");
        put("camera_path", "");
    }
}
