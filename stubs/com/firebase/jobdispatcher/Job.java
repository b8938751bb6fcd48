// Stand-in for the Firebase JobDispatcher's Job (not served here): one job to run.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class Job {
    private Class<? extends JobService> service;
    private String tag;
    private boolean recurring;
    private int lifetime;
    private Object trigger;
    private boolean replaceCurrent;
    private RetryStrategy retryStrategy;
    private int[] constraints;
    private Bundle extras;

    public String getTag() { return tag; }
    public Bundle getExtras() { return extras; }
    public Class<? extends JobService> getService() { return service; }

    public static class Builder {
        private final Job job = new Job();

        public Builder setService(Class<? extends JobService> s) { job.service = s; return this; }
        public Builder setTag(String t) { job.tag = t; return this; }
        public Builder setRecurring(boolean r) { job.recurring = r; return this; }
        public Builder setLifetime(int l) { job.lifetime = l; return this; }
        public Builder setTrigger(Object t) { job.trigger = t; return this; }
        public Builder setReplaceCurrent(boolean r) { job.replaceCurrent = r; return this; }
        public Builder setRetryStrategy(RetryStrategy r) { job.retryStrategy = r; return this; }
        public Builder setConstraints(int... c) { job.constraints = c; return this; }
        public Builder setExtras(Bundle e) { job.extras = e; return this; }

        public Job build() { return job; }
    }
}
