// Stand-in for the Firebase JobDispatcher (not served here): what schedules the jobs.
package com.firebase.jobdispatcher;

public interface Driver {
    boolean isAvailable();

    int schedule(Job job);
}
