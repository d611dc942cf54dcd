package com.cmcm.cloud.push.message;

/**
 * Push settings built by MessageBuilder: the GCM sender id, the primary address (action reports)
 * and the secondary address (registration reports). PushState hands them out as first, second and
 * third value.
 */
public class PushCredentials {
    String senderId;
    String primary;
    String secondary;

    public String getFirst() {
        return senderId;
    }

    public String getSecond() {
        return primary;
    }

    public String getThird() {
        return secondary;
    }
}
