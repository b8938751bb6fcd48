package app.shake;

/**
 * Hears the shakes ShakeDetector counts; dismissDialog closes whatever it shows when the detector
 * stops.
 */
public interface ShakeListener {
    void onShake();

    void dismissDialog();
}
