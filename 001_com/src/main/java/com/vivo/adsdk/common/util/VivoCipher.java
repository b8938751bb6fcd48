package com.vivo.adsdk.common.util;

import com.vivo.secboxsdk.SecBoxCipherException;

import java.util.Map;

/**
 * The SDK's access to vivo's security box cipher, which encrypts report bodies. The security box
 * (a native library) is not part of this app, so encryption is refused with SecBoxCipherException
 * and callers take their cipher-failure path.
 */
public class VivoCipher {
    private static final VivoCipher INSTANCE = new VivoCipher();

    public static VivoCipher getInstance() {
        return INSTANCE;
    }

    /** Version of the cipher library; 0 when it is absent. */
    public int getSdkVersion() {
        return 0;
    }

    public String getSdkVersionName() {
        return "";
    }

    public byte[] generateAdvRandomKey() throws SecBoxCipherException {
        throw new SecBoxCipherException("security box cipher not available");
    }

    public Map<String, String> toSecurityMap(Map<String, String> params, byte[] key) throws SecBoxCipherException {
        throw new SecBoxCipherException("security box cipher not available");
    }
}
