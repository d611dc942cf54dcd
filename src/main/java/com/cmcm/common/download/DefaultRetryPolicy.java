package com.cmcm.common.download;

/**
 * Each execute() counts a retry and grows the timeout; it throws once retries are used up.
 */
public class DefaultRetryPolicy implements RetryTask
{

    /** The current timeout in milliseconds. */
    private int timeoutMs;

    /** The current retry count. */
    private int retryCount;

    /** The maximum number of attempts. */
    private final int maxRetries;

    /** The backoff multiplier for the policy. */
    private final float backoffMultiplier;

    /** The timeout used in default. */
    private static final int DEFAULT_TIMEOUT_MS = 5 * 1000;

    /** The default maximum number of retries. */
    private static final int DEFAULT_MAX_RETRIES = 3;

    /** Default value of backoff mutiplier. */
    private static final float DEFAULT_BACKOFF_MULT = 2f;

    public DefaultRetryPolicy()
    {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    /**
     * @param initialTimeoutMs
     *            The initial timeout for the policy, in milliseconds.
     * @param maxRetries
     *            The maximum number of retries.
     * @param backoffMultiplier
     *            Backoff multiplier for the policy.
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier)
    {
        timeoutMs = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }


    /**
     * Returns the current timeout in milliseconds.
     */
    @Override
    public int getRetryCount()
    {
        return timeoutMs;
    }

    @Override
    public void execute() throws RetryExceededException
    {
        retryCount++;
        // Adds timeout × multiplier, so with 2 the timeout triples each time: 5000, 15000, 45000.
        // The float-to-int conversion caps the result at Integer.MAX_VALUE.
        timeoutMs += (timeoutMs * backoffMultiplier);
        if (!hasRetriesLeft()) {
            throw new RetryExceededException();
        }
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasRetriesLeft()
    {
        // Uses <= on a count raised before the check. With maxRetries 3, the fourth execute()
        // throws.
        return (retryCount <= maxRetries);
    }
}
