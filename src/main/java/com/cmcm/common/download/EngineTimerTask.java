package com.cmcm.common.download;

import java.util.TimerTask;

// Passes the URI of the engine's current request back to the engine on each run
class EngineTimerTask extends TimerTask
{
    final DownloadEngine engine;

    EngineTimerTask(DownloadEngine engine)
    {
        this.engine = engine;
    }

    @Override
    public void run()
    {
        // Reads engine.request on every tick, so it reports whichever request is current at that
        // moment.
        engine.onTimerTick(engine.request.getUri().toString());
    }
}
