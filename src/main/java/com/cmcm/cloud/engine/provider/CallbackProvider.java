package com.cmcm.cloud.engine.provider;

/**
 * holds the registered {@link BooleanCallback}.
 */
public class CallbackProvider
{
    private static BooleanCallback callback;

    /**
     * Returns the registered callback, or null while none is held.
     */
    public synchronized static BooleanCallback get()
    {
        return callback;
    }
}
