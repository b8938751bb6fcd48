package media.playback;

/**
 * 无操作助手
 */
public final class NoOpHelper {

    public static void doNothing() {
        // do nothing
    }
}
