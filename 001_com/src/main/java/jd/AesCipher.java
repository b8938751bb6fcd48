/*
 * AES helpers for files, byte arrays and Base64 text. Two key styles are used. The plain methods
 * take a Base64 key and use a bare "AES" cipher, so the provider picks the mode and padding and no
 * IV is given. The Iv methods take the raw UTF-8 bytes of key and IV strings with
 * AES/CBC/PKCS5Padding. The file methods create the destination's parent folders, report success
 * as a boolean and print any exception instead of throwing. The byte and text methods let
 * exceptions reach the caller.
 */
package jd;

import app.common.Base64Codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密
 */
public class AesCipher {
    /**
     * 默认算法
     */
    public static final String ALGORITHM = "AES";

    /**
     * 算法别名
     */
    public static final String ALGORITHM_ALIAS = "AES";

    /**
     * SecureRandom 算法名
     */
    public static final String PROVIDER = "";

    /**
     * 密钥大小
     */
    public static final int KEY_SIZE = 128;

    /**
     * Chunk size for the file copy loops. Cipher streams may return fewer bytes per read, so only
     * nRead bytes are written each time.
     */
    public static final int BUFFER_SIZE = 1024;

    /**
     * Generates a KEY_SIZE-bit AES key from a random source seeded with the seed's bytes in the
     * platform default charset, and returns it Base64-encoded. Any failure is printed and null is
     * returned.
     */
    public static String generateKey(String seed) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
            SecureRandom random = SecureRandom.getInstance(PROVIDER);
            random.setSeed(seed.getBytes());
            generator.init(KEY_SIZE, random);
            Key key = generator.generateKey();
            return Base64Codec.encode(key.getEncoded());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把字节码转换成Key
     */
    public static Key toKey(byte[] key) throws Exception {
        // Wraps raw bytes as an AES key without checking the length. AES itself accepts only 16,
        // 24 or 32 bytes, and other lengths fail at cipher init.
        SecretKey secretKey = new SecretKeySpec(key, ALGORITHM);
        return secretKey;
    }

