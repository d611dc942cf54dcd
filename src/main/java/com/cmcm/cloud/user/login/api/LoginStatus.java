/*
 * Lists login states: unknown, never logged in, token expired or valid, and data expired or valid.
 */
package com.cmcm.cloud.user.login.api;

public enum LoginStatus
{
    enum_status_unknown,
    /**没有登陆过**/
    enum_status_nerver_login,
    /**token过期**/
    enum_status_token_expired,
    /**token有效**/
    enum_status_token_valid,
    /**数据状态过期**/
    enum_status_data_expired,
    /**数据状态有效**/
    enum_status_data_valid,
}
