package com.torbedor.aac.player;

/** Playback speed and pitch of the AAC player's output (1 = normal). */
public class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
