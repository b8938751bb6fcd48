package com.torbedor.aac.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.PlaybackParams;

/**
 * The AAC player's output: a streaming android.media.AudioTrack for the decoder's PCM
 * (16-bit stereo, 44.1 kHz), made on first use and again after release.
 */
public class AudioTrack {
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = AudioFormat.CHANNEL_OUT_STEREO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private android.media.AudioTrack mTrack;
    private Context mContext;
    private float mVolume = 1f;
    private PlaybackParameters mParameters;

    public void setContext(Context context) {
        mContext = context;
    }

    private synchronized android.media.AudioTrack track() {
        if (mTrack == null) {
            int size = Math.max(android.media.AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNELS, ENCODING), 8192);
            android.media.AudioTrack.Builder builder = new android.media.AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                    .setAudioFormat(new AudioFormat.Builder().setSampleRate(SAMPLE_RATE).setChannelMask(CHANNELS)
                            .setEncoding(ENCODING).build())
                    .setBufferSizeInBytes(size)
                    .setTransferMode(android.media.AudioTrack.MODE_STREAM);
            AudioManager am = mContext == null ? null : (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                builder.setSessionId(am.generateAudioSessionId());
            }
            mTrack = builder.build();
            mTrack.setVolume(mVolume);
            applyParameters();
        }
        return mTrack;
    }

    private void applyParameters() {
        if (mTrack != null && mParameters != null) {
            mTrack.setPlaybackParams(new PlaybackParams().setSpeed(mParameters.speed).setPitch(mParameters.pitch));
        }
    }

    public void play() {
        track().play();
    }

    public synchronized void pause() {
        if (mTrack != null) {
            mTrack.pause();
        }
    }

    /** Writes PCM bytes (blocking); a negative result is an error code. */
    public int write(byte[] data, int offset, int size) {
        return track().write(data, offset, size);
    }

    public synchronized void setVolume(float volume) {
        mVolume = volume;
        if (mTrack != null) {
            mTrack.setVolume(volume);
        }
    }

    public synchronized void setPlaybackParameters(PlaybackParameters parameters) {
        mParameters = parameters;
        applyParameters();
    }

    public synchronized void release() {
        if (mTrack != null) {
            mTrack.release();
            mTrack = null;
        }
    }
}
