package com.cmcm.cloud.logging.core;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Log message queue shared by {@link LogProducer} and {@link LogDispatcher}.
 * Class methods involving queue creation and destruction are called by {@link LogManager}.
 *
 */
public class EventQueue
{
    /**
     * log message queue
     */
    private ArrayBlockingQueue queue;

    /**
     * Blocks until an entry arrives. Returns null at once when no queue exists, before create() or
     * after destroy().
     */
    public LogEntry takeEntry() throws InterruptedException
    {
        return queue == null ? null : (LogEntry) queue.take();
    }

    public void putEntry(LogEntry le) throws InterruptedException
    {
        // Entries are dropped silently while no queue exists.
        if (queue != null)
        {
            queue.put(le);
        }

    }

    /**
     * create queue
     */
    public void create()
    {
        /*
         * Maximum 1000 log messages are queued here; producers block when the
         * limit is reached. "Fair" use of producers is enabled here.
         */
        this.queue = new ArrayBlockingQueue(1000, true);
    }

    /**
     * destroy queue
     */
    public void destroy()
    {
        if (queue != null)
        {

            // Pending entries are discarded, not delivered.
            queue.clear();
            queue = null;
        }
    }
}
