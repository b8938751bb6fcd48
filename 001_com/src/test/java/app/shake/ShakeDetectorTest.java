package app.shake;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShakeDetectorTest {
    private int shakes;
    private ShakeDetector detector;

    @Before
    public void setUp() {
        detector = new ShakeDetector(RuntimeEnvironment.getApplication());
        detector.listener = new ShakeListener() {
            @Override
            public void onShake() {
                shakes++;
            }

            @Override
            public void dismissDialog() {
            }
        };
    }

    /** An event whose RMS acceleration is g times gravity. */
    private static SensorEvent peak(float g) {
        float v = g * SensorManager.GRAVITY_EARTH;
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{v, v, v})
                .build();
    }

    /** Moves the last counted peak ms into the past. */
    private void lastPeakAgo(long ms) {
        detector.lastShakeTime = System.currentTimeMillis() - ms;
    }

    @Test
    public void secondPeakInsideTheWindowFiresOnce() {
        detector.onSensorChanged(peak(2f));
        assertEquals(0, shakes);
        lastPeakAgo(400);
        detector.onSensorChanged(peak(2f));
        assertEquals(1, shakes);
        // A continued shake does not fire again: the count goes past two.
        lastPeakAgo(400);
        detector.onSensorChanged(peak(2f));
        assertEquals(1, shakes);
    }

    @Test
    public void peakWithinTheDebounceIsTheSameShake() {
        detector.onSensorChanged(peak(2f));
        detector.onSensorChanged(peak(2f));
        assertEquals(0, shakes);
        assertEquals(1, detector.shakeCount);
    }

    @Test
    public void gapOverTheWindowStartsAgain() {
        detector.onSensorChanged(peak(2f));
        lastPeakAgo(1000);
        detector.onSensorChanged(peak(2f));
        assertEquals(0, shakes);
        assertEquals(1, detector.shakeCount);
    }

    @Test
    public void belowTheThresholdIsNoPeak() {
        detector.onSensorChanged(peak(1.5f));
        lastPeakAgo(400);
        detector.onSensorChanged(peak(1.5f));
        assertEquals(0, shakes);
        assertEquals(0, detector.shakeCount);
    }
}
