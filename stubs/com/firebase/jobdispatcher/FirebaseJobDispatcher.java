// Stand-in for the Firebase JobDispatcher (not served here): builds jobs and hands them to its
// driver; mustSchedule fails when the driver cannot schedule them.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        int result = driver.isAvailable() ? driver.schedule(job) : GooglePlayDriver.SCHEDULE_RESULT_NO_DRIVER_AVAILABLE;
        if (result != 0) {
            throw new IllegalStateException("job " + job.getTag() + " not scheduled: " + result);
        }
    }
}
