/*
 * Turns accelerometer readings into a two-shake gesture and passes it to a dialog-backed listener
 * chosen from the general config. start picks OpenBookDialog or SortDialog, or none, and registers
 * for accelerometer updates at UI rate. onSensorChanged filters strong readings and counts them
 * using lastShakeTime and shakeCount. stop dismisses the dialog and unregisters.
 */
package app.shake;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.lab.ActivityIReaderLab;
import com.torbedor.iReader.read.Config.ConfigMgr;

import app.shake2.ShakeHelper;

public class ShakeDetector implements SensorEventListener {

    /**
     * Threshold on the RMS value in g. Exceeding 1.51 needs a total acceleration above about 2.62
     * g, since sqrt(3 × 1.51²) ≈ 2.62, while a device at rest gives about 0.58.
     */
    public static final float shakeThreshold = 1.51f;
    public static final int debounceMs = 300;
    public static final int shakeTimeoutMs = 650;
    public static final int requiredShakes = 2;
    public long lastShakeTime;
    public int shakeCount;
    public SensorManager sensorManager;
    public ShakeListener listener;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start(Activity activity) {
        if (sensorManager == null || activity == null)
            return;
        if (activity instanceof ActivityIReaderLab)
            return;
        // Drops any earlier registration, so repeated start calls never register twice.
        sensorManager.unregisterListener(this);
        // Open-book mode takes precedence over the sort and recover modes when several flags are
        // set.
        if (ConfigMgr.getInstance().getGeneralConfig().shakeOpenBook) {
            if (!ShakeHelper.isShakeAllowed(activity))
                return;
            listener = new OpenBookDialog(activity, this);
        } else if (ConfigMgr.getInstance().getGeneralConfig().shakeSortBook || ConfigMgr.getInstance().getGeneralConfig().shakeRecoverBook) {
            // Sort and recover run only on HomeActivity; on any other activity nothing is
            // registered.
            if (activity instanceof HomeActivity) {
                listener = new SortDialog(activity, this);
            } else {
                listener = null;
                return;
            }
        } else {
            listener = null;
            return;
        }
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null)
            return;

        float accelerationX = event.values[0];
        float accelerationY = event.values[1];
        float accelerationZ = event.values[2];

        float normalizedX = accelerationX / SensorManager.GRAVITY_EARTH;
        float normalizedY = accelerationY / SensorManager.GRAVITY_EARTH;
        float normalizedZ = accelerationZ / SensorManager.GRAVITY_EARTH;

        // root mean square of the acceleration in units of g
        float acceleration = (float) Math.sqrt((normalizedX * normalizedX + normalizedY * normalizedY
                + normalizedZ * normalizedZ) / 3.0f);
        if (acceleration > shakeThreshold) {
            long now = System.currentTimeMillis();

            // Readings within 300 ms of the last counted peak are ignored and do not move
            // lastShakeTime, so the many samples of one jolt count once.
            if (lastShakeTime + debounceMs > now)
                return;
            // A gap over 650 ms starts a new sequence. Since lastShakeTime starts at 0, the first
            // peak always resets the count. Example: peaks at 0, 400 and 900 ms count 1, 2
            // (onShake fires) and 3; a peak at 1600 ms resets the count to 1.
            if (lastShakeTime + shakeTimeoutMs < now)
                shakeCount = 0;
            lastShakeTime = now;
            shakeCount++;
            // The test is equality rather than >=, so a continuous shake fires only once per
            // sequence.
            if (shakeCount == requiredShakes) {
                listener.onShake();
            }
        }
    }

    public void stop() {
        if (sensorManager == null)
            return;

        // Clearing listener also makes any sensor event still queued return early in
        // onSensorChanged instead of reaching onShake.
        if (listener != null) {
            listener.dismissDialog();
            listener = null;
        }
        sensorManager.unregisterListener(this);
    }

    public interface Callback {
        void onShakeDetected();
    }
}
