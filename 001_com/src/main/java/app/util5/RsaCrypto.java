/*
 * RSA helpers over keys passed as BASE64 strings: private keys as PKCS#8 encodings and public keys
 * as X.509 encodings, the forms that getPrivateKey and getPublicKey produce from the map returned
 * by generateKeyPair. The raw byte methods encrypt or decrypt one block and throw on failure. The
 * String methods split data into chunks and BASE64 the ciphertext, and they log and return null on
 * failure. A string encrypted with one key of a pair is decrypted with the other, for example
 * encryptStringByPrivateKey followed by decryptStringByPublicKey. sign and verify use MD5withRSA
 * over BASE64 signatures.
 */
package app.util5;

import com.torbedor.iReader.tools.BASE64;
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

/**
 * RSA安全编码组件
 *
 */
public abstract class RsaCrypto {
	
	/** * 算法 */
	public static final String ALGORITHM_RSA = "RSA";
	/** * 签名算法 */
	public static final String SIGNATURE_ALGORITHM = "MD5withRSA";
	/**
	 * Map key under which generateKeyPair stores the RSAPublicKey object; getPublicKey reads the
	 * same key.
	 */
	public static final String PUBLIC_KEY_NAME = "RSAPublicKey"; // 公钥
	/**
	 * Map key for the private key object, shared by generateKeyPair and getPrivateKey.
	 */
	public static final String PRIVATE_KEY_NAME = "RSAPrivateKey"; // 私钥

	/***
	 *  使用私钥解密 
	 */
	public static byte[] decryptByPrivateKey(byte[] data, String privateKeyS) throws Exception {
		byte[] keyBytes = BASE64.decode(privateKeyS);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		// Private-key methods use plain "RSA", leaving mode and padding to the provider default,
		// while public-key methods name RSA/ECB/PKCS1Padding; the two sides must resolve to the
		// same padding to interoperate.
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		// Handles a single RSA block, so data larger than one block throws; the String variants
		// below split longer data.
		return cipher.doFinal(data);
	}

	/***
	 *  使用公钥解密
	 */
	public static byte[] decryptByPublicKey(byte[] data, String publicKeyS) throws Exception {
		byte[] keyBytes = BASE64.decode(publicKeyS);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}

