// Stand-in for the Firebase JobDispatcher's retry strategies (not served here).
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();
}
