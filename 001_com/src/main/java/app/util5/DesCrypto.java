/*
 * Encrypts and decrypts with single DES, using a key built from the password's bytes. Two methods
 * use the provider's default "DES" transformation, and the CBC pair uses PKCS5 padding with the
 * password's UTF-8 bytes as the IV. Every method catches failures, logs them and returns null
 * instead of throwing.
 */
package app.util5;

import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.LOG;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES安全编码组件
 */
@Deprecated
public class DesCrypto{

	/**
	 * 加密byte
	 * @param input 原文
	 * @param password 密码
	 * @return 加密后的数据
	 */
	public static byte[] encryptBytesDes(byte[] input, String password) {
		byte[] bytes = null;
		try {
			SecureRandom sr = new SecureRandom();
			// DESKeySpec reads the first 8 bytes of the password, so a password shorter than 8
			// bytes throws here and the method returns null.
			DESKeySpec dks = new DESKeySpec(password.getBytes());
			SecretKeyFactory keyFactory =  SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);
			bytes = cipher.doFinal(input);
		} catch (Throwable t) {
			LOG.e(t);
		}
		return bytes;
	}

	/**
	 * 加密byte，CBC模式，以密码作为IV
	 * @param input 原文
	 * @param password 密码
	 * @return 加密后的数据
	 */
	public static byte[] encryptBytesDesCbc(byte[] input, String password) {
		byte[] bytes = null;
		try {
			DESKeySpec dks = new DESKeySpec(password.getBytes());
			SecretKeyFactory keyFactory =  SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// A DES IV must be exactly 8 bytes, so the password's UTF-8 form must be 8 bytes long
			// or init throws and null is returned; for example, "abcdefgh" works.
			IvParameterSpec iv = new IvParameterSpec(password.getBytes("UTF-8"));
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			bytes = cipher.doFinal(input);
		} catch (Throwable t) {
			LOG.e(t);
		}
		return bytes;
	}

	/**
	 * 加密string
	 * @param input 原文
	 * @param password 密码
	 * @return 加密后的数据
	 */
	public static byte[] encryptStringDes(String input, String password) {
		byte[] bytes = null;
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(password.getBytes());
			SecretKeyFactory keyFactory =  SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);
			// The text is encoded as UTF-8 before encryption, and the result is raw bytes, not
			// BASE64.
			bytes = cipher.doFinal(input.getBytes("UTF-8"));
		} catch (Throwable t) {
			LOG.e(t);
		}
		return bytes;
	}

	/**
	 * 解密BASE64编码的密文，CBC模式，以密码作为IV
	 * @param input 待解密数据
	 * @param password 密码
	 * @return 解密后的数据
	 */
	public static String decryptStringDesCbc(String input, String password) {
		try {
			DESKeySpec dks = new DESKeySpec(password.getBytes());
			SecretKeyFactory keyFactory =  SecretKeyFactory.getInstance("DES"); 
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(password.getBytes("UTF-8"));
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			// Input must be BASE64 text of ciphertext made in CBC mode with the same password, as
			// encryptBytesDesCbc produces, and the plaintext bytes are read as UTF-8.
			return new String(cipher.doFinal(BASE64.decode(input)), "UTF-8");
		} catch (Exception t) {
			LOG.e(t);
			return null;
		}
	}		
}
