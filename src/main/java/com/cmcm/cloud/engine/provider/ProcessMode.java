package com.cmcm.cloud.engine.provider;

/**
 * utility class that records which kind of process the code runs in.
 *
 */
public class ProcessMode
{
    /**
     * Both flags start false. Each mark method sets one flag and clears the other, so at most one
     * is ever true.
     */
    private static boolean mainProcess = false;
    private static boolean monitorProcess = false;

    /**
     * marks the current process as main process
     */
    public static void markMainProcess()
    {
        mainProcess = true;
        monitorProcess = false;
    }

    /**
     * marks the current process as monitor process
     */
    public static void markMonitorProcess()
    {
        mainProcess = false;
        monitorProcess = true;
    }
    /**
     * reset status to implicit process mode
     */
    public static void reset()
    {
        mainProcess = false;
        monitorProcess = false;
    }

    /**
     * throws RuntimeException unless the current process is the monitor process
     * @see #isMonitorProcess()
     */
    public static void checkMonitorProcess()
    {
        // Throws until markMonitorProcess has run in this process, and throws again after reset()
        // or markMainProcess().
        if (!monitorProcess)
        {
            throw new RuntimeException("Must run in Monitor Service Process");
        }
    }

    /**
     * check whether is main process
     * @return true if main process
     */
    public static boolean isMainProcess()
    {
        return mainProcess;
    }

    /**
     * check whether is monitor process
     * @return true if monitor process
     */
    public static boolean isMonitorProcess()
    {
        return monitorProcess;
    }

}
