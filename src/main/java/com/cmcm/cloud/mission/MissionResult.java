/*
 * Mutable mission outcome; errorCode starts at -1, so an unfilled result reads as a failure.
 */
package com.cmcm.cloud.mission;

/**
 * 上报任务完成后的结果。
 */
public class MissionResult
{
    public int  errorCode = -1;  // 错误码
    public long addQuota;        // 增加的quota
    public long quota;           // 总空间
    public long leftSize;        // 剩余空间
    public String message;
}
