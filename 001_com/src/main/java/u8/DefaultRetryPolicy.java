package u8;

import com.torbedor.iReader.cache.base.ErrorVolley;

public class DefaultRetryPolicy implements RetryPolicy {
    /**
     * The current timeout in milliseconds.
     */
    public int currentTimeout;

    /**
     * The current retry count.
     */
    public int retryCount;

    /**
     * The maximum number of retries.
     */
    public final int maxRetries;

    /**
     * The backoff multiplier for the policy.
     */
    public final float backoffMultiplier;

    /**
     * The default timeout in milliseconds
     */
    public static final int DEFAULT_TIMEOUT_MS = 2500;

    /**
     * The default number of retries
     */
    public static final int DEFAULT_MAX_RETRIES = 1;

    /**
     * The default backoff multiplier
     */
    public static final float DEFAULT_BACKOFF_MULTIPLIER = 1f;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULTIPLIER);
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeout;
    }

    @Override
    public int getCurrentRetryCount() {
        return retryCount;
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        currentTimeout = initialTimeoutMs;
        maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    public boolean hasAttemptRemaining() {
        // Uses <=, so maxRetries retries are allowed before retry throws.
        return retryCount <= maxRetries;
    }

    @Override
    public void retry(ErrorVolley error) throws ErrorVolley {
        retryCount++;
        // The timeout grows by timeout * multiplier before the limit check. Defaults give 2500 ->
        // 5000 on retry 1, then 10000 and a throw on retry 2. The float result is narrowed to int,
        // which caps at Integer.MAX_VALUE instead of wrapping.
        currentTimeout += (currentTimeout * backoffMultiplier);
        if (!hasAttemptRemaining()) {
            throw error;
        }
    }
}
