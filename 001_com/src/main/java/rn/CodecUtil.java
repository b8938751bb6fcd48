package rn;

/**
 * Signing keys of the store editions. The keys are not part of this source tree: none is held,
 * so JNISecurity.signWithKeyFactory answers null (no signature) for these editions.
 */
public class CodecUtil {
    public static final byte[] HAIWAI_SANDBOX_KEY = null;
    public static final byte[] HAIWAI_KEY = null;
    public static final byte[] OPPO_SANDBOX_KEY = null;
    public static final byte[] OPPO_KEY = null;
    public static final byte[] DAISUDIANDIAN_SANDBOX_KEY = null;
    public static final byte[] DAISUDIANDIAN_KEY = null;
    public static final byte[] DEJIAN_SANDBOX_KEY = null;
    public static final byte[] DEJIAN_KEY = null;
    public static final byte[] VIVO_SANDBOX_KEY = null;
    public static final byte[] VIVO_KEY = null;
}
