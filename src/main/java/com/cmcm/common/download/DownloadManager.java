/*
 * Process-wide entry point to one TaskScheduler, created and started when the singleton is first
 * built; addTask rejects null requests and forwards the rest, and findPriority asks the scheduler
 * by id.
 */
package com.cmcm.common.download;

public class DownloadManager
{
    private static volatile DownloadManager instance = null;
    private TaskScheduler scheduler;

    public static DownloadManager getInstance()
    {
        // Double-checked locking; the volatile field lets other threads see the fully built
        // manager.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager()
    {
        if (instance != null)
            throw new RuntimeException("Singleton constructor！");
        scheduler = new TaskScheduler();
        scheduler.start();
    }

    public int findPriority(int id) {
        return scheduler.findPriority(id);
    }

    public int addTask(DownloadRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("DownloadRequest cannot be null");
        }
        return scheduler.addTask(request);
    }
}
