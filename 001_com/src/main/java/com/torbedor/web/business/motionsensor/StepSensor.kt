/*
 * Reports the device's step count from the hardware step counter, guarded by a user switch, the
 * activity-recognition permission and sensor support. The singleton registers one StepListener on
 * the first successful init and latches mInited. Later reads come from StepSPHelper rather than
 * from the sensor directly, and the on/off switch is stored there too.
 */
package com.torbedor.web.business.motionsensor

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.torbedor.web.business.motionsensor.util.StepListener
import com.torbedor.web.business.motionsensor.util.StepSPHelper

/**
 *  Android 步数检测
 */
object StepSensor {
    /**
     * Built from the application context, so the static reference does not hold on to an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private var mStepCounter: StepListener? = null
    private var mSensorManager: SensorManager? = null
    /**
     * Set to true once and never reset, so registration happens at most once per process.
     */
    private var mInited = false

    /**
     * 返回当前步数
     *
     * @param context context
     * @return 当前步数, 未初始化返回0
     */
    fun getTodayStep(context: Context): Int {
        // Each call retries init, so the listener is registered as soon as the switch and the
        // permission allow it.
        init(context)
        if (mInited) {
            return StepSPHelper.getCurrentStep(context).toInt()
        }
        return 0
    }

    /**
     * 是否有支持专门获取步数的传感器。
     * Sensor.TYPE_STEP_COUNTER 计步器
     *
     * @param context context
     * @return 是否支持计步传感器
     */
    fun hasStepCounter(context: Context): Boolean {
        if (mSensorManager == null) {
            mSensorManager =
                context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }
        val sensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        val hasFeature = context.packageManager
            .hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
        return sensor != null && hasFeature
    }

    /**
     * 判断是否有计步权限 (Android 10 及以上需要动态申请)
     *
     * @param context context
     * @return 是否有权限
     */
    fun hasStepPermission(context: Context): Boolean {
        // ACTIVITY_RECOGNITION is a runtime permission only from Android 10 (Q), so older versions
        // count as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACTIVITY_RECOGNITION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 初始化步数传感器
     */
    fun init(context: Context): Boolean {
        // isSupportStep must run first, because its hasStepCounter call is what creates
        // mSensorManager, which addStepCounterListener then uses.
        if (!mInited && isSupportStep(context)) {
            addStepCounterListener(context)
            mInited = true
        }
        return mInited
    }

    /**
     * 注册系统计步传感器监听
     *
     * @param context context
     */
    private fun addStepCounterListener(context: Context) {
        val countSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        mStepCounter = StepListener(context.applicationContext)
        mSensorManager?.registerListener(mStepCounter, countSensor, SensorManager.SENSOR_DELAY_FASTEST)
    }

    /**
     * 当前是否开启计步
     *
     * @param context context
     * @return true = 开启计步; false = 关闭计步;
     */
    fun isStepOpen(context: Context): Boolean {
        return StepSPHelper.isStepOpen(context)
    }

    /**
     * 设置是否开启计步
     */
    fun setStepOpen(context: Context, open: Boolean) {
        // Only the stored flag changes; a listener already registered stays registered and mInited
        // stays true.
        StepSPHelper.setStepOpen(context, open)
    }

    /**
     * 当前手机是否支持计步
     * 1. 允许计步时
     * 2. 支持 step counter 传感器
     * 3. 有计步权限
     *
     * @param context context
     * @return false->没有传感器/关闭计步功能/无权限;
     * true->有传感器可计步
     */
    fun isSupportStep(context: Context): Boolean {
        // Short-circuits in this order, so hasStepCounter, and with it the creation of
        // mSensorManager, runs only when the switch is on and the permission is held.
        return isStepOpen(context) && hasStepPermission(context) && hasStepCounter(context)
    }

}
