/*
 * Passes the UTF-8 bytes of input, with an RSA KeyFactory and a SHA1WithRSA Signature, to
 * JNISecurity.hash and returns the result Base64-encoded. Any exception is printed and null is
 * returned.
 */
package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.util.JNISecurity;

import java.security.KeyFactory;
import java.security.Signature;

import app.common.Base64Codec;

public class Security {
	public static final String ALGORITHM = "RSA";
	public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	public static String hash(String input) {
		String hash = null;
		try {
			KeyFactory kf = KeyFactory.getInstance(ALGORITHM);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			byte[] encodedMd5 = JNISecurity.hash(signature, kf,
					input.getBytes("utf-8"));
			hash = Base64Codec.encode(encodedMd5);
			return hash;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hash;
	}

}