	/***
	 * 使用私钥按128字节分段解密BASE64编码的密文
	 */
	@SuppressWarnings("Duplicates")
	public static String decryptStringByPrivateKey(String secretString, String privateKeyS) {
		try {
			byte[] dataBytes = BASE64.decode(secretString);// 解密是用BASE64先解码
			// 128 bytes is one ciphertext block for the 1024-bit keys that generateKeyPair
			// creates; other key sizes need another value.
			int MAX_DECRYPT_BLOCK = 128;
			byte[] keyBytes = BASE64.decode(privateKeyS);// 私钥也解码
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
			PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
			Cipher cipher = Cipher.getInstance(ALGORITHM_RSA);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);

			int inputLen = dataBytes.length;
			int i = 0;

			// The block count comes from integer division: 256 bytes gives num 2. Input under 128
			// bytes gives 0, so the loop is skipped and an empty string is returned.
			int num = (inputLen / MAX_DECRYPT_BLOCK);

			// The buffer is sized for full 128-byte blocks, but a padded block decrypts to fewer
			// than 128 bytes, so unused zero bytes remain at the end.
			byte[] out = new byte[num * MAX_DECRYPT_BLOCK];
			int inputOffset = 0;
			int outputOff = 0;
			// 对数据分段解密
			int dataLen;
			while (i < num) {
				if (i < num - 1) {
					dataLen = MAX_DECRYPT_BLOCK;
					outputOff += cipher.doFinal(dataBytes, inputOffset, dataLen, out, outputOff);
					inputOffset += dataLen;
				} else {
					// The last block takes every remaining byte, so with 256 bytes it covers
					// offsets 128 to 255.
					dataLen = dataBytes.length - inputOffset;
					outputOff += cipher.doFinal(dataBytes, inputOffset, dataLen, out, outputOff);
				}
				i++;
			}
			// trim drops the trailing zero bytes left in the buffer, along with any leading or
			// trailing whitespace of the real plaintext.
			return new String(out, "UTF-8").trim();
		} catch (Exception e) {
			LOG.e(e);
		}
		return null;
	}
	
	/***
	 * 使用公钥按128字节分段解密BASE64编码的密文
	 */
	@SuppressWarnings("Duplicates")
	public static String decryptStringByPublicKey(String secretString, String publicKeyS) {
		try {
			byte[] dataBytes = BASE64.decode(secretString);
			// Uses the same 128-byte blocking as decryptStringByPrivateKey, but with a public key
			// in RSA/ECB/PKCS1Padding.
			int MAX_DECRYPT_BLOCK = 128;
			byte[] keyBytes = BASE64.decode(publicKeyS);
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
			PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, publicKey);

			int inputLen = dataBytes.length;
			int i = 0;

			int num = (inputLen / MAX_DECRYPT_BLOCK);

			byte[] out = new byte[num * MAX_DECRYPT_BLOCK];
			int inputOffset = 0;
			int outputOff = 0;
			int dataLen;
			while (i < num) {
				if (i < num - 1) {
					dataLen = MAX_DECRYPT_BLOCK;
					outputOff += cipher.doFinal(dataBytes, inputOffset, dataLen, out, outputOff);
					inputOffset += dataLen;
				} else {
					dataLen = dataBytes.length - inputOffset;
					outputOff += cipher.doFinal(dataBytes, inputOffset, dataLen, out, outputOff);
				}
				i++;
			}
			return new String(out, "UTF-8").trim();
		} catch (Exception e) {
			LOG.e(e);
		}
		return null;
	}

	/***
	 *  使用私钥加密
	 */
	public static byte[] encryptByPrivateKey(byte[] data, String privateKeyS) throws Exception {
		byte[] keyBytes = BASE64.decode(privateKeyS);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}

	/** * 使用公钥加密 */
	public static byte[] encryptByPublicKey(byte[] data, String publicKeyS) throws Exception {
		byte[] keyBytes = BASE64.decode(publicKeyS);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}

	/**
	 * 使用私钥分段加密字符串，结果为BASE64编码
	 */
	@SuppressWarnings("Duplicates")
	public static String encryptStringByPrivateKey(String secretData, String privateKeyS) {
		try {
			byte[] keyBytes = BASE64.decode(privateKeyS);
			byte[] dataBytes = secretData.getBytes("UTF-8");
	
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = null;
	
			keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
	
			PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
			// 使用私钥进行加密
			Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
			// 指定为加密模式,使用私钥
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			// The input chunk size comes from the cipher's reported block size. When the provider
			// reports 0, chunks of 50 bytes are used, which fits within one block for a 1024-bit
			// key.
			int MAX_ENCRYPT_BLOCK = cipher.getBlockSize();
			if(MAX_ENCRYPT_BLOCK == 0) {
				MAX_ENCRYPT_BLOCK = 50;// 50字节
			}
	
			int inputLen = dataBytes.length;
			int i = 0;
	
			// 分段数
			int num = (inputLen - 1) / MAX_ENCRYPT_BLOCK + 1;
			// num above is a ceiling division: 120 bytes in 50-byte chunks gives (119)/50+1 = 3
			// chunks of 50, 50 and 20, and an empty string still gives 1 chunk of length 0. Each
			// chunk's ciphertext is getOutputSize bytes, 128 for a 1024-bit key, so out holds num
			// full blocks.
			int outL = cipher.getOutputSize(MAX_ENCRYPT_BLOCK);
			int outSize = outL * num;
			byte[] out = new byte[outSize];
	
			int inputOffset = 0;
			int outputOff = 0;
			int dataLen;
			// 对数据分段加密
			while (i < num) {
				if (i < num - 1) {
					dataLen = MAX_ENCRYPT_BLOCK;
					outputOff += cipher.doFinal(dataBytes, inputOffset, dataLen, out, outputOff);
					inputOffset += dataLen;
				} else {
					dataLen = dataBytes.length - inputOffset;
					// The last chunk's byte count is not added to outputOff because nothing is
					// written after it.
					cipher.doFinal(dataBytes, inputOffset, dataLen, out, outputOff);
				}
				i++;
			}
	
			// The whole buffer is BASE64 encoded, so 3 chunks with a 1024-bit key give 384
			// ciphertext bytes, which decryptStringByPublicKey splits back into three 128-byte
			// blocks.
			return new String(BASE64.encode(out));
		} catch (Exception e) {
			LOG.e(e);
		}
		return null;
	}

	/**
	 * 使用公钥分段加密字符串，结果为BASE64编码
	 */
	@SuppressWarnings("Duplicates")
	public static String encryptStringByPublicKey(String secretData, String publicKeyS) {
		try {
			byte[] keyBytes = BASE64.decode(publicKeyS);
			byte[] dataBytes = secretData.getBytes("UTF-8");
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
			PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
			// Uses the provider-default "RSA" transformation, the same one
			// decryptStringByPrivateKey uses to read the result back.
			Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);

			// Same chunk sizing and 50-byte fallback as encryptStringByPrivateKey.
			int MAX_ENCRYPT_BLOCK = cipher.getBlockSize();
			if(MAX_ENCRYPT_BLOCK == 0) {
				MAX_ENCRYPT_BLOCK = 50;// 50字节
			}
		
			int inputLen = dataBytes.length;
			int i = 0;
		
			// 分段数
			int num = (inputLen - 1) / MAX_ENCRYPT_BLOCK + 1;
		
			int outL = cipher.getOutputSize(MAX_ENCRYPT_BLOCK);
			int outSize = outL * num;
			byte[] out = new byte[outSize];
		
			int inputOffset = 0;
			int outputOff = 0;
			int dataLen;
			// 对数据分段加密
			while (i < num) {
				if (i < num - 1) {
					dataLen = MAX_ENCRYPT_BLOCK;
					outputOff += cipher.doFinal(dataBytes, inputOffset, dataLen, out, outputOff);
					inputOffset += dataLen;
				} else {
					dataLen = dataBytes.length - inputOffset;
					cipher.doFinal(dataBytes, inputOffset, dataLen, out, outputOff);
				}
				i++;
			}
		
			return new String(BASE64.encode(out));
		} catch (Exception e) {
			LOG.e(e);
		}
		return null;
	}

	/***
	 * 取得私钥
	 */
	public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {
		// The stored object is cast to Key, and its encoded form, PKCS#8 for an RSA private key,
		// is BASE64 encoded; a map without this entry throws NullPointerException.
		Key key = (Key) keyMap.get(PRIVATE_KEY_NAME);
		return BASE64.encode(key.getEncoded());
	}

	/***
	 * 取得公钥
	 */
	public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
		// Returns the X.509 encoding of the public key in BASE64, the form that encryptByPublicKey
		// and verify parse.
		Key key = (Key) keyMap.get(PUBLIC_KEY_NAME);
		return BASE64.encode(key.getEncoded());
	}

	/** * 初始化密钥 */
	public static Map<String, Object> generateKeyPair() throws Exception {
		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM_RSA);
		// 1024-bit keys give 128-byte ciphertext blocks, the size the String decrypt methods
		// assume.
		keyPairGenerator.initialize(1024);
		KeyPair keyPair = keyPairGenerator.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		Map<String, Object> keyMap = new HashMap<>(2);
		keyMap.put(PUBLIC_KEY_NAME, publicKey);
		keyMap.put(PRIVATE_KEY_NAME, privateKey);
		return keyMap;
	}

	/****
	 *  使用私钥进行数字签名
	 */
	public static String sign(byte[] data, String privateKeyS) throws Exception {
		byte[] keyBytes = BASE64.decode(privateKeyS);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		// Signs all of data with MD5withRSA; verify must use the same algorithm constant.
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(privateKey);
		signature.update(data);
		return BASE64.encode(signature.sign());
	}

	/**** 使用公钥校验数字签名 */
	public static boolean verify(byte[] data, String publicKeyS, String sign) throws Exception {
		byte[] keyBytes = BASE64.decode(publicKeyS);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		java.security.Signature signature = java.security.Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(publicKey);
		signature.update(data);
		// The signature string is BASE64 decoded first; a mismatch returns false, while malformed
		// keys or encodings throw.
		return signature.verify(BASE64.decode(sign));
	}
}
