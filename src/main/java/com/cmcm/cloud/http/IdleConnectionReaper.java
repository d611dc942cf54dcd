/*
 * Runs as a background thread that closes expired connections and connections idle too long in one
 * LimitedConnManager. A static instance guarded by the class lock keeps at most one reaper
 * running. The thread clears that instance and exits when the pool is empty or it is interrupted,
 * so a later start() can launch a new one.
 */
package com.cmcm.cloud.http;

import java.util.concurrent.TimeUnit;

class IdleConnectionReaper extends Thread {
    private final LimitedConnManager connectionManager;

    private final int intervalMillis;

    /** Initialized lazily by the start() method */
    private static IdleConnectionReaper instance = null;

    /** The maximum idle time in seconds */
    private final int idleTimeoutSeconds;

    /**
     * Reaper线程定期关闭连接管理器中过期和闲置的连接。
     * 
     * @param timeoutSeconds
     *            闲置超时。搜索空闲连接并尝试每interval milliseconds关闭它们
     */
    public IdleConnectionReaper(LimitedConnManager aConnectionManager, int timeoutSeconds, int intervalSeconds) {
        connectionManager = aConnectionManager;
        idleTimeoutSeconds = timeoutSeconds;
        // The interval is converted to milliseconds for wait().
        intervalMillis = intervalSeconds * 1000;
    }

    /**
     * 启动IdleConnectionReaper线程。
     * 这将为空闲连接启动一个新的检查线程来管理。
     */
    public synchronized static void start(LimitedConnManager aConnectionManager, int timeoutSeconds, int intervalSeconds) {
        // While a reaper is running, a second start ignores its arguments, including a different
        // manager.
        if (instance == null) {
            instance = new IdleConnectionReaper(aConnectionManager, timeoutSeconds, intervalSeconds);
            instance.start();
        }
    }

    /**
     * Reaper线程主体。这将定期尝试回收空闲连接。连接池为空或线程被中断时退出。
     */
    @Override
    public void run() {
        while (true) {
            try {
                synchronized (this) {
                    // The wait acts as a timed sleep that an interrupt can cut short; nothing in
                    // this class calls notify.
                    wait(intervalMillis);
                }
                connectionManager.closeExpiredConnections();
                connectionManager.closeIdleConnections(idleTimeoutSeconds, TimeUnit.SECONDS);
                // This takes the same lock as start(), so the empty-pool check and the clearing of
                // instance cannot interleave with start().
                synchronized (IdleConnectionReaper.class) {
                    if (connectionManager.getConnectionsInPool() == 0) {
                        instance = null;
                        return;
                    }
                }
            } catch (InterruptedException ex) {
                instance = null;
                return;
            }
        }
    }

}
