/*
 * Keeps two ConfigStore references in static fields behind accessors that synchronize on the
 * class; only the primary session has a getter.
 */
package com.cmcm.cloud.engine.provider;

import com.cmcm.cloud.cache.ConfigStore;

public class SessionHolder
{
    private static ConfigStore session = null;
    private static ConfigStore secondarySession = null;
    private static int sessionCount = 0;
    private static int sessionFlags = 0;
    
    /**
     * Returns null until setSession is called.
     */
    public synchronized static ConfigStore getSession()
    {
        return session;
    }
    
    public synchronized static void setSession(ConfigStore data)
    {
        session = data;
    }

    public synchronized static void setSecondarySession(ConfigStore data)
    {
        secondarySession = data;
    }
}
