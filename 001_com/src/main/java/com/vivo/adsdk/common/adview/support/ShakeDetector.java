/*
 * Detects a shake from the accelerometer and reports it through ShakeListener; buttons of type 7
 * also use the orientation sensor. onSensorChanged passes each event to handleAccelerometer for
 * speed state or handleOrientation for swing-angle state. It then checks the shared fields against
 * the ScreenButton thresholds. For type 7, a start needs enough speed and a wide enough swing from
 * the first heading, and an end needs a wide enough swing back. For other types, one fast enough
 * sample fires a single start and stops listening.
 */
package com.vivo.adsdk.common.adview.support;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vivo.adsdk.common.model.ScreenButton;
import com.vivo.adsdk.common.util.MathUtils;
import com.vivo.adsdk.common.util.VADLog;

public class ShakeDetector implements SensorEventListener {

    private static final String TAG = "d";
    // 采样的x、y，z值
    private float lastX;

    private float lastY;

    private float lastZ;

    // 最后一次采样时间
    private long lastSampleTime;

    // 加速度的首次采样
    private boolean firstSample = true;

    //感应到的角度变化的最大值
    private double maxDelta = 0;

    private double lastSpeed = 0;

    /**
     * Change in acceleration per 100 ms from the last accepted sample. It stays unchanged between
     * samples.
     */
    private double speed = 0;

    /**
     * Highest speed seen since construction. Nothing in this class lowers it, and getSpeed returns
     * it.
     */
    private double maxSpeed = 0;

    /**
     * Highest speed seen since the current shake started. It is cleared at each start and end, and
     * an end is allowed only when it reaches the button's back speed.
     */
    private double peakSpeed = 0;

    private double maxPeakSpeed = 0;

    // 是否正在摇晃
    private volatile boolean shaking = false;

    // 角度姿态的初始采样值
    private boolean firstAngleSample = true;

    // 角度初始值
    private double initAngle = Double.MAX_VALUE;

    /**
     * Last heading that moved at least 2 degrees; smaller moves are ignored.
     */
    private double lastAngle = Double.MAX_VALUE;

    // 回摆时的角度
    private double limitValue1 = Double.MAX_VALUE;

    // 摆动到达的最远角度
    private double limitValue2 = Double.MAX_VALUE;

    /**
     * Largest swing from the reference heading that computeAngleDelta has returned so far.
     */
    private double maxAngleDelta = 0;

    private double angleDelta = 0;

    // 上次摇一摇时间
    private long lastShakeTime = 0;

    // 摇一摇的时间间隔
    private long shakeInterval = 1000;

    // 上次清零时间
    private long lastResetTime;

    private Context context;

    private SensorManager sensorManager;

    private ShakeListener listener;

    private ScreenButton button;

    /**
     * 类构造函数
     */
    public ShakeDetector(Context context, ScreenButton button) {
        this.context = context;
        this.button = button;
        registerSensors();
    }

    /**
     * 归一化到0~360度的范围
     *
     * @param angle 传感器读数
     * @return 归一化后的角度
     */
    private double normalizeAngle(double angle) {
        // Adding 720 keeps the remainder non-negative for readings down to -720. Example: -30
        // gives 690 % 360 = 330.
        return (angle + 720) % 360;
    }

