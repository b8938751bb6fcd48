/*
 * Wraps JCA RSA operations for keys passed as Base64Codec text, with private keys parsed as PKCS#8
 * and public keys as X.509. The single-shot methods encrypt, decrypt, sign and verify byte arrays
 * and throw on any failure. The *Long methods split their input into chunks, run each chunk
 * through its own doFinal, pass any exception to LOG.logThrowable and return null.
 * generateKeyPairMap stores a 1024-bit pair under PUBLIC_KEY_NAME and PRIVATE_KEY_NAME, and
 * getPublicKeyText and getPrivateKeyText read those entries back as Base64Codec text.
 */
package app.common;

import com.torbedor.iReader.tools.LOG;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public abstract class RsaBlockCipher {

    public static final String KEY_ALGORITHM = "RSA";
    /**
     * signByPrivateKey and verifyByPublicKey both use this algorithm, so a signature only verifies
     * when the two sides agree on it.
     */
    public static final String MD5_SIGN_ALGORITHM = "MD5withRSA";
    public static final String PUBLIC_KEY_NAME = "RSAPublicKey";
    public static final String PRIVATE_KEY_NAME = "RSAPrivateKey";

    /**
     * 使用私钥加密
     */
    public static byte[] encryptByPrivateKey(byte[] data, String key)
            throws Exception {
        // 解密密钥
        byte[] keyBytes = Base64Codec.decode(key);
        // 取私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        // The cipher was created from keyFactory.getAlgorithm(), which is plain "RSA", so the
        // provider's default mode and padding apply here rather than an explicit transformation.
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        // The whole input goes through one doFinal, so it must fit in a single RSA block; longer
        // input has to go through the *Long methods.
        return cipher.doFinal(data);
    }

    public static String signByPrivateKey(byte[] data, String key) throws Exception {
        byte[] keyBytes = Base64Codec.decode(key);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        //取私钥匙对象
        Key privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // 用私钥对信息生成数字签名
        Signature signature = Signature.getInstance(MD5_SIGN_ALGORITHM);
        signature.initSign((PrivateKey) privateKey);
        signature.update(data);
        // The raw signature bytes are returned as Base64Codec text, which is the form
        // verifyByPublicKey expects in its sign argument.
        String enSign = Base64Codec.encode(signature.sign());
        return enSign;
    }

    /**
     * 验证签名
     */
    public static boolean verifyByPublicKey(byte[] rawData, String publicKey, String sign) throws Exception {
        byte[] keyBytes = Base64Codec.decode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        // 用公钥验证数字签名
        Signature signature = Signature.getInstance(MD5_SIGN_ALGORITHM);
        signature.initVerify(publicK);
        signature.update(rawData);
        // The sign text is decoded and checked against rawData: a mismatch returns false, while an
        // unparsable key throws instead.
        return signature.verify(Base64Codec.decode(sign));
    }

    /**
     * 使用公钥解密
     */
    public static byte[] decryptByPublicKey(byte[] data, String key)
            throws Exception {
        // 对密钥解密
        byte[] keyBytes = Base64Codec.decode(key);
        // 取公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key publicKey = keyFactory.generatePublic(x509KeySpec);
        // 对数据解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * 使用公钥加密
     */
    public static byte[] encryptByPublicKey(byte[] data, String key)
            throws Exception {
        // 对密钥解密
        byte[] keyBytes = Base64Codec.decode(key);
        // 取公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key publicKey = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * 使用私钥解密
     */
    public static byte[] decryptByPrivateKey(byte[] data, String key)
            throws Exception {
        // 对密钥解密
        byte[] keyBytes = Base64Codec.decode(key);
        // 取私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // 对数据解密
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    /**
     * 获取私钥
     */
    public static String getPrivateKeyText(Map<String, Object> keyMap)
            throws Exception {
        // 获取私钥
        Key key = (Key) keyMap.get(PRIVATE_KEY_NAME);

        // The map entry is cast to Key without a check, so a map with no PRIVATE_KEY_NAME entry
        // throws NullPointerException at getEncoded.
        return Base64Codec.encode(key.getEncoded());
    }

    /**
     * 获取公钥
     */
    public static String getPublicKeyText(Map<String, Object> keyMap)
            throws Exception {
        // 获取公钥
        Key key = (Key) keyMap.get(PUBLIC_KEY_NAME);

        return Base64Codec.encode(key.getEncoded());
    }

    /**
     * 初始化密钥
     */
    public static Map<String, Object> generateKeyPairMap() throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator
                .getInstance(KEY_ALGORITHM);
        // A 1024-bit key produces 128-byte ciphertext blocks, which is the chunk length
        // processLong assumes when decrypting.
        keyPairGenerator.initialize(1024);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        // 公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // 私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // 将密钥存储在map中
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY_NAME, publicKey);
        keyMap.put(PRIVATE_KEY_NAME, privateKey);

        return keyMap;
    }

    /**
     * 用公钥分段加密
     *
     * @param data 需要加密的数据
     * @param key  公钥，由Base64编码
     * @return 加密后的结果，由Base64编码
     */
    public static String encryptLongByPublicKey(String data, String key) {
        // Encrypt path: X.509 public key, plaintext cut by the cipher's block size, result
        // returned as Base64Codec text.
        return processEncryptLong(data, key, true);
    }

    /**
     * 用公钥分段解密，每段128字节
     *
     * @param data 需要解密的数据，由Base64编码
     * @param key  公钥，由Base64编码
     * @return 解密后的结果
     */
    public static String decryptLongByPublicKey(String data, String key) {
        // The decoded ciphertext is cut into 128-byte blocks, so only a key producing 128-byte
        // blocks splits it on block boundaries.
        return processDecryptLong(data, key, true);
    }

    /**
     * 用私钥分段加密
     *
     * @param data 需要加密的信息
     * @param key  密钥，由Base64编码
     * @return 加密后的密文，由Base64编码
     */
    public static String encryptLongByPrivateKey(String data, String key) {
        try {
            byte[] keyBytes = Base64Codec.decode(key);
            byte[] plainBytes = data.getBytes("UTF-8");
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

            Key k = keyFactory.generatePrivate(keySpec);

            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, k);

            // When the provider reports a block size of 0, each chunk gets 50 plaintext bytes
            // instead.
            int splitLength = cipher.getBlockSize();
            if (0 == splitLength) {
                splitLength = 50;
            }
            // 计算分段数
            int fragmentNum = (plainBytes.length - 1) / splitLength + 1;
            // 加密缓冲区大小
            int outputBufferSize = fragmentNum
                    * cipher.getOutputSize(splitLength);
            // Worked number: 120 plaintext bytes with a split of 50 gives (120-1)/50+1 = 3
            // fragments; with a 1024-bit key getOutputSize is 128, so the buffer holds 384 bytes.
            byte[] encryptedBuffer = new byte[outputBufferSize];
            int fragmentIndex = 0;
            int originIndex = 0;
            int bufferIndex = 0;

            for (; fragmentIndex < fragmentNum; fragmentIndex++) {
                // 确定分段长度， 全部长度 | 分段长度,最终块
                int currentSlintLength = fragmentIndex < fragmentNum - 1 ? splitLength
                        : (plainBytes.length - originIndex);
                // Each chunk is a separate doFinal, so it becomes its own padded RSA block. The
                // last chunk takes whatever remains, e.g. 20 of the 120 bytes.
                int encryptedLen = cipher.doFinal(plainBytes, originIndex,
                        currentSlintLength, encryptedBuffer, bufferIndex);

                bufferIndex += encryptedLen;
                // 分组偏移
                originIndex += currentSlintLength;
            }
            // The entire buffer is encoded, including any unused tail left when a block comes out
            // shorter than getOutputSize.
            return new String(Base64Codec.encode(encryptedBuffer));
        } catch (Exception e) {
            LOG.logThrowable(e);
        }
        return null;
    }

    /**
     * RSA分段解密
     *
     * @param cipherText 解密密文
     * @param key        密钥
     * @return 解密明文
     */
    public static String decryptLongByPrivateKey(String cipherText, String key) {
        // Private-key decryption goes through processLong, which returns trimmed UTF-8 text or
        // null.
        return processDecryptLong(cipherText, key, false);
    }

    /**
     * @param data        数据
     * @param key         密钥
     * @param isPublicKey true:公钥  false:私钥
     */
    private static String processEncryptLong(String data, String key, boolean isPublicKey) {
        return processLong(data, key, true, isPublicKey);
    }

    private static String processDecryptLong(String data, String key, boolean isPublicKey) {
        return processLong(data, key, false, isPublicKey);
    }

    /**
     * isEncrypt selects the cipher mode, how the input is decoded and how chunks are sized;
     * isPublicKey selects X.509 or PKCS#8 parsing of the same key bytes.
     */
    private static String processLong(String data, String key, boolean isEncrypt, boolean isPublicKey) {
        // 获得动作
        final int opmode = isEncrypt ? Cipher.ENCRYPT_MODE
                : Cipher.DECRYPT_MODE;
        try {
            byte[] keyBytes = Base64Codec.decode(key);
            // 加密时取原文字节，解密时取Base64解码后的密文
            byte[] plainBytes = isEncrypt ? data.getBytes("UTF-8") : Base64Codec.decode(data);
            // The X.509 spec is built in both cases but only used when isPublicKey is true;
            // otherwise the key bytes are parsed again as PKCS#8.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

            Key k = isPublicKey ? keyFactory.generatePublic(keySpec) : keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));

            // Only public-key decryption names RSA/ECB/PKCS1Padding; the other three combinations
            // use plain "RSA" with the provider defaults.
            Cipher cipher = Cipher.getInstance(isPublicKey && !isEncrypt ?
                                                       "RSA/ECB/PKCS1Padding" :
                                                       "RSA");
            cipher.init(opmode, k);

            // 解密按128字节分段
            int blockSize = isEncrypt ? cipher.getBlockSize() : 128;
            // Encryption splits the plaintext by the block size, or by 50 when that is 0;
            // decryption always splits at 128 bytes.
            int splitLength = isEncrypt ? (blockSize == 0 ? 50 : blockSize) : blockSize;
            // 根据块的长度，计算分段数
            int fragmentNum = isEncrypt ? ((plainBytes.length - 1) / splitLength + 1) : (plainBytes.length / splitLength);

            // 加密缓冲区大小
            int outputBufferSize = fragmentNum
                    * (isEncrypt ? (cipher.getOutputSize(splitLength)) : splitLength);

            // Decryption example: 256 decoded bytes give 256/128 = 2 fragments and a 256-byte
            // buffer. Integer division does not count trailing bytes short of 128, but the last
            // doFinal still takes everything after originIndex.
            byte[] byteBuffer = new byte[outputBufferSize];
            int fragmentIndex = 0;
            int originIndex = 0;
            int bufferIndex = 0;


            for (; fragmentIndex < fragmentNum; fragmentIndex++) {
                // 确定分段长度， 全部长度 | 分段长度,最终块
                int currentSlintLength = isEncrypt ? (fragmentIndex < fragmentNum - 1 ? splitLength : (plainBytes.length - originIndex)) : splitLength;
                // Every fragment except the last uses currentSlintLength; the last always runs to
                // the end of the input.
                int bufferLen = fragmentIndex < fragmentNum - 1 ?
                        cipher.doFinal(plainBytes, originIndex,
                                currentSlintLength, byteBuffer, bufferIndex)
                        :
                        cipher.doFinal(plainBytes, originIndex,
                                plainBytes.length - originIndex, byteBuffer, bufferIndex);

                bufferIndex += bufferLen;
                //分组偏移
                originIndex += currentSlintLength;
            }

            // Decrypted text is shorter than the buffer sized for full blocks, so the zero bytes
            // at its end become NUL characters. trim() strips those, along with any real leading
            // or trailing whitespace.
            return isEncrypt ? new String(Base64Codec.encode(byteBuffer)) : new String(byteBuffer, "UTF-8").trim();
        } catch (Exception e) {
            // Any failure, such as bad Base64Codec input, a wrong key type or bad padding, is
            // handed to LOG.logThrowable and becomes a null result.
            LOG.logThrowable(e);
        }
        return null;
    }
}
