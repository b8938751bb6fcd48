/*
 * Prepares RSA signing requests for a chosen app edition and exposes checks for root access and
 * virtual devices. Signing flows from signData to signWithSignature to signWithKeyFactory to
 * native hash. Each layer builds one more JCA object (first the Signature, then the KeyFactory)
 * and passes it down. The last layer picks the edition's embedded encoded private key and hands
 * everything to the native library, whose result is returned. Every public signing method returns
 * null instead of throwing when an Exception occurs.
 */
package com.torbedor.security;

import android.os.Build;

import java.security.KeyFactory;
import java.security.Signature;

import rn.CodecUtil;
import rn.ReserveAdapter;

public class JNISecurity {

    /**
     * Constant order matters: hash receives edition.ordinal(), so inserting or reordering
     * constants changes the int the native side sees; for example, YIMI_SANDBOX is 0 and VIVO is
     * 19.
     */
    public static enum EDITION {
        YIMI_SANDBOX,
        YIMI,
        SUKAN_SANBOX,
        SUKAN,
        EVA_SANDBOX,
        EVA,
        YIKAN_SANDBOX,
        YIKAN,
        FENGYI_SANDBOX,
        FENGYI,
        HAIWAI_SANDBOX,
        HAIWAI,
        OPPO_SANDBOX,
        OPPO,
        DAISUDIANDIAN_SANDBOX,
        DAISUDIANDIAN,
        DEJIAN_SANDBOX,
        DEJIAN,
        VIVO_SANDBOX,
        VIVO
    }

    /**
     * Standard JCA algorithm name that signData uses to obtain the Signature passed down to native
     * code.
     */
    public final static String SIGNATURE_ALGORITHM = "SHA256WithRSA";
    
    public final static String KEY_ALGORITHM = "RSA";

    /**
     * Implemented in the torbedor_security library. It receives the edition ordinal, the edition's
     * encoded key bytes and the JCA objects built in Java, and its byte array is returned to
     * callers unchanged.
     */
    private final native static byte[] hash(int edition, byte[] encodedPrivateKey, Signature signature, KeyFactory keyFactory, byte[] data);

	private native final static boolean isRootAvailable();

    private native final static boolean isAccessGiven();

    private native final static boolean isVirtualDevice();

    static {
        // Must run before any native method is called. If the library cannot load, class
        // initialization fails with an Error, which the catch (Exception) blocks below do not
        // intercept.
        System.loadLibrary("torbedor_security");
    }

    /**
     * Last Java step in the chain. The first ten editions take their key from ReserveAdapter and
     * the remaining ten from CodecUtil.
     */
    public static byte[] signWithKeyFactory(EDITION edition, Signature signature, KeyFactory keyFactory, byte[] data) {
        try {
            // A null edition makes the switch throw NullPointerException, which the catch turns
            // into a null result.
            byte[] encodedPrivateKey = null;

            // Each edition has its own embedded key; signing itself is done natively
            switch (edition) {
                case YIMI_SANDBOX:
                    encodedPrivateKey = ReserveAdapter.YIMI_SANDBOX_KEY;
                    break;
                case YIMI:
                    encodedPrivateKey = ReserveAdapter.YIMI_KEY;
                    break;
                case SUKAN_SANBOX:
                    encodedPrivateKey = ReserveAdapter.SUKAN_SANDBOX_KEY;
                    break;
                case SUKAN:
                    encodedPrivateKey = ReserveAdapter.SUKAN_KEY;
                    break;
                case EVA_SANDBOX:
                    encodedPrivateKey = ReserveAdapter.EVA_SANDBOX_KEY;
                    break;
                case EVA:
                    encodedPrivateKey = ReserveAdapter.EVA_KEY;
                    break;
                case YIKAN_SANDBOX:
                    encodedPrivateKey = ReserveAdapter.YIKAN_SANDBOX_KEY;
                    break;
                case YIKAN:
                    encodedPrivateKey = ReserveAdapter.YIKAN_KEY;
                    break;
                case FENGYI_SANDBOX:
                    encodedPrivateKey = ReserveAdapter.FENGYI_SANDBOX_KEY;
                    break;
                case FENGYI:
                    encodedPrivateKey = ReserveAdapter.FENGYI_KEY;
                    break;
                case HAIWAI_SANDBOX:
                    encodedPrivateKey = CodecUtil.HAIWAI_SANDBOX_KEY;
                    break;
                case HAIWAI:
                    encodedPrivateKey = CodecUtil.HAIWAI_KEY;
                    break;
                case OPPO_SANDBOX:
                    encodedPrivateKey = CodecUtil.OPPO_SANDBOX_KEY;
                    break;
                case OPPO:
                    encodedPrivateKey = CodecUtil.OPPO_KEY;
                    break;
                case DAISUDIANDIAN_SANDBOX:
                    encodedPrivateKey = CodecUtil.DAISUDIANDIAN_SANDBOX_KEY;
                    break;
                case DAISUDIANDIAN:
                    encodedPrivateKey = CodecUtil.DAISUDIANDIAN_KEY;
                    break;
                case DEJIAN_SANDBOX:
                    encodedPrivateKey = CodecUtil.DEJIAN_SANDBOX_KEY;
                    break;
                case DEJIAN:
                    encodedPrivateKey = CodecUtil.DEJIAN_KEY;
                    break;
                case VIVO_SANDBOX:
                    encodedPrivateKey = CodecUtil.VIVO_SANDBOX_KEY;
                    break;
                case VIVO:
                    encodedPrivateKey = CodecUtil.VIVO_KEY;
                    break;
            }

            // Holds when an edition has no case or its key field is null; the method then returns
            // null without entering native code.
            if(null == encodedPrivateKey) {
                return null;
            }

            return hash(edition.ordinal(), encodedPrivateKey, signature, keyFactory, data);
        } catch (Exception e) {
            // Any exception, including one raised from native code, is printed and mapped to null,
            // so callers must check for null rather than catch.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the RSA KeyFactory that the native step expects.
     */
    public static byte[] signWithSignature(EDITION edition, Signature signature, byte[] data) {
        try {
            KeyFactory keyFactory;

            // From API 28 the default provider is used; below that, the BC provider is requested
            // by name. If that provider is absent, getInstance throws and the method returns null.
            if (Build.VERSION.SDK_INT >= 28) {
                keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            }
            else {
                keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, "BC");
            }

            return signWithKeyFactory(edition, signature, keyFactory, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Entry point that needs only an edition and the data; it returns null if SHA256WithRSA is
     * unavailable.
     */
    public static byte[] signData(EDITION edition, byte[] data) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);

            return signWithSignature(edition, signature, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Answered by RootShell rather than by native code in this class.
     */
    public static boolean isRooted() {
        return RootShell.isRooted();
    }

	public static boolean hasRootShell() {
		return RootShell.hasRootShell();
    }

    /**
     * Public route to the private native isVirtualDevice check; its result is returned directly.
     */
    public static boolean isVirtualEnvironment() {
        return isVirtualDevice();
    }
}
