package com.cmcm.cloud.mission;

/**
 * 任务报告接口。
 */
public interface MissionReporter
{
    /**
     * 完成任务，返回结果。
     *
     * @param uid   云id。
     * @param token 云token。
     * @param type  任务类型。
     * @return 任务结果。
     */
    MissionResult complete(String uid, String token, int type);
}
