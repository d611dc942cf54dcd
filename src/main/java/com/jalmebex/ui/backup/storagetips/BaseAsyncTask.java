/*
 * execute runs onPreExecute, hands the params to the worker callable and queues the FutureTask;
 * the future's done() reads the result, and postResult sends finish to the main Handler, which
 * picks onCancelled or onPostExecute by the cancelled flag and moves status from RUNNING to
 * FINISHED.
 */
package com.jalmebex.ui.backup.storagetips;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background task in the manner of AsyncTask: onPreExecute runs on the caller's thread,
 * doInBackground on one shared worker thread (tasks run one after another), then onPostExecute,
 * or onCancelled once cancel was called, on the main thread. A task runs only once.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {

    /**
     * Static and single-threaded, so every instance's doInBackground waits behind the others in
     * the order they were queued, and two tasks never overlap.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final ParamsCallableTask worker;
    private final FutureTask future;
    private volatile TaskState status = TaskState.PENDING;

    public BaseAsyncTask() {
        worker = new ParamsCallableTask() {
            @Override
            public Object call() throws Exception {
                return doInBackground((Params[]) params);
            }
        };
        future = new FutureTask(worker) {
            @Override
            protected void done() {
                Object result = null;
                try {
                    // After a cancel, get() throws CancellationException and result stays null;
                    // finish then calls onCancelled, so that null never reaches onPostExecute.
                    result = get();
                } catch (CancellationException e) {
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                    // An exception from doInBackground is rethrown on the worker thread, so
                    // postResult is skipped, neither callback runs and status stays RUNNING.
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                }
                postResult((Result) result);
            }
        };
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final TaskState getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Set before the future is cancelled, so finish reports onCancelled even when the result
        // had already been computed.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final BaseAsyncTask<Params, Progress, Result> execute(Params... params) {
        if (status != TaskState.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = TaskState.RUNNING;
        onPreExecute();
        // Stored before the future is queued; handing the task to the executor makes this write
        // visible to the worker thread.
        worker.params = params;
        EXECUTOR.execute(future);
        return this;
    }

    private void postResult(final Result result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish(result);
            }
        });
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
        status = TaskState.FINISHED;
    }
}
