/*
 * Exposes the current timeout and retry count; retry may throw ErrorVolley.
 */
package u8;

import com.torbedor.iReader.cache.base.ErrorVolley;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    void retry(ErrorVolley errorVolley) throws ErrorVolley;
}
