/*
 * The single push channel; its integer value tags both the handler registration and the handler's
 * payload.
 */
package com.jalmebex.invite;

public enum PushChannel {
    CHANNEL_PUSH_NOTIFICATION(1001);
    
    private PushChannel(int value) {
        this.value = value;
    }
    
    private int value = -1;
    
    public int getValue() {
        return value;
    }
}
