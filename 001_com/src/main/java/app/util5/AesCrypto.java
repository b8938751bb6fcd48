/*
 * AES helpers that pass keys around as base64 strings. Each operation decodes the key, wraps the
 * raw bytes in a SecretKeySpec and runs a Cipher over a string, a byte array or a whole file. The
 * CBC paths reuse the key bytes as the initialization vector, so the matching decrypt method needs
 * only the same base64 key and no separately stored IV. generateKey produces a fresh 128-bit key,
 * and deriveKey turns an arbitrary string into a 16-byte key through KeyDerivation. The two test
 * methods chain key generation, encryption and decryption, and log each result.
 */
package app.util5;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto{
    public final static String ALGORITHM_AES="AES";
    /**
     * Transformation used by every CBC method, so encrypt and decrypt must both use it. PKCS7
     * padding rounds ciphertext up to whole 16-byte blocks: 37 plaintext bytes become 48, and 32
     * become 48 because a full padding block is added.
     */
    public final static String CIPHER_AES_CBC = "AES/CBC/PKCS7Padding";

    /**
     * Used by generateKey and deriveKey. 128 / 8 gives 16 raw key bytes, which is also the block
     * size that the key-derived CBC IV must match.
     */
    public final static int KEY_SIZE_BITS=128;
    public final static int BUFFER_SIZE=1024;

    /**
     * 二进制密钥 --> 密钥
     */
    public static Key toAesKey(byte[] key)throws Exception {
        Key k=new SecretKeySpec(key,"AES");
        return k;
    }

    /**
     * AES解密字符串
     *
     */
    public static String decryptString(String data, String key) throws Exception{
        //base64 --> 密文
        String rst=null;
        // Any failure, such as a wrong key or bad base64, is logged and turned into a null return
        // instead of an exception reaching the caller.
        try {

            // 加密后的密文(BASE64编码格式)
            byte[] encData = BASE64.decode(data);
            // 创建密码器
            Cipher ci = Cipher.getInstance(CIPHER_AES_CBC);
            //创建密钥
            byte[] keyData=BASE64.decode(key);
            Key k=new SecretKeySpec(keyData,ALGORITHM_AES);
            // The IV is the key bytes themselves, as in encryptString. CBC init needs a 16-byte
            // IV, so only 16-byte keys get past init here.
            IvParameterSpec ivParams = new IvParameterSpec(keyData);
            ci.init(Cipher.DECRYPT_MODE, k,ivParams);
            // 解密后的明文
            byte[] decData=ci.doFinal(encData);
            // 转换成字符串
            String plainData=new String(decData);
            rst = plainData;
        } catch (Exception e) {
            LOG.e(e);
        }
        return rst;
    }

    /**
     * Uses the bare "AES" transformation with no IV, so the provider's default mode and padding
     * apply rather than the CBC setup that encryptBytes uses.
     */
    public static byte[] decryptBytes(byte[] data, String key) throws Exception{
        //base64密钥  --> 二进制密钥
        byte[] rawKey=BASE64.decode(key);
        //二进制密钥  --> key
        Key k=toAesKey(rawKey);
        SecretKeySpec skeySpec = new SecretKeySpec(k.getEncoded(), ALGORITHM_AES);
        //创建密码器
        Cipher cipher=Cipher.getInstance(ALGORITHM_AES);
        //初始化
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(data);
    }

    /**
     * Inverse of encryptBytes: the same key, the same key-derived IV and the same CBC/PKCS7
     * transformation, so decryptBytesCbc(encryptBytes(d, key), key) gives back d.
     */
    public static byte[] decryptBytesCbc(byte[] data, String key)throws Exception{
        //base64密钥  --> 二进制密钥
        byte[] rawKey=BASE64.decode(key);
        //二进制密钥  --> key
        Key k=toAesKey(rawKey);
        SecretKeySpec skeySpec = new SecretKeySpec(k.getEncoded(), ALGORITHM_AES);
        //密钥指定初始向量
        IvParameterSpec ivspec = new IvParameterSpec(k.getEncoded());
        //创建密码器
        Cipher cipher=Cipher.getInstance(CIPHER_AES_CBC);
        //初始化
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
        return cipher.doFinal(data);
    }

    /**
     * Decrypts a file into out. Returns false when the source is missing or is not a regular file,
     * or when any later step throws; the error is logged, never raised.
     */
    public static boolean decryptFile(String key,String fileName,String out){
        File file=new File(fileName);
        File outFile=new File(out);
        InputStream in=null;
        OutputStream os=null;
        try{
            if(!file.exists()||!file.isFile()){
                return false;
            }
            if(!outFile.getParentFile().exists()){
                outFile.getParentFile().mkdirs();
            }
            outFile.createNewFile();
            in=new FileInputStream(file);
            os=new FileOutputStream(outFile);
            //base64密钥  --> 二进制密钥
            byte[] rawKey=BASE64.decode(key);
            //二进制密钥  --> key
            Key k=toAesKey(rawKey);
            SecretKeySpec skeySpec = new SecretKeySpec(k.getEncoded(), ALGORITHM_AES);
            IvParameterSpec ivspec = new IvParameterSpec(k.getEncoded());
            Cipher cipher=Cipher.getInstance(CIPHER_AES_CBC);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec,ivspec);
            //解密数据
            CipherOutputStream cout=new CipherOutputStream(os,cipher);
            // Each chunk is pushed through the cipher. CipherOutputStream writes plaintext as
            // whole blocks become available and holds back the last block until the stream is
            // closed.
            int size=-1;
            byte b[]=new byte[BUFFER_SIZE];
            while((size=in.read(b))!=-1){
                cout.write(b,0,size);
                cout.flush();
            }
            // Closing the cipher stream runs doFinal, which writes the final block with its
            // padding removed. The output file is incomplete until this call.
            cout.close();
            os.close();
            in.close();
            return true;
        }catch(FileNotFoundException e){
            LOG.e(e);
        }catch(IOException e){
            LOG.e(e);
        }catch(Exception e){
            LOG.e(e);
        }finally{
            try{
                in.close();
            }catch(Exception e){
                LOG.e(e);
            }
            try{
                os.close();
            }catch(Exception e){
                LOG.e(e);
            }
        }
        return false;
    }

    /**
     * AES加密字符串
     *
     */
    public static String encryptString(String data, String key)throws Exception{
        String rst = null;
        byte[] srcData = data.getBytes("UTF-8");
        byte[] rawKey = BASE64.decode(key);
        //二进制密钥 --> key
        Key k = toAesKey(rawKey);
        SecretKeySpec skeySpec = new SecretKeySpec(k.getEncoded(), ALGORITHM_AES);
        // Because the IV comes from the key, the same data and key always yield the same
        // ciphertext, and decryptString needs nothing but the key.
        IvParameterSpec ivspec = new IvParameterSpec(k.getEncoded());
        // 创建密码器
        Cipher ci = Cipher.getInstance(CIPHER_AES_CBC);
        // 初始化
        ci.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
        //加密操作
        byte[] encData = ci.doFinal(srcData);
        // 转成字符串base64
        rst = BASE64.encode(encData);

        return rst;
    }

    public static byte[] encryptBytes(byte[] data, String key)throws Exception{
        byte[] rawKey = BASE64.decode(key);
        //二进制密钥 --> key
        Key k = toAesKey(rawKey);
        SecretKeySpec skeySpec = new SecretKeySpec(k.getEncoded(), ALGORITHM_AES);
        IvParameterSpec ivspec = new IvParameterSpec(k.getEncoded());
        // 创建密码器
        Cipher ci = Cipher.getInstance(CIPHER_AES_CBC);
        // 初始化
        ci.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
        return ci.doFinal(data);
    }

    /**
     * Encrypts a file into out. It returns false only when the source is missing or not a regular
     * file; unlike decryptFile, I/O and cipher errors propagate to the caller.
     */
    public static boolean encryptFile(String key,String fileName,String out)throws Exception{
        File file=new File(fileName);
        File outFile=new File(out);
        if(!file.exists()||!file.isFile()){
            return false;
        }
        if(!outFile.getParentFile().exists()){
            outFile.getParentFile().mkdirs();
        }
        outFile.createNewFile();
        // The input is opened before the try, so a failure to open it throws without reaching the
        // cleanup below.
        InputStream in=new FileInputStream(file);
        OutputStream os=null;
        try{
            os=new FileOutputStream(outFile);

            byte[] rawKey = BASE64.decode(key);
            //二进制密钥 --> key
            Key k = toAesKey(rawKey);
            SecretKeySpec skeySpec = new SecretKeySpec(k.getEncoded(), ALGORITHM_AES);
            IvParameterSpec ivspec = new IvParameterSpec(k.getEncoded());
            Cipher cipher=Cipher.getInstance(CIPHER_AES_CBC);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec,ivspec);
            //加密数据
            CipherInputStream cin=new CipherInputStream(in,cipher);
            int size=-1;
            byte b[]=new byte[BUFFER_SIZE];
            // Reading pulls plaintext through the cipher, so each chunk is already ciphertext.
            // Chunk lengths can differ from the buffer size, and the last read carries the padded
            // final block.
            while((size=cin.read(b))!=-1){
                os.write(b,0,size);
                os.flush();
            }
            os.close();
            cin.close();
            in.close();

            return true;
        }finally{
            // The nested finally still closes os if closing in throws. The null check covers a
            // failure while opening os.
            try{
                in.close();
            }finally{
                if(os!=null){
                    os.close();
                }
            }
        }
    }

    /**
     * 产生密钥.对称密钥使用base64字符串格式表示.
     * 产生的是128位密钥，即为16字节.
     */
    public static String generateKey() {
        // Returns the base64 form of a random 128-bit key, or a key derived from a fixed string
        // when the platform has no AES KeyGenerator.
        String key = null;
        try {
            //AES算法产生密钥生成器
            KeyGenerator keyGen = KeyGenerator.getInstance(ALGORITHM_AES);
            keyGen.init(KEY_SIZE_BITS);
            //产生密钥
            SecretKey secretKey = keyGen.generateKey();
            byte[] rawKey = secretKey.getEncoded();
            key = BASE64.encode(rawKey);
        } catch(NoSuchAlgorithmException e) {
            LOG.e(e);
            key = deriveKey("dddddddd");    // 生成失败时使用备用密钥
        }
        return key;
    }

    /**
     * 将原始字符串派生为16字节的对称密钥，以base64字符串表示
     */
    public static String deriveKey(String rawKeyData) {
        try {
            // Requests KEY_SIZE_BITS / 8 = 16 bytes from KeyDerivation, derived from the string's
            // bytes in the platform default charset.
            byte[] keyBytes = KeyDerivation.deriveKeyBytes(rawKeyData.getBytes(), KEY_SIZE_BITS/8);
            return BASE64.encode(keyBytes);
        } catch (Exception e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * Round trip over files in the work directory: generate a key, encrypt one file, log the key
     * wrapped with an embedded RSA public key, then decrypt into a third file.
     */
    public static void testFileEncryption() {
        try {
            String fintText = PATH.getWorkDir() + "mtmp.zip";
            String encryptText = PATH.getWorkDir() + "menc.zip";
            String decryptText = PATH.getWorkDir() + "resutl.zip";
            String key = AesCrypto.generateKey();
            LOG.d("aes2 encryptTest key: " + key);
            LOG.d("aes2 encryptTest encryptFlag: " + AesCrypto.encryptFile(key, fintText, encryptText));
            LOG.d("aes2 encryptTest encryptKey: " + RsaUtil.encryptWithPublicKey(key, "MIGfMA0GCSiCGDb2GZCMNQDDF7KYUOFCaWSPjYPwVM2Qb/j9odU8TYlZkGuES3VbGqtTQ+P+Cs+zO3mwwKWEkJUH2hRJ+IrqeCJCK4tLGjYwkoaXPobq4RNxH/WITnLq4vNxuXBjj2HhREX6TppdEs0txalNCI4AiMDlAGTRJrJh74X90sfnH0OTnevi/uDENCp2SUELXYastTuiTkRSDQCK"));
            LOG.d("aes2 encryptTest decryptKey: " + key);
            LOG.d("aes2 encryptTest decryptFlag: " + AesCrypto.decryptFile(key, encryptText, decryptText));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Round trip over a fixed string. The last logged value equals encStr when it succeeds, since
     * both calls share one key and therefore one IV.
     */
    public static void testStringEncryption() {
        String encStr = "were949erdvdlksdfas/sdfsd333dgdfgsdfs";
        try {
            String key = AesCrypto.generateKey();
            LOG.d("aes2 encryptStrTest key: " + key);
            String base64Str = AesCrypto.encryptString(encStr, key);
            LOG.d("aes2 encryptStrTest encryptStr: " + base64Str);
            String decryptStr = AesCrypto.decryptString(base64Str, key);
            LOG.d("aes2 encryptStrTest decryptStr: " + decryptStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
