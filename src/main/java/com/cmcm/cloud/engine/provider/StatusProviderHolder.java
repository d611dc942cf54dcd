/*
 * Holds one StatusProvider in a static field. The getter and setter synchronize on the class, and
 * the getter returns null until the provider is set.
 */
package com.cmcm.cloud.engine.provider;

/**
 * holds the registered {@link StatusProvider}.
 * @see StatusProvider
 *
 */
public class StatusProviderHolder
{
    private static StatusProvider statusProvider = null;

    public synchronized static StatusProvider getStatusProvider()
    {
        return statusProvider;
    }

    public synchronized static void setStatusProvider(StatusProvider statusProvider)
    {
        StatusProviderHolder.statusProvider = statusProvider;
    }
}
