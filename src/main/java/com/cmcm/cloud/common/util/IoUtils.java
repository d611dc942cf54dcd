package com.cmcm.cloud.common.util;

import org.apache.http.HttpEntity;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Closes the stream, cursor or reader; null is ignored and a failure to close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

    /**
     * Releases the entity's content stream; null is ignored and a failure is swallowed.
     */
    public static void closeQuietly(HttpEntity entity) {
        if (entity == null) {
            return;
        }
        try {
            entity.consumeContent();
        } catch (IOException e) {
        }
    }
}
