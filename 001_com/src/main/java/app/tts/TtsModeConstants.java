/*
 * Numeric speech modes; the read config's mTTSMode uses the same 0 and 1.
 */
package app.tts;

public class TtsModeConstants {
    public static final int MODE_LOCAL = 0;

    public static final int MODE_ONLINE = 1;
}
