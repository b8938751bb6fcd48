/*
 * Keeps one MediaPlayer behind a lazily created singleton. getMediaPlayer builds the player on
 * first use. release stops it, releases it and clears the reference, so the next getMediaPlayer
 * builds a fresh one.
 */
package i8;

import android.media.MediaPlayer;

public class SoundPlayer {
    public static SoundPlayer INSTANCE;
    public MediaPlayer mediaPlayer;

    public static SoundPlayer getInstance(){
        if(INSTANCE == null){
            synchronized (SoundPlayer.class){
                if(INSTANCE == null) {
                    INSTANCE = new SoundPlayer();
                }
            }
        }
        return INSTANCE;
    }

    public MediaPlayer getMediaPlayer(){
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    public void release(){
        if(mediaPlayer != null){
            // stop runs before release. Clearing the reference afterwards makes isPlaying return
            // false instead of calling a released player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying(){
        if(mediaPlayer == null){
            return false;
        }
        return mediaPlayer.isPlaying();
    }
}