    private void handleOrientation(SensorEvent event) {
        float[] values = event.values;
        long curTime = System.currentTimeMillis();
        long lastSensorTime = curTime - lastResetTime;
        // While shaking, the swing state is kept for shakeInterval after the shake began, then
        // cleared along with the shaking flag. Otherwise it is cleared every 500 ms, so only
        // recent motion counts.
        if (shaking) {
            // 正在摇晃时，距上次摇晃超过摇一摇间隔才重置
            if (System.currentTimeMillis() - lastShakeTime > shakeInterval) {
                resetAngles();
                shaking = false;
                lastResetTime = curTime;
            }
        } else if (lastSensorTime > 500) {
            // 距上次清零超过500毫秒则重置角度
            resetAngles();
            lastResetTime = curTime;
        }
        if (firstAngleSample) {
            firstAngleSample = false;
            // The first reading after a reset becomes the reference heading that swings are
            // measured from.
            initAngle = lastAngle = normalizeAngle(values[0]);
        } else {
            double currentAngle = normalizeAngle(values[0]);
            if (Math.abs(currentAngle - lastAngle) >= 2) {
                lastAngle = currentAngle;
                // For a reference below 180, the forward side runs from the reference up to 180
                // degrees ahead of it. There, limitValue2 holds the largest reading so far, and
                // each smaller reading is stored in limitValue1 as the swing back. A reading on
                // the other side sets limitValue1 to the reference once a forward swing exists.
                if (0 <= initAngle && initAngle < 180) {
                    if (currentAngle >= initAngle && currentAngle < initAngle + 180) {
                        if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                            if (currentAngle > limitValue2) {
                                limitValue2 = currentAngle;
                            } else {
                                if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                                    limitValue1 = currentAngle;
                                }
                            }
                        } else {
                            limitValue2 = currentAngle;
                        }
                    } else {
                        if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                            limitValue1 = initAngle;
                        } else {
                            limitValue1 = Double.MAX_VALUE;
                        }
                    }
                } else if (180 <= initAngle && initAngle < 360) {
                    if (currentAngle >= initAngle - 180 && currentAngle < initAngle) {
                        if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                            limitValue1 = initAngle;
                        } else {
                            limitValue1 = Double.MAX_VALUE;
                        }
                    } else {
                        if (MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                            limitValue2 = currentAngle;
                        } else if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                            double limitAngle = chooseCloserAngle(currentAngle, initAngle, limitValue2);
                            if (limitAngle == limitValue2) {
                                if (MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)) {
                                    limitValue1 = currentAngle;
                                }
                            }
                            limitValue2 = limitAngle;
                        }
                    }
                }
            }
        }
    }

    /**
     * 在value1和value2中选择离baseValue较远的值
     *
     * @param value1
     * @param baseValue
     * @param value2
     * @return
     */
    private double chooseCloserAngle(double value1, double baseValue, double value2) {
        // Compares circular distances from baseValue, using 360 minus any raw gap over 180, and
        // returns value1 only when it is strictly farther. Example: base 300, value1 10 (gap 290,
        // so 70) and value2 340 (gap 40) give 10.
        if (Math.abs(value1 - baseValue) > 180) {
            if (Math.abs(value2 - baseValue) > 180) {
                return 360 - Math.abs(value1 - baseValue) > 360 - Math.abs(value2 - baseValue) ? value1 : value2;
            } else {
                return 360 - Math.abs(value1 - baseValue) > Math.abs(value2 - baseValue) ? value1 : value2;
            }
        } else {
            if (Math.abs(value2 - baseValue) > 180) {
                return Math.abs(value1 - baseValue) > 360 - Math.abs(value2 - baseValue) ? value1 : value2;
            } else {
                return Math.abs(value1 - baseValue) > Math.abs(value2 - baseValue) ? value1 : value2;
            }
        }
    }

    private void resetAngles() {
        // 角度姿态的初始采样值
        firstAngleSample = true;
        // 角度初始值
        initAngle = Double.MAX_VALUE;
        // 回摆时的角度
        limitValue1 = Double.MAX_VALUE;
        // 摆动到达的最远角度
        limitValue2 = Double.MAX_VALUE;
    }

    /**
     * 注册传感器
     */
    public void registerSensors() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // The accelerometer is always requested, the orientation sensor only for type 7
            // buttons. Registration errors are ignored, so a missing sensor just produces no
            // events.
            Sensor senser = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (senser != null) {
                try {
                    sensorManager.registerListener(this, senser, SensorManager.SENSOR_DELAY_GAME);
                } catch (Exception e) {
                }
            }
            if (button.getType() == 7) {
                senser = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                if (senser != null) {
                    try {
                        sensorManager.registerListener(this, senser, SensorManager.SENSOR_DELAY_GAME);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 取消传感器监听
     */
    public void unregisterSensors() {
        if (sensorManager != null) {
            try {
                sensorManager.unregisterListener(this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null || event.values == null) {
            return;
        }
        boolean canShake = true;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            handleAccelerometer(event);
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            handleOrientation(event);
        }

        double deltaAngle = computeAngleDelta();

        // canShake is true only when the swing from the reference exceeds the button's shake
        // degree.
        if(deltaAngle > button.getShakeDegree()){
            canShake = true;
        }else {
            canShake = false;
        }

        if(canShake){
            VADLog.d(TAG, String.format("limitValue1 = %s, initAngle = %s, limitValue2 = %s",
                    limitValue1, initAngle, limitValue2));
        }

        if (button.getType() == 7) {
            // An end needs getCyclePlay of 2, both swing limits set, and a peak speed since the
            // start of at least the back speed.
            if (button.getCyclePlay() == 2 && !MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)
                    && !MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)){
                if(peakSpeed >= button.getBackAcSpeed()){
                    // The swing back is the circular distance between limitValue2 and limitValue1.
                    // Example: 350 and 20 give 360 - 330 = 30.
                    if (Math.abs(limitValue2 - limitValue1) >= 180) {
                        angleDelta = 360 - Math.abs(limitValue2 - limitValue1);
                        maxDelta = Math.max(angleDelta, maxDelta);
                        if (angleDelta >= button.getBackDegree() && shaking) {
                            resetAngles();
                            peakSpeed = 0;
                            if (listener != null) {
                                listener.onShakeEnd();
                            }
                            shaking = false;
                            return;
                        }
                    } else {
                        angleDelta = Math.abs(limitValue2 - limitValue1);
                        maxDelta = Math.max(angleDelta, maxDelta);
                        if (angleDelta >= button.getBackDegree() && shaking) {
                            resetAngles();
                            peakSpeed = 0;
                            if (listener != null) {
                                listener.onShakeEnd();
                            }
                            shaking = false;
                            return;
                        }
                    }
                }
            }
            // Because maxSpeed never drops, once one sample reaches the speed threshold, later
            // starts depend only on the swing and on the 1000 ms gap since the last start. That
            // gap is fixed and separate from shakeInterval.
            if (maxSpeed >= button.getAcSpeed() && canShake) {
                if (!shaking && System.currentTimeMillis() - lastShakeTime > 1000) {
                    lastShakeTime = System.currentTimeMillis();
                    shaking = true;
                    peakSpeed = 0;
                    if (listener != null) {
                        listener.onShakeStart();
                    }
                }
            }
        } else {
            // Uses the latest sample's speed. The listener is called without a null check, so
            // setListener must be called first. Unregistering means this fires once.
            if (speed >= button.getAcSpeed()) {
                listener.onShakeStart();
                unregisterSensors();
            }
        }
    }

    private void handleAccelerometer(SensorEvent event) {
        long curTime = System.currentTimeMillis();
        long timeSpan = curTime - lastSampleTime;
        // Runs before the throttle below, so while a shake is on, every event can raise peakSpeed
        // from the last accepted speed.
        if (shaking && lastSampleTime >= lastShakeTime) {
            if (lastSpeed > peakSpeed) {
                peakSpeed = lastSpeed;
                maxPeakSpeed = Math.max(peakSpeed, maxPeakSpeed);
            }
        }
        // Samples closer than 100 ms apart are dropped, and lastSampleTime moves forward only on
        // accepted ones.
        if (timeSpan < 100) {
            return;
        }
        lastSampleTime = curTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // The first sample only sets the baseline, since the previous axis values are still zero.
        if (firstSample) {
            firstSample = false;
        } else {
            // Speed is the change per 100 ms. Example: axis deltas of 3, 4 and 0 give 5 over 100
            // ms and 2.5 over 200 ms.
            speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeSpan * 100;
            maxSpeed = Math.max(speed, maxSpeed);
            lastSpeed = speed;
            if (shaking && lastSampleTime >= lastShakeTime) {
                if (lastSpeed > peakSpeed) {
                    peakSpeed = speed;
                    maxPeakSpeed = Math.max(peakSpeed, maxPeakSpeed);
                }
            }
        }
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * 监听接口
     */
    public static interface ShakeListener {

        /**
         * 摇晃开始
         */
        void onShakeStart();

        /**
         * 摇晃结束
         */
        void onShakeEnd();
    }

    /**
     * 设置摇一摇的间隔时间，单位毫秒
     */
    public void setShakeInterval(long interval) {
        // Affects only how long swing state is kept during a shake, not the 1000 ms gap between
        // starts.
        this.shakeInterval = interval;
    }

    /**
     * 返回最大速度
     */
    public double getSpeed() {
        return maxSpeed;
    }

    /**
     * 返回摇晃过程中的最大峰值速度
     */
    public double getMaxPeakSpeed() {
        return maxPeakSpeed;
    }

    /**
     * 返回感应到的角度变化的最大值
     *
     * @return 角度的 max delta
     */
    public double getMaxDelta() {
        return maxDelta;
    }

    public double computeAngleDelta() {
        double delta = 0;
        if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
            // Circular distance from the reference to the farthest point, or 0 before any forward
            // swing. Example: reference 350 and limit 20 give 30.
            if (Math.abs(limitValue2 - initAngle) > 180) {
                delta = 360 - Math.abs(limitValue2 - initAngle);
            } else {
                delta = Math.abs(limitValue2 - initAngle);
            }
        }
        if (delta > maxAngleDelta) {
            maxAngleDelta = delta;
        }
        return delta;
    }

    public double getMaxAngleDelta() {
        return maxAngleDelta;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
