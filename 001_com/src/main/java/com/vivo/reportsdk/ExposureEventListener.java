/*
 * Callback type that adTrackExposure accepts for exposure-tracking outcomes.
 */
package com.vivo.reportsdk;

public interface ExposureEventListener {
    void onExposureFailed();

    void onExposureSuccess();

    void onStop();

    void onTrack();
}
