package rn;

/**
 * Signing keys of the partner editions. The keys are not part of this source tree: none is held,
 * so JNISecurity.signWithKeyFactory answers null (no signature) for these editions.
 */
public class ReserveAdapter {
    public static final byte[] YIMI_SANDBOX_KEY = null;
    public static final byte[] YIMI_KEY = null;
    public static final byte[] SUKAN_SANDBOX_KEY = null;
    public static final byte[] SUKAN_KEY = null;
    public static final byte[] EVA_SANDBOX_KEY = null;
    public static final byte[] EVA_KEY = null;
    public static final byte[] YIKAN_SANDBOX_KEY = null;
    public static final byte[] YIKAN_KEY = null;
    public static final byte[] FENGYI_SANDBOX_KEY = null;
    public static final byte[] FENGYI_KEY = null;
}
