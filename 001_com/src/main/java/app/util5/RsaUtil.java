/*
 * Performs RSA encryption, decryption, signing and verification with keys passed as Base64 text.
 * Public keys are parsed as X.509 encodings and private keys as PKCS#8. Ciphers use PKCS#1 v1.5
 * padding on a single block, and signatures use SHA-1 with RSA. Each public method catches every
 * exception, logs it and returns null or false.
 */
package app.util5;

import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.LOG;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    /**
     * 算法名
     */
    public static final String KEY_ALGORITHM = "RSA";
    /**
     * 签名算法
     */
    public static final String SIGN_ALGORITHM = "SHA1WithRSA";
    /**
     * 加解密密钥转换
     */
    public static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * Every string is converted to and from bytes with this charset.
     */
    public static final String CHARSET = "UTF-8";

    /**
     * <p>
     * 公钥解密
     * </p>
     */
    public static String decryptWithPublicKey(byte[] bt, String publickey) {
        // Takes raw ciphertext bytes rather than Base64, unlike decryptWithPrivateKey. It recovers
        // data produced with the matching private key and reads the result as UTF-8.
        try {
            // 取得公钥
            PublicKey pubKey = getPublicKey(KEY_ALGORITHM, publickey);
            Cipher cp = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cp.init(Cipher.DECRYPT_MODE, pubKey);
            return new String(cp.doFinal(bt), CHARSET);
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * <p>
     * 获取公钥
     * </p>
     *
     * @throws Exception
     */
    public static PublicKey getPublicKey(String string, String key) throws Exception {
        // The key text must be Base64 of an X.509 SubjectPublicKeyInfo, and the first argument
        // names the KeyFactory algorithm. Bad Base64 or bad key data throws to the caller.
        byte[] keyBytes;
        keyBytes = BASE64.decode(key);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(string);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        return publicKey;
    }


    /**
     * <p>
     * 公钥加密
     * </p>
     */
    public static String encryptWithPublicKey(String plainText, String publicKeyStr) {
        try {
            // 取得公钥
            PublicKey publicKey = getPublicKey(KEY_ALGORITHM, publicKeyStr);
            Cipher cp = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cp.init(Cipher.ENCRYPT_MODE, publicKey);
            // With PKCS#1 padding, one block holds at most the key size in bytes minus 11. For a
            // 2048-bit key that is 245 UTF-8 bytes; longer text makes doFinal throw, and the
            // method returns null.
            byte[] asTo = cp.doFinal(plainText.getBytes(CHARSET));

            // The ciphertext is returned as Base64 so it can travel as a string, and
            // decryptWithPrivateKey accepts exactly this form.
            return new String(BASE64.encode(asTo));
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * <p>
     * 私钥解密
     * </p>
     */
    public static String decryptWithPrivateKey(String cipherText, String privateKeyStr) {
        try {
            byte[] bt = BASE64.decode(cipherText);
            byte[] keyBytes = BASE64.decode(privateKeyStr);

            // The private key must be Base64 of a PKCS#8 encoding. A key in PKCS#1 form fails in
            // generatePrivate, and the method returns null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            // 取得私钥
            PrivateKey priKey = keyFactory.generatePrivate(keySpec);

            Cipher cp = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cp.init(Cipher.DECRYPT_MODE, priKey);
            byte[] b = cp.doFinal(bt);

            return new String(b, CHARSET);

        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    public static boolean verifySignature(String data, String signature, String keyCode) {
        // The data is hashed as UTF-8 bytes, so the signer must use the same encoding, and the
        // signature must be Base64. False is returned both for a mismatch and for any parsing
        // error, so the caller cannot tell the two apart.
        try {
            // 解密由base64编码的公钥
            byte[] keyBytes = BASE64.decode(keyCode);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));

            Signature sig = Signature.getInstance(SIGN_ALGORITHM);
            sig.initVerify(pubKey);
            sig.update(data.getBytes(CHARSET));

            return sig.verify(BASE64.decode(signature));
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public static String signWithPrivateKey(String data, String keyCode) {
        try {
            byte[] bt = BASE64.decode(keyCode);

            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bt);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            // 取得私钥
            PrivateKey pKey = keyFactory.generatePrivate(keySpec);
            Signature sig = Signature.getInstance(SIGN_ALGORITHM);
            sig.initSign(pKey);
            sig.update(data.getBytes(CHARSET));

            // The signature is returned as Base64 and can be passed straight to verifySignature
            // together with the matching public key.
            return BASE64.encode(sig.sign());

        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

}
