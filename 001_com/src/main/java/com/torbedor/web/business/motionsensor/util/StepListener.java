/*
 * Turns the step-counter sensor's running total, which counts from boot, into a daily step count
 * kept in StepSPHelper. Today's count is the sensor reading minus a stored offset. The constructor
 * loads the saved count and registers the time and shutdown receivers. Each sensor event first
 * checks for a date change, then applies any pending clean rate or reboot rebase, and then saves
 * the count, the reading and both timestamps. A date change either zeroes the day or sets a clean
 * rate, which credits today with a weighted share of the steps taken since the last reading.
 */
package com.torbedor.web.business.motionsensor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class StepListener implements SensorEventListener {
    /**
     * If more than this many calendar days passed since the last reading, the new day starts from
     * zero and no share is worked out.
     */
    private static final int HOUR_WEIGHT_STRATEGY_LIMIT = 3;
    /**
     * Weights for hours 0 to 23 of the day, used by getWeight. Together they add up to 57 for a
     * full day.
     */
    private static final int[] HOUR_WEIGHT = new int[]{1, 1, 1, 1, 1, 1, 2, 3, 4, 4, 3, 3, 3, 3, 3, 3, 3, 4, 4, 3, 2, 2, 1, 1};

    /**
     * Today's count as last worked out. The constructor loads it from the saved value.
     */
    private int sCurrStep;
    /**
     * Stays true until the first step-counter event, so shutdownByCounterStep compares readings
     * only once per instance.
     */
    private boolean mIsCounterStepReset = true;
    private final Context mContext;

    public StepListener(Context context) {
        this.mContext = context;
        sCurrStep = (int) StepSPHelper.getCurrentStep(this.mContext);
        // Uptime starts again at each boot. A saved elapsedRealtime larger than the current one
        // means the device restarted, so the next sensor event must rebase the offset.
        if (shutdownBySystemRunningTime()) {
            StepSPHelper.setShutdown(this.mContext, true);
        }
        initBroadcastReceiver();
        initShutDownReceiver();
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isTimeTick = Intent.ACTION_TIME_TICK.equals(intent.getAction());
                if (isTimeTick || Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) || Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                    // A time tick arrives each minute, so a date rollover is seen even with no
                    // sensor events. This path always zeroes the day and never works out a share.
                    dateChangeClean();
                }
            }
        };
        this.mContext.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initShutDownReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                    // The counter will restart after boot, so the next sensor event keeps the
                    // saved count by calling shutdown.
                    StepSPHelper.setShutdown(mContext, true);
                }
            }
        };
        this.mContext.registerReceiver(broadcastReceiver, intentFilter);
    }

    private boolean shutdownByCounterStep(int sensorStep) {
        if (!this.mIsCounterStepReset) {
            return false;
        }
        this.mIsCounterStepReset = false;
        // A reading lower than the last saved one means the counter restarted. For example, a
        // reading of 150 after a saved 9,000 returns true.
        return sensorStep < StepSPHelper.getLastSensorStep(mContext);
    }

    private boolean shutdownBySystemRunningTime() {
        return StepSPHelper.getElapsedRealTime(mContext) > SystemClock.elapsedRealtime();
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent event) {
        int sensorStep;
        // Runs first so that a clean rate set by a date change is applied in this same event.
        handleDateChange();
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            sensorStep = (int) event.values[0];
            // A rate of 0 or more means a date change is waiting to be applied. The default of -1
            // means none is waiting. This check takes priority over the reboot check.
            if (StepSPHelper.getCleanRate(mContext) >= 0.0f) {
                cleanRate(sensorStep);
            } else if (StepSPHelper.getShutdown(mContext) || shutdownByCounterStep(sensorStep)) {
                shutdown(sensorStep);
            }
            // For example, a reading of 12,500 with an offset of 12,000 gives 500.
            sCurrStep = sensorStep - ((int) StepSPHelper.getStepOffset(mContext));
            if (sCurrStep < 0) {
                // The offset is larger than the reading, so the current reading becomes the new
                // zero.
                cleanStep(sensorStep);
            }
            StepSPHelper.setCurrentStep(mContext, sCurrStep);
            StepSPHelper.setRecordStepTime(mContext, System.currentTimeMillis());
            StepSPHelper.setElapsedRealTime(mContext, SystemClock.elapsedRealtime());
            // The saved reading is needed by the next event's reboot check and by cleanRate's
            // share calculation.
            StepSPHelper.setLastSensorStep(mContext, sensorStep);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Makes the current reading the zero point and clears any pending rate.
     */
    private void cleanStep(int sensorStep) {
        sCurrStep = 0;
        StepSPHelper.setStepOffset(mContext, sensorStep);
        StepSPHelper.setCleanRate(mContext, -1.0f);
    }

    private void handleDateChange() {
        // Guards the check and the writes that follow against other calls on this instance.
        synchronized (this) {
            if (!getTodayDate().equals(StepSPHelper.getStepToday(mContext))) {
                long recordStepTime = StepSPHelper.getRecordStepTime(mContext);
                // Whole calendar days between the midnights of the last reading and now. For
                // example, 23:59 and 00:01 the next day give 1.
                boolean isShowCleanHint = getDiffDays(recordStepTime, System.currentTimeMillis()) > HOUR_WEIGHT_STRATEGY_LIMIT;
                if (isShowCleanHint) {
                    dateChangeClean();
                } else {
                    dateChangeRate();
                }
            }
        }
    }


    /**
     * A rate of 0, or a reading below the saved one after a reboot, zeroes the day through
     * cleanStep. Otherwise today gets the rate times the steps since the last reading. For
     * example, a last reading of 10,000, a reading of 10,800 and a rate of 0.5 give 400 steps and
     * an offset of 10,400.
     */
    private void cleanRate(int sensorStep) {
        float cleanRate = StepSPHelper.getCleanRate(mContext);
        if (cleanRate != 0.0f && sensorStep >= StepSPHelper.getLastSensorStep(mContext)) {
            sCurrStep = (int) ((sensorStep - StepSPHelper.getLastSensorStep(mContext)) * cleanRate);
            StepSPHelper.setStepOffset(mContext, sensorStep - sCurrStep);
            StepSPHelper.setCleanRate(mContext, -1.0f);
            return;
        }
        cleanStep(sensorStep);
    }

    private static String getTodayDate() {
        // Compared against the saved date to detect a new day.
        return StepDateUtils.getCurrentDate("yyyy-MM-dd");
    }

    private void shutdown(int sensorStep) {
        // Keeps the saved count after the counter restarts. For example, a saved 3,000 and a
        // reading of 200 give an offset of -2,800, so 200 - (-2,800) = 3,000.
        StepSPHelper.setStepOffset(mContext, sensorStep - ((int) StepSPHelper.getCurrentStep(mContext)));
        StepSPHelper.setShutdown(mContext, false);
    }

    private void dateChangeClean() {
        if (!getTodayDate().equals(StepSPHelper.getStepToday(mContext))) {
            // The rate of 0 makes the next sensor event rebase through cleanStep. Clearing the
            // shutdown flag is safe because that rebase also covers a restart.
            StepSPHelper.setCleanRate(mContext, 0.0f);
            StepSPHelper.setStepToday(mContext, getTodayDate());
            StepSPHelper.setShutdown(mContext, false);
            sCurrStep = 0;
            StepSPHelper.setCurrentStep(mContext, sCurrStep);
        }
    }

    /**
     * The rate is today's weighted hours divided by the weighted hours since the last reading. For
     * example, a last reading at 22:00 yesterday and now 02:00 give hours 22, 23, 0 and 1, for a
     * weight of 4, and today's hours 0 and 1, for a weight of 2, so the rate is 0.5. Less than one
     * hour since the last reading gives a weight of 0, so the rate stays 0.
     */
    private void dateChangeRate() {
        long recordStepTime = StepSPHelper.getRecordStepTime(mContext);
        long currentTimeMillis = System.currentTimeMillis();
        long todayStartTime = getTodayStartTime(currentTimeMillis);
        int weight = getWeight(recordStepTime, currentTimeMillis);
        int weight2 = getWeight(todayStartTime, currentTimeMillis);
        float f = 0.0f;
        if (weight > 0 && weight2 >= 0) {
            f = (1.0f * weight2) / weight;
        }
        if (f > 1.0f) {
            // Caps the share so no more than the steps since the last reading are credited.
            f = 1.0f;
        }
        StepSPHelper.setCleanRate(mContext, f);
        StepSPHelper.setStepToday(mContext, getTodayDate());
        StepSPHelper.setShutdown(mContext, false);
    }

    private static long getDiffDays(long time1, long time2) {
        return TimeUnit.MILLISECONDS.toDays(Math.abs(getTodayStartTime(time1) - getTodayStartTime(time2)));
    }

    private static long getTodayStartTime(long time) {
        long time2;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. This gives
        // local midnight of that day in the default time zone.
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        time2 = instance.getTimeInMillis();
        return time2;
    }

    private static int getWeight(long time2, long time3) {
        // Whole hours, rounded down. A span under one hour, or a negative span, adds nothing.
        long hours = TimeUnit.MILLISECONDS.toHours(time3 - time2);
        int weight = 0;
        for (int i = 0; i < hours; i++) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(time2 + TimeUnit.HOURS.toMillis(i));
            // Each hour adds the weight of the hour of day it starts in.
            weight += HOUR_WEIGHT[instance.get(11)];
        }
        return weight;
    }

    /**
     * Runs getDiffDays on fixed pairs of times and builds a pass or fail string comparing each
     * result with the expected day count.
     */
    public static void getDiffDaysTest() {
        long[][] cases = {new long[]{1695830400000L, 1695879131000L, 0}, new long[]{1695830399999L, 1695879131000L, 1}, new long[]{1695744000000L, 1695830400000L, 1}, new long[]{1695792875000L, 1695879275000L, 1}, new long[]{1695533675000L, 1695879275000L, 4}};
        for (long[] testCase : cases) {
            long diffDays = getDiffDays(testCase[0], testCase[1]);
            String str = "[" + testCase[0] + "," + testCase[1] + " expect: " + testCase[2] + "] result:" + diffDays + "  pass:" + (diffDays == testCase[2]);
            StringBuilder sb = new StringBuilder();
            sb.append("【getDiffDaysTest】 " + str);
        }
    }

    /**
     * Adds up the whole-day weight, then runs getWeight on fixed pairs of times and builds a pass
     * or fail string for each case.
     */
    public static void getWeightTest() {
        long[][] cases = {new long[]{1695830400000L, 1695885552000L, 0L}, new long[]{1695830399999L, 1695885552000L, 0L}, new long[]{1695830399999L, 1695830400000L, 0L}, new long[]{1695744000000L, 1695830400000L, 0L}, new long[]{1695792875000L, 1695879275000L, 0L}, new long[]{1695533675000L, 1695879275000L, 0L}};
        int dayWeight = 0;
        for (int weight : HOUR_WEIGHT) {
            dayWeight += weight;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("【getWeightTest】 DAY WEIGHT:" + dayWeight);
        for (long[] testCase : cases) {
            long weight2 = getWeight(testCase[0], testCase[1]);
            String str = "[" + testCase[0] + "," + testCase[1] + " expect: " + testCase[2] + "] result:" + weight2 + "  pass:" + (weight2 == testCase[2]);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("【getWeightTest】 " + str);
        }
    }
}
