// Stand-in for the Firebase JobDispatcher's triggers (not served here).
package com.firebase.jobdispatcher;

public final class Trigger {
    /** Run as soon as possible. */
    public static final Object NOW = new Object();
}
