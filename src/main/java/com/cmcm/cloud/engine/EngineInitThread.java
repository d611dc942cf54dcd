/*
 * Named thread whose run calls CloudEngine.initialize, so engine setup happens off the thread
 * calling startInitThread.
 */
package com.cmcm.cloud.engine;

class EngineInitThread extends Thread
{
    final CloudEngine engine;

    EngineInitThread(CloudEngine engine, String name)
    {
        super(name);
        this.engine = engine;
    }

    @Override
    public void run()
    {
        engine.initialize();
    }
}
