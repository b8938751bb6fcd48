// Stand-in for the Firebase JobDispatcher's JobService (not served here): the service a job runs in.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    /** True while the job goes on in the background. */
    public abstract boolean onStartJob(JobParameters job);

    /** True when the job should be retried. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
