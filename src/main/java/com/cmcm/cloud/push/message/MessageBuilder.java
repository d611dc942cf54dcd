/*
 * Fluent builder that fills one PushCredentials; each setter returns the builder for chaining.
 */
package com.cmcm.cloud.push.message;

import android.text.TextUtils;

public class MessageBuilder {

    protected PushCredentials message;
    public MessageBuilder() {
        this.message = new PushCredentials();
    }

    /**
     * Throws IllegalStateException when senderId is null or empty. Returns the same instance on
     * every call, so setters called after build also change objects already returned.
     */
    public PushCredentials build() {
        if (TextUtils.isEmpty(this.message.senderId)) {
            throw new java.lang.IllegalStateException("sender id not set");
        }
        return this.message;
    }

    public MessageBuilder setPrimary(String pri) {
        this.message.primary = pri;
        return this;
    }

    public MessageBuilder setSecondary(String sec) {
        this.message.secondary = sec;
        return this;
    }

    public MessageBuilder setSenderId(String id) {
        this.message.senderId = id;
        return this;
    }
}
