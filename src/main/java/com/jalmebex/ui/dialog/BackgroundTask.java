package com.jalmebex.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on the shared executor while a cancelable progress dialog shows message.
 * Cancelling the dialog only clears isActive; doInBackground is expected to check it between
 * items. When doInBackground returns, the dialog is dismissed and onPostExecute runs on the UI
 * thread.
 */
public abstract class BackgroundTask implements Runnable {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    protected final Activity activity;
    private final String message;
    /**
     * The number of items the task works on, as given by the caller; 0 when not known.
     */
    protected final int count;
    private ProgressDialog dialog;
    private volatile boolean active;

    public BackgroundTask(Activity activity, String message, int count) {
        this.activity = activity;
        this.message = message;
        this.count = count;
    }

    /**
     * Shows the dialog and queues the task. Must be called on the UI thread.
     */
    public void start() {
        active = true;
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                active = false;
            }
        });
        dialog.show();
        executor.execute(this);
    }

    /**
     * False once the user cancelled the dialog or the task has finished.
     */
    public boolean isActive() {
        return active;
    }

    public boolean isStopped() {
        return isActive();
    }

    @Override
    public void run() {
        try {
            doInBackground();
        } finally {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    active = false;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    onPostExecute();
                }
            });
        }
    }

    /**
     * Runs on a worker thread.
     */
    protected abstract void doInBackground();

    /**
     * Runs on the UI thread after doInBackground, also after a cancel. Does nothing here.
     */
    protected void onPostExecute() {
    }

    /**
     * Shows message as a long toast; may be called from any thread.
     */
    protected void showError(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
