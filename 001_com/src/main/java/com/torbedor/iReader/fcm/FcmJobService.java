package com.torbedor.iReader.fcm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.RetryStrategy;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.Trigger;

public class FcmJobService extends JobService {
    public static final String TAG = "FcmJobService";

    public static void schedule(Context context, String tag, Bundle extras) {
        // Any failure while building or scheduling is only logged, so callers get no signal that
        // the job was not scheduled.
        try {
            // Get a reference to our scheduling library
            GooglePlayDriver driver = new GooglePlayDriver(context);
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(driver);

            Job.Builder builder = dispatcher.newJobBuilder();
            builder.setService(FcmJobService.class)  // the JobService that will be called
                    .setTag(tag)
                    .setRecurring(false)
                    .setLifetime(1)
                    .setTrigger(Trigger.NOW)
                    .setReplaceCurrent(true)
                    .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                    .setConstraints(new int[]{2});
            // Extras are attached only when given, so a job scheduled without them reaches
            // onStartJob with no "data" to parse.
            if (extras!=null) {
                builder.setExtras(extras);
            }
            Job job = builder.build();

            // Schedule the Job with the dispatcher
            dispatcher.mustSchedule(job);
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
        
    }

    @Override
    public boolean onStartJob(final JobParameters job) {
        LOG.I(TAG, "Performing long running task in scheduled job");
        Bundle bundle = job.getExtras();
        // Without extras the job ends at once; returning false means no work continues after this
        // call.
        if (bundle==null) {
            return false;
        }
        String dataJson = bundle.getString("data");
        // A missing or empty "data" string skips parsing, and the job still finishes normally.
        if (!TextUtils.isEmpty(dataJson)) {
            parseJson(dataJson);
        }
        //finished = false 表示onStartJob返回值是false，在onStartJob结束时会自动调用jobFinished，不需要手动调用
        return false;
    }

    /**
     * Malformed JSON only prints a stack trace; the job still returns false and is never failed or
     * retried for it.
     */
    private void parseJson(String dataJson) {
        try {
            // Only checks that the payload is valid JSON
            new JSONObject(dataJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Called when the system determines that you must stop execution of your job even before you've had a chance to call jobFinished().
    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning false means a job stopped early is dropped rather than rescheduled.
        return false; // Answers the question: "Should this job be retried?"
    }
}
