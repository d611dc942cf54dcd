package com.cmcm.common.download;

import android.net.Uri;

import java.util.HashMap;

/**
 * A download request for an HTTP/HTTPS resource.
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DownloadRequest implements Comparable
{

    /** ID used for comparison to break priority ties. */
    private int id;

    /** default is true */
    private boolean resumable = true;

    /** URI to download data from. */
    private Uri uri;

    /** Listener of this download. */
    private TaskListener listener;

    /** Listener for progress changes. */
    private TaskListener progressListener;

    /** destination(path of saved being downloaded). */
    private Uri destination;

    /** Sequence number of this request, starts at 1. */
    private int sequence;

    /** Priority of this download . */
    private Priority priority;

    /** The scheduler */
    private TaskScheduler scheduler;

    /** true if this download has been canceled */
    private volatile boolean canceled = false;

    private RetryTask retryPolicy;
    private HashMap headers;

    /**
     * Creates a new request with the given URI http/https.
     *
     * @param uri
     *            URI of the resource to download
     */
    public DownloadRequest(Uri uri)
    {
        if (uri == null) {
            throw new NullPointerException();
        }

        // The scheme check is case-sensitive, so "HTTP" or "Https" is rejected.
        String scheme = uri.getScheme();
        if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }

        // Requests start at NORMAL priority with empty headers and sequence 1.
        priority = Priority.NORMAL;
        headers = new HashMap();
        sequence = 1;
        this.uri = uri;
    }

    public int comparePriority(DownloadRequest another)
    {
        Priority left = this.getPriority();
        Priority right = another.getPriority();

        // High-priority requests are "lesser" so they are sorted to the
        // front. Equal priorities are sorted by id.
        return (left == right) ? this.id - another.id : right.ordinal() - left.ordinal();
    }

    /**
     * set the destination.
     *
     * @param destination
     *            destination uri
     */
    public DownloadRequest setDestination(Uri destination)
    {
        this.destination = destination;
        return this;
    }

    /**
     * set the download(task) priority.
     *
     * @param priority
     *            download priority
     */
    public DownloadRequest setPriority(Priority priority)
    {
        this.priority = priority;
        return this;
    }

    /**
     * set progress change listener for this.
     *
     * @param progressListener
     *            listener
     */
    public DownloadRequest setProgressListener(TaskListener progressListener)
    {
        this.progressListener = progressListener;
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryTask retryPolicy)
    {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /**
     * @Method: getPriority
     * @Description: get the download(task) priority.
     *
     */
    public Priority getPriority()
    {
        return priority;
    }

    /**
     * Removes this request from its scheduler.
     */
    void cancel()
    {
        canceled = true;
        // Requires setScheduler to have been called first; otherwise scheduler is null.
        scheduler.removeTask(this);
    }

    final void setId(int id)
    {
        this.id = id;
    }

    void setScheduler(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public RetryTask getRetryPolicy()
    {
        // With no policy set, each call returns a new DefaultRetryPolicy. Its retry count only
        // advances if the caller keeps that one instance.
        return retryPolicy == null ? new DefaultRetryPolicy() : retryPolicy;
    }

    void setSequence(int sequence)
    {
        this.sequence = sequence;
    }

    public final int getId()
    {
        return id;
    }

    @Override
    public int compareTo(Object another)
    {
        // Throws ClassCastException when given anything other than a DownloadRequest.
        return this.comparePriority((DownloadRequest)another);
    }

    int getSequence()
    {
        return sequence;
    }

    TaskListener getListener()
    {
        return listener;
    }

    TaskListener getProgressListener()
    {
        return progressListener;
    }

    TaskListener getGlobalListener() {
        return getProgressListener();
    }

    public Uri getUri()
    {
        return uri;
    }

    public Uri getDestination()
    {
        return destination;
    }

    public boolean isResumable()
    {
        return resumable;
    }

    public boolean isCancelled()
    {
        return canceled;
    }

    HashMap getHeaders()
    {
        // Returns the field itself, so callers' changes show up in this request.
        return headers;
    }
}
