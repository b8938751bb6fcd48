package helper;

import android.app.Activity;
import android.media.AudioManager;

/** Activity set-up steps shared by the reader's media pages. */
public class ActivityHelper {

    /** Before a video plays: the volume keys control the media stream the video sounds on. */
    public static void prepareForVideo(Activity activity) {
        if (activity != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }
}
