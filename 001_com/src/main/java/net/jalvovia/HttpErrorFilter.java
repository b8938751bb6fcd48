/*
 * Predicate deciding, for a request and its error, whether that error is ignored.
 */
package net.jalvovia;

import com.torbedor.net.BaseHttpRequest;

public interface HttpErrorFilter {
    public boolean shouldIgnoreError(BaseHttpRequest request, Throwable error);
}
