/*
 * Contract for counting items by flag, by category or by a combination of these;
 * StatusProviderHolder stores the registered implementation.
 */
package com.cmcm.cloud.engine.provider;

/**
 * status provider that provides item counts.
 * @see StatusProviderHolder
 *
 */
public interface StatusProvider
{
    public int getCountForFlagAndCategory(boolean localChanged, int category);

    public int getTotalCount();

    public int getCountForFlag(boolean flag);

    public int getCountForCategory(int cat);

    public int getCountForFlags(
            boolean localChanged, boolean remoteChanged, boolean empty);
}
