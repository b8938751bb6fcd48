package readerstate;

/**
 * Whether the last reader screen has been closed (set when a reader finishes).
 */
public class ReaderState {
    public static boolean readerClosed;
}
