package com.cmcm.cloud.logging.core;

/**
 * Thread that keeps handing queued log messages to the {@link LogDispatcher}.
 *
 */
public class OutputThread extends Thread
{
    final LogDispatcher dispatcher;


    /**
     * Instantiate a OutputThread with given output destination
     * @param res output destination
     */
    public OutputThread(LogDispatcher res)
    {
        super("KLog_Output");

        dispatcher = res;
    }

    @Override
    public void run()
    {
        super.run();
        // The loop ends only when processNext returns false, i.e. after any exception, such as the
        // interrupt sent by LogDispatcher.stop().
        while (dispatcher.processNext())
        {
        }
    }
}