    /**
     * 加密方法，文件
     *
     * @param key     密钥
     * @param srcFile 需要加密的文件路径
     * @param dstFile 加密结束之后保存的文件路径
     * @return 已写入返回true
     */
    public static boolean encryptFile(String key, String srcFile, String dstFile) {
        // Stays false unless the source exists as a regular file and the whole copy finishes
        // without an exception.
        boolean bRet = false;
        File src = new File(srcFile);
        File dst = new File(dstFile);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (src.exists() && src.isFile()) {
                if (!dst.getParentFile().exists()) {
                    dst.getParentFile().mkdirs();
                }
                // Creates the destination if it is absent; FileOutputStream then truncates any
                // existing content.
                dst.createNewFile();
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                // Decoding, wrapping and getEncoded round-trip to the same raw bytes, so k is just
                // the Base64-decoded key.
                byte[] k = toKey(Base64Codec.decode(key)).getEncoded();
                // 获取密钥并转换
                Key sk = new SecretKeySpec(k, ALGORITHM);
                // 获取Cipher实例
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                // 初始化Cipher
                cipher.init(Cipher.ENCRYPT_MODE, sk);
                // 正式执行加解密操作
                CipherInputStream cin = new CipherInputStream(in, cipher);
                byte[] cache = new byte[BUFFER_SIZE];
                int nRead = 0;
                // Plaintext is pulled through CipherInputStream, which hands back ciphertext; the
                // final padded block arrives only when the source reaches end of stream.
                while ((nRead = cin.read(cache)) != -1) {
                    out.write(cache, 0, nRead);
                    out.flush();
                }
                out.close();
                cin.close();
                in.close();
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 解密方法，文件
     *
     * @param key     密钥
     * @param srcFile 需要解密的文件路径
     * @param dstFile 解密结束之后保存的文件路径
     * @return 已写入返回true
     */

    public static boolean decryptFile(String key, String srcFile, String dstFile) {
        // Mirrors encryptFile, but pushes the file's bytes out through CipherOutputStream instead
        // of reading through a CipherInputStream.
        boolean bRet = false;
        File src = new File(srcFile);
        File dst = new File(dstFile);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (src.exists() && src.isFile()) {
                if (!dst.getParentFile().exists()) {
                    dst.getParentFile().mkdirs();
                }
                dst.createNewFile();
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                byte[] k = toKey(Base64Codec.decode(key)).getEncoded();
                // 获取密钥并转换
                Key sk = new SecretKeySpec(k, ALGORITHM);
                // 获取Cipher实例
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                // 初始化Cipher
                cipher.init(Cipher.DECRYPT_MODE, sk);
                // 正式执行加解密操作
                CipherOutputStream cout = new CipherOutputStream(out, cipher);
                byte[] cache = new byte[BUFFER_SIZE];
                int nRead = 0;
                // Raw ciphertext is read from disk and written into the cipher stream, which
                // passes the plaintext on to out.
                while ((nRead = in.read(cache)) != -1) {
                    cout.write(cache, 0, nRead);
                    cout.flush();
                }
                // Closing the cipher stream runs the cipher's final step, which removes padding
                // and writes the last plaintext block; bytes can be missing from the output until
                // then.
                cout.close();
                out.close();
                in.close();
                bRet = true;
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success too, closing the streams a second time. Each close has its own
            // catch, so a failure on one does not skip the other.
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bRet;
    }

    /**
     * Decodes the Base64 text and decrypts it with AES/CBC/PKCS5Padding. Key and IV are the UTF-8
     * bytes of the given strings, so the IV must encode to exactly 16 bytes and the key to 16, 24
     * or 32. A wrong key or corrupt input throws from doFinal.
     */
    public static String decryptText(String text, String key, String iv) throws Exception {
        byte[] encodeBytes = Base64Codec.decode(text);
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        byte[] ivBytes = iv.getBytes("UTF-8");
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] result = cipher.doFinal(encodeBytes);
        return new String(result, "UTF-8");
    }

    /**
     * 加密
     */

    public static byte[] encrypt(byte[] data, String key) throws Exception {

        // Uses the same Base64 key path as the file methods and returns raw ciphertext bytes, not
        // Base64.
        byte[] k = toKey(Base64Codec.decode(key)).getEncoded();

        // 获取密钥并转换
        Key sk = new SecretKeySpec(k, ALGORITHM);
        // 获取Cipher实例
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 初始化Cipher
        cipher.init(Cipher.ENCRYPT_MODE, sk);
        // 正式执行加解密操作
        byte[] result = cipher.doFinal(data);

        return result;
    }

    /**
     * 加密
     *
     * @param key  密钥
     */

    public static byte[] encryptIv(byte[] data, String key, String iv) throws Exception {

        // Counterpart of decryptText: Base64-encoding this output and passing it to decryptText
        // with the same key and IV strings returns the original UTF-8 text.
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        byte[] ivBytes = iv.getBytes("UTF-8");
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] result = cipher.doFinal(data);

        return result;
    }

    /**
     * 加密方法，文件
     *
     * @param key     密钥
     * @param srcFile 需要加密的文件路径
     * @param dstFile 加密结束之后保存的文件路径
     * @return 已写入返回true
     */
    public static boolean encryptFileIv(String key, String iv, String srcFile, String dstFile) {
        boolean bRet = false;
        File src = new File(srcFile);
        File dst = new File(dstFile);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (src.exists() && src.isFile()) {
                if (!dst.getParentFile().exists()) {
                    dst.getParentFile().mkdirs();
                }
                dst.createNewFile();
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);

                byte[] keyBytes = key.getBytes("UTF-8");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                byte[] ivBytes = iv.getBytes("UTF-8");
                IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                // 正式执行加解密操作
                CipherInputStream cin = new CipherInputStream(in, cipher);
                byte[] cache = new byte[BUFFER_SIZE];
                int nRead = 0;
                // Same streaming scheme as encryptFile, with the CBC cipher and the caller's IV;
                // streams are closed only on the success path.
                while ((nRead = cin.read(cache)) != -1) {
                    out.write(cache, 0, nRead);
                    out.flush();
                }
                out.close();
                cin.close();
                in.close();
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Alias of decryptText with the same argument order: text, secret, IV.
     */
    public static String decrypt(String text, String sSecret, String sIv)
            throws Exception {
        return decryptText(text, sSecret, sIv);
    }
}
