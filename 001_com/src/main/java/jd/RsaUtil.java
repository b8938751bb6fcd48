/*
 * RSA helpers that take keys as Base64 strings, public keys in X.509 encoding and private keys in
 * PKCS#8, and run them through the JCA KeyFactory, Signature and Cipher classes. The single-block
 * methods handle one RSA block; the two text methods split data into chunks sized for 128-byte
 * blocks, the block size of the 1024-bit keys generateKeyPairs creates. Generated keys come back
 * in a map under KEY_PUBLIC and KEY_PRIVATE, which getPublicKeyString and getPrivateKeyString turn
 * into the Base64 form the other methods accept. Methods declared to throw pass failures on; the
 * text methods print them and return null.
 */
package jd;

import app.common.Base64Codec;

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

public abstract class RsaUtil {
	/**
	 * 编码方式
	 */
	public final static String KEY_ALGORITHM = "RSA";
	/**
	 * 签名算法
	 */
	public final static String SIGNATURE_ALGORITHM = "MD5withRSA";
	/**
	 * 公钥
	 */
	public final static String KEY_PUBLIC = "RSAPublicKey";
	
	/**
	 * 私钥
	 */
	public final static String KEY_PRIVATE = "RSAPrivateKey";
	
	
	/**
	 * 使用RSA公钥进行校验
	 * @param data 数据
	 * @param publicKeyStr 公钥字符串
	 * @param sign 签名 
	 * @return
	 * @throws Exception
	 */
	public static boolean verifySignature(byte[] data, String publicKeyStr, String sign) throws Exception {
		// Returns false when the signature does not match; a malformed key or an unknown algorithm
		// throws instead.
		byte[] bytesKey = Base64Codec.decode(publicKeyStr);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytesKey);
		KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
		PublicKey publicKey = factory.generatePublic(keySpec);
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(publicKey);
		signature.update(data);
		return signature.verify(Base64Codec.decode(sign));
	}
	
	
	/**
	 * 使用RSA私钥对数据做签名
	 * @param data 数据
	 * @param privateKeyStr 私钥字符串
	 * @return
	 * @throws Exception
	 */
	public static String signData(byte[] data, String privateKeyStr) throws Exception {
		byte[] bytesKey = Base64Codec.decode(privateKeyStr);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytesKey);
		KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
		PrivateKey privateKey = factory.generatePrivate(keySpec);
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(privateKey);
		signature.update(data);
		// The raw signature is as long as the key modulus, 128 bytes for a 1024-bit key, before
		// Base64 encoding.
		return Base64Codec.encode(signature.sign());
	}
	
	
	/**
	 * 使用公钥加密数据
	 * @param data 数据
	 * @param publicKeyStr 公钥字符串
	 * @return
	 * @throws Exception
	 */
	public static byte[] encryptWithPublicKey(byte[] data, String publicKeyStr) throws Exception {
		byte[] bytesKey = Base64Codec.decode(publicKeyStr);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytesKey);
		KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
		PublicKey publicKey = factory.generatePublic(keySpec);
		// PKCS#1 v1.5 padding takes 11 bytes per block, so with a 1024-bit key data may be at most
		// 128 − 11 = 117 bytes.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}
	
	
	/**
	 * 使用私钥加密
	 * @param data 数据
	 * @param privateKeyStr 私钥字符串
	 * @return
	 * @throws Exception
	 */
	public static byte[] encryptWithPrivateKey(byte[] data, String privateKeyStr) throws Exception {
		byte[] bytesKey = Base64Codec.decode(privateKeyStr);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytesKey);
		KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
		PrivateKey privateKey = factory.generatePrivate(keySpec);
		// The transformation is just "RSA", so mode and padding are the provider's default for
		// that name, unlike the public-key methods, which name PKCS1Padding.
		Cipher cipher = Cipher.getInstance(factory.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}
	
	
	/**
	 * 使用私钥加密数据(支持长文本)
	 * @param data 数据
	 * @param privateKeyStr 私钥字符串
	 * @return
	 */
	public static String encryptTextWithPrivateKey(String data, String privateKeyStr) {
		try {
			byte[] bytesKey = Base64Codec.decode(privateKeyStr);
			byte[] dataBuffer = data.getBytes("UTF-8");
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytesKey);
			KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
			PrivateKey privateKey = factory.generatePrivate(keySpec);
			Cipher cipher = Cipher.getInstance(factory.getAlgorithm());
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);	
			// Chunks of 100 bytes, rounded up: 250 bytes give (249 / 100) + 1 = 3 chunks of 100,
			// 100 and 50 bytes; empty input still gives (−1 / 100) + 1 = 1 chunk.
			int blockCount = ((dataBuffer.length - 1) / 100) + 1;
			// Reserves 128 bytes per encrypted chunk, 384 for the example above; a key with larger
			// blocks does not fit, so doFinal throws and null is returned.
			byte[] encryptBuffer = new byte[blockCount * 128];
			for (int i = 0, srcOffset = 0, destOffset = 0; i < blockCount; i++) {
				if (i < blockCount -1) {
					// doFinal returns the number of bytes it wrote, which moves the output
					// position one block along; the last block's count is not needed because
					// nothing follows it.
					destOffset += cipher.doFinal(dataBuffer, srcOffset, 100, encryptBuffer, destOffset);
					srcOffset += 100;
				}
				else {
					cipher.doFinal(dataBuffer, srcOffset, dataBuffer.length - srcOffset, encryptBuffer, destOffset);
				}
			}
			return Base64Codec.encode(encryptBuffer);		
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;		
	}
	
	
	
	/**
	 * 使用公钥解密ciphertext(支持长文本)
	 * @param ciphertext 密文
	 * @param privateKeyStr 公钥字符串
	 * @return
	 */
	public static String decryptTextWithPublicKey(String ciphertext, String privateKeyStr) {
		try {
			byte[] dataBuffer = Base64Codec.decode(ciphertext);
			byte[] bytesKey = Base64Codec.decode(privateKeyStr);
			// privateKeyStr is parsed as an X.509 public key, the counterpart of the private key
			// used by encryptTextWithPrivateKey.
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytesKey);
			KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
			PublicKey publicKey = factory.generatePublic(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			// Whole 128-byte blocks are counted: 384 bytes give 3; input under 128 bytes gives 0
			// blocks and an empty string, and any remainder goes with the last block, so 130 bytes
			// reach one doFinal, which throws.
			int blockCount = dataBuffer.length / 128;
			byte[] decryptBuffer = new byte[blockCount * 128];
			for (int i = 0, offset = 0, destOffset = 0; i < blockCount; i++) {
				if (i < blockCount -1) 
				{
					destOffset += cipher.doFinal(dataBuffer, offset, 128, decryptBuffer, destOffset);
					offset += 128;
				}
				else {
					destOffset += cipher.doFinal(dataBuffer, offset, dataBuffer.length - offset, decryptBuffer, destOffset);				
				}
			}
			// The buffer is sized for full blocks but decrypted blocks are shorter, so its tail
			// stays zero; trim removes those zero chars along with any leading or trailing
			// whitespace of the text itself.
			return new String(decryptBuffer, "UTF-8").trim();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 使用公钥解密ciphertext
	 * @param ciphertext 密文
	 * @param privateKeyStr 公钥字符串
	 * @return
	 * @throws Exception
	 */
	public static byte[] decryptWithPublicKey(byte[] ciphertext, String privateKeyStr) throws Exception {
		byte[] bytesKey = Base64Codec.decode(privateKeyStr);
		// Decrypts exactly one block; as above, privateKeyStr holds a Base64 X.509 public key.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytesKey);
		KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
		PublicKey publicKey = factory.generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		return cipher.doFinal(ciphertext);
	}
	
	
	/**
	 * 获取Base64编码的公钥字符串
	 * @param keys
	 * @return
	 * @throws Exception
	 */
	public static String getPublicKeyString(Map<String, Object> keys) throws Exception {
		// A missing entry casts to null, so getEncoded throws NullPointerException; an RSA public
		// key encodes as X.509, which the public-key methods parse.
		Key key = (Key)keys.get(KEY_PUBLIC);
		return Base64Codec.encode(key.getEncoded());
	}
	
	
	/**
	 * 使用私钥解密ciphertext
	 * @param ciphertext 密文
	 * @param privateKeyStr 私钥字符串
	 * @return
	 * @throws Exception
	 */
	public static byte[] decryptWithPrivateKey(byte[] ciphertext, String privateKeyStr) throws Exception {
		byte[] bytesKey = Base64Codec.decode(privateKeyStr);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytesKey);
		KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
		PrivateKey privateKey = factory.generatePrivate(keySpec);
		// Like encryptWithPrivateKey, the bare "RSA" transformation leaves padding to the provider
		// default.
		Cipher cipher = Cipher.getInstance(factory.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(ciphertext);
	}
	
	/**
	 * 获取Base64编码的私钥字符串
	 * @param keys
	 * @return
	 * @throws Exception
	 */
	public static String getPrivateKeyString(Map<String, Object> keys) throws Exception {
		Key key = (Key)keys.get(KEY_PRIVATE);
		// The private key encodes as PKCS#8, the format signData and the private-key cipher
		// methods expect.
		return Base64Codec.encode(key.getEncoded());
	}
	
	
	/**
	 * 初始化生产RSA密钥对
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> generateKeyPairs() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		// A 1024-bit modulus gives 128-byte blocks, which matches the block arithmetic of the two
		// text methods.
		generator.initialize(1024);
		KeyPair keyPair = generator.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey)keyPair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey)keyPair.getPrivate();
		Map<String, Object> keys = new HashMap<String, Object>(2);
		keys.put(KEY_PUBLIC, publicKey);
		keys.put(KEY_PRIVATE, privateKey);
	    return keys;
	}
}
