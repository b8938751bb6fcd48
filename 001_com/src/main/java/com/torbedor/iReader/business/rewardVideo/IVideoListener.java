package com.torbedor.iReader.business.rewardVideo;

/**
 * Hears the outcome of a reward video request.
 */
public interface IVideoListener {
    /** No video could be shown for the business (the reason says why). */
    void onNoVideo(String businessKey, String reason);
}
