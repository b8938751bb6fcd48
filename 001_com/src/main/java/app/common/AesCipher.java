/*
 * Encrypts and decrypts bytes with AES/CBC/PKCS7Padding through the Bouncy Castle provider, which
 * is registered on each call before the cipher is requested. Cipher failures are printed and
 * returned as null, and decryptFromBase64 turns that null into an exception. The string wrappers
 * convert text, keys and results through UTF-8 and Base64Codec.
 */
package app.common;

import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * @description AES加解密类
 */
public class AesCipher {

    public static final String ALGORITHM = "AES";
    public static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS7Padding";
    public static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();
    public static final String PHONES_KEY_NAME = "user_phones_ency";

    public static byte[] decrypt(byte[] data, byte[] key) {
        // Only a 16-byte key is accepted, and the same bytes serve as the IV.
        if (key.length != 16) {
            throw new RuntimeException("key length is not 16");
        }
        Security.addProvider(PROVIDER);
        SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM);
        byte[] realyPassword;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION, "BC");
            IvParameterSpec iv = new IvParameterSpec(key);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            realyPassword = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            realyPassword = null;
        }
        return realyPassword;
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        // 密钥长度不足16的倍数时补0
        if (key.length % 16 != 0) {
            byte[] temp = new byte[16 * (key.length / 16 + (key.length % 16 == 0 ? 0 : 1))];
            Arrays.fill(temp, (byte) 0);
            System.arraycopy(key, 0, temp, 0, key.length);
            key = temp;
        }
        Security.addProvider(PROVIDER);
        SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM);
        byte[] realyPassword;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION, "BC");
            // The IV is the first 16 bytes of the padded key.
            IvParameterSpec iv = new IvParameterSpec(key, 0, 16);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec,iv);
            realyPassword = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            realyPassword = null;
        }
        return realyPassword;
    }

    public static String decryptFromBase64(String dataBase64, String keyBase64) throws Exception {
        byte[] data = Base64Codec.decode(dataBase64);
        // The key string is Base64-decoded here, whereas encryptToBase64 uses the key string's
        // UTF-8 bytes directly.
        byte[] key = Base64Codec.decode(keyBase64);
        byte[] plain = decrypt(data, key);
        if (plain == null) {
            throw new Exception("decrypt failed");
        }
        // Uses the platform default charset, which is UTF-8 on Android and so matches
        // encryptToBase64.
        return new String(plain);
    }

    public static String encryptToBase64(String data, String key) throws Exception {
        byte[] dataBytes = data.getBytes("UTF-8");
        byte[] keyBytes = key.getBytes("UTF-8");
        byte[] cipherBytes = encrypt(dataBytes, keyBytes);
        return new String(Base64Codec.encode(cipherBytes));
    }

    public static final String DEFAULT_KEY = "YOUR_AES_KEY_16B";
}
