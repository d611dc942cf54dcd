/*
 * Push kinds; PushConfig.parse sets Notify or Pipe from the section value.
 */
package com.cmcm.cloud.push.message;

public enum PushType {
    TYPE_Notify(1),
    TYPE_Pipe(2),
    TYPE_Other(3);
    private int value = 0;
    private PushType(int value) {
        this.value = value;
    }
}
