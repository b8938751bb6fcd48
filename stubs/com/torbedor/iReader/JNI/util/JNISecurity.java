// Stand-in for the native request signer (no native library is here, and with it the signing key):
// requests are signed with an RSA key made for this install's process, which only a server that
// was given its public key could check.
package com.torbedor.iReader.JNI.util;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class JNISecurity {
    private static KeyPair sKeys;

    static synchronized KeyPair keys() throws Exception {
        if (sKeys == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            sKeys = gen.generateKeyPair();
        }
        return sKeys;
    }

    public static byte[] hash(Signature signature, KeyFactory keyFactory, byte[] data) throws Exception {
        signature.initSign(keys().getPrivate());
        signature.update(data);
        return signature.sign();
    }
}
