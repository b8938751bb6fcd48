/*
 * Performs one-shot RSA operations on text: SHA1WithRSA signing and verification, and
 * RSA/ECB/PKCS1Padding encryption and decryption. Keys are given as Base64Codec text, X.509 for
 * public keys and PKCS#8 for private keys. Text is converted with UTF-8 and binary output is
 * Base64Codec-encoded. Every method except loadPublicKey catches all exceptions, passes them to
 * LOG.logThrowable and returns false or null.
 */
package app.common;

import com.torbedor.iReader.tools.LOG;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    public static final String SIGN_ALGORITHM = "SHA1WithRSA";
    public static final String KEY_ALGORITHM = "RSA";
    public static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    public static final String CHARSET_NAME = "UTF-8";


    /**
     * 使用公钥<br/>
     * 验证签名
     */
    public static boolean verifySignature(String text, String provider, String pubKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            byte[] keyBytes = Base64Codec.decode(pubKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(publicKey);
            signature.update(text.getBytes(CHARSET_NAME));
            // provider holds the Base64Codec signature, which is checked against the UTF-8 bytes
            // of text. Any exception also yields false, so a failure looks the same as a mismatch.
            boolean bVerify = signature.verify(Base64Codec.decode(provider));
            return bVerify;
        } catch (Exception e) {
            LOG.logThrowable(e);
        }
        return false;
    }

    /**
     * 使用公钥加密<br/>
     * Cipher.getInstance("RSA/ECB/PKCS1Padding");
     */
    public static String encryptWithPublicKey(String plainText, String publicKey) {
        try {
            PublicKey pubKey = loadPublicKey(KEY_ALGORITHM, publicKey);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // The whole UTF-8 text goes through one doFinal, so with PKCS1 padding it can be at
            // most the key length minus 11 bytes, e.g. 117 bytes for a 1024-bit key. Longer text
            // throws and the method returns null.
            byte[] cipherText = cipher.doFinal(plainText.getBytes(CHARSET_NAME));
            return new String(Base64Codec.encode(cipherText));
        } catch (Exception e) {
            LOG.logThrowable(e);
        }
        return null;
    }

    /**
     * 从字符串加载公钥
     */
    public static PublicKey loadPublicKey(String algorithm, String publicKeyStr) throws Exception {
        // Unlike the other methods, this one lets decoding and key-parsing exceptions propagate to
        // its caller.
        byte[] keyBytes = Base64Codec.decode(publicKeyStr);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * 使用私钥签名
     * Signature.getInstance("SHA1WithRSA");
     */
    public static String signWithPrivateKey(String rawText, String private_key) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64Codec.decode(private_key));
            KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            // 用私钥对信息生成数字签名
            Signature signet = Signature.getInstance(SIGN_ALGORITHM);
            signet.initSign(priKey);
            signet.update(rawText.getBytes(CHARSET_NAME));
            byte[] signed = signet.sign(); // 对信息的数字签名
            // The result is Base64Codec text in the form verifySignature takes as provider,
            // checked there with the matching public key.
            return Base64Codec.encode(signed);
        } catch (Exception e) {
            LOG.logThrowable(e);
        }
        return null;
    }

    /**
     * 使用私钥<br/>
     * 解密
     */
    public static String decryptWithPrivateKey(String encodedText, String privateKey) {

        try {
            byte[] cipherText = Base64Codec.decode(encodedText);

            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            // 用私钥解密
            cipher.init(Cipher.DECRYPT_MODE, priKey);
            byte[] newPlainText = cipher.doFinal(cipherText);
            // The decrypted bytes are read as UTF-8, which reverses the encoding done by
            // encryptWithPublicKey.
            return new String(newPlainText, CHARSET_NAME);
        } catch (Exception e) {
            LOG.logThrowable(e);
        }
        return null;
    }

    /**
     * Takes raw cipher bytes, not Base64Codec text as decryptWithPrivateKey does.
     */
    public static String decryptWithPublicKey (byte[] cipherText, String publicKey) {
        try {
            PublicKey pubKey = loadPublicKey(KEY_ALGORITHM, publicKey);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, pubKey);
            byte[] plainText = cipher.doFinal(cipherText);
            return new String(plainText, CHARSET_NAME);
        } catch (Exception e) {
            LOG.logThrowable(e);
        }

        return null;
    }
}
