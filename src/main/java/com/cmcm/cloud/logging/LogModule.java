/*
 * Tags whose enum names LogUtils passes to the printer as log tags.
 */
package com.cmcm.cloud.logging;

public enum LogModule {
    alone,
    login,
    register,
    user,
    scan,
    backup,
    restore,
    delete,
    pay,
    task,
    push,
    network,
    floatwin
}
