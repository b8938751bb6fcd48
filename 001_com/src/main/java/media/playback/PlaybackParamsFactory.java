/*
 * Creates a new PlaybackParams with default settings on each call.
 */
package media.playback;

import android.media.PlaybackParams;

/**
 * 播放参数工厂
 */
public final class PlaybackParamsFactory {

    public static PlaybackParams createParams() {
        return new PlaybackParams();
    }

}
