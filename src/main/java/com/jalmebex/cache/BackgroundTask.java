package com.jalmebex.cache;

/**
 * A background job identified by its key. ExecutorManager runs it with the result last kept
 * under that key (null when there is none), and keeps a non-null result for the next task with
 * the same key.
 */
public abstract class BackgroundTask implements Runnable {

    /**
     * Tasks that give the same key share one kept result.
     */
    public abstract Object getKey();

    /**
     * Runs on a worker thread. previous is the result kept for this key, or null. A non-null
     * return replaces the kept result; null leaves it as it is.
     */
    protected abstract Object doInBackground(Object previous);

    /**
     * Runs the task on the calling thread, against the results kept by ExecutorManager.
     */
    @Override
    public void run() {
        ExecutorManager.getInstance().runTask(this);
    }
}
