package com.torbedor.iReader.module.idriver.video;

import java.util.Map;

/**
 * A video player view provided by the video plugin.
 */
public interface IVideoView {
    /**
     * Plays the video at url; headers may be null, extra is a JSON string with what the player
     * shows around the video.
     */
    void start(String url, Map<String, String> headers, String extra);
}
