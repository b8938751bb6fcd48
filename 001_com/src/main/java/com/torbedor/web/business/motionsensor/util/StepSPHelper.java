/*
 * Named, typed getters and setters over StepSPUtil, one key for each piece of StepListener's saved
 * state. Each getter casts the stored value to the type of its default, so each setter must store
 * that same type. The defaults decide first-run behaviour: -1 means no pending clean rate, and 0
 * for elapsed time means no reboot is detected.
 */
package com.torbedor.web.business.motionsensor.util;

import android.content.Context;

public class StepSPHelper {
    private static final String STEP_TODAY = "step_today";
    private static final String CLEAN_RATE = "clean_rate";
    private static final String RECORD_STEP_TIME = "record_step_time";
    private static final String SHUTDOWN = "shutdown";
    /**
     * Despite its name, this key holds the last sensor step reading, through setLastSensorStep and
     * getLastSensorStep.
     */
    private static final String LAST_SENSOR_TIME = "last_sensor_time";
    private static final String ELAPSED_REAL_TIME = "elapsed_real_time";
    private static final String IS_OPEN_STEP = "is_open_step";
    private static final String STEP_OFFSET = "step_offset";
    private static final String CURR_STEP = "curr_step";

    public static boolean getShutdown(Context context) {
        return (boolean) StepSPUtil.getParam(context, SHUTDOWN, false);
    }

    public static String getStepToday(Context context) {
        // The default cannot match a yyyy-MM-dd date, so the first event counts as a date change.
        return (String) StepSPUtil.getParam(context, STEP_TODAY, "");
    }

    public static boolean isStepOpen(Context context) {
        return (boolean) StepSPUtil.getParam(context, IS_OPEN_STEP, false);
    }

    public static void setCleanRate(Context context, float value) {
        StepSPUtil.setParam(context, CLEAN_RATE, value);
    }

    public static void setCurrentStep(Context context, float value) {
        // Step counts and offsets are stored as floats. StepListener casts them back to int.
        StepSPUtil.setParam(context, CURR_STEP, value);
    }

    public static void setElapsedRealTime(Context context, long value) {
        StepSPUtil.setParam(context, ELAPSED_REAL_TIME, value);
    }

    public static void setLastSensorStep(Context context, float value) {
        StepSPUtil.setParam(context, LAST_SENSOR_TIME, value);
    }

    public static void setRecordStepTime(Context context, long value) {
        StepSPUtil.setParam(context, RECORD_STEP_TIME, value);
    }

    public static void setShutdown(Context context, boolean value) {
        StepSPUtil.setParam(context, SHUTDOWN, value);
    }

    public static void setStepOffset(Context context, float value) {
        StepSPUtil.setParam(context, STEP_OFFSET, value);
    }

    public static void setStepOpen(Context context, boolean value) {
        StepSPUtil.setParam(context, IS_OPEN_STEP, value);
    }

    public static void setStepToday(Context context, String value) {
        StepSPUtil.setParam(context, STEP_TODAY, value);
    }

    public static float getCleanRate(Context context) {
        // -1 means no day-change adjustment is pending. 0 means zero the day. A value up to 1 is
        // the share of steps to credit.
        return (float) StepSPUtil.getParam(context, CLEAN_RATE, -1.0f);
    }

    public static float getCurrentStep(Context context) {
        return (float) StepSPUtil.getParam(context, CURR_STEP, 0.0f);
    }

    public static long getElapsedRealTime(Context context) {
        // The default of 0 is never larger than the current uptime, so a first construction does
        // not report a restart.
        return (long) StepSPUtil.getParam(context, ELAPSED_REAL_TIME, 0L);
    }

    public static float getLastSensorStep(Context context) {
        return (float) StepSPUtil.getParam(context, LAST_SENSOR_TIME, 0.0f);
    }


    public static long getRecordStepTime(Context context) {
        return (long) StepSPUtil.getParam(context, RECORD_STEP_TIME, 0L);
    }

    public static float getStepOffset(Context context) {
        // It can be negative after a reboot rebase in StepListener.shutdown.
        return (float) StepSPUtil.getParam(context, STEP_OFFSET, 0.0f);
    }
}
