/*
 * Computes MD5 digests of strings, byte arrays, streams and files, and converts between bytes and
 * hex text. The hex helpers differ in case: bytesToHex, encodeHex and md5 give uppercase, while
 * bytesToHexFormatted, and so md5Hex, and md5Lower give lowercase. Failures come back as return
 * values rather than exceptions (null, an empty string or a null digest, depending on the method).
 * Strings are hashed through getBytes(), which uses the platform default charset.
 */
package app.common;

import com.torbedor.iReader.tools.LOG;

import app.util2.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
	public final static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	// uppercase hex encoding
	public static String bytesToHex(byte[] bt) {
		final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		final char[] chars = new char[bt.length * 2];

		int i = 0;
		for (byte b : bt) {
			// >>> binds tighter than &, and the byte is widened to int first; e.g. 0xAB (-85)
			// becomes 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, and & 0xf leaves 0xA.
			chars[i++] = HEX[b >>> 4 & 0xf];
			chars[i++] = HEX[b & 0xf];
		}

		return new String(chars);
	}

	/**
	 * Reads the stream to its end through a DigestInputStream and returns uppercase hex, or null
	 * on any exception; it closes both streams, so the caller must not use is afterwards.
	 */
	public static String md5OfStream(final InputStream is) {
		DigestInputStream dis = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			dis = new DigestInputStream(is, md);
			byte[] buf = new byte[256 * 1024];
			
			while(dis.read(buf) > 0) {
				// do nothing, just fill the MessageDigest
			}
			
			return bytesToHex(dis.getMessageDigest().digest());
		} catch (Exception e) {
			// do nothing
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
				// do nothing
			}
			try {
				is.close();
			} catch (Exception e) {
				// do nothing
			}
		}
		return null;
	}

	/**
	 * Each pair of hex digits becomes one byte, with byteValue keeping the low 8 bits, so "FF"
	 * gives -1. An odd length makes the final substring(i, i + 2) throw.
	 */
	public static byte[] hexToBytes(String hex) {
		StringBuffer hexString = new StringBuffer(hex);
		byte[] bytes = new byte[hexString.length() / 2];

		for (int i = 0; i < hexString.length(); i += 2) {
			BigInteger bd = new BigInteger( hexString.substring(i, i + 2), 16);
			bytes[i / 2] = bd.byteValue();
		}
		return bytes;
	}

	/**
	 * get md5 hex
	 */
	public static String md5Hex(String text) {
		// Text that StringUtil.isEmpty accepts yields "" without hashing.
		if (StringUtil.isEmpty(text)) {
			return "";
		}
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
		md5.update(text.getBytes());
		return bytesToHexFormatted(md5.digest());
	}

	public static String md5Hex(byte[] data) {
		// A null array gives null, but a missing MD5 algorithm gives "", so callers must check for
		// both.
		if (data == null) {
			return null;
		}
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
		md5.update(data);
		return bytesToHexFormatted(md5.digest());
	}

	/**
	 * Raw 16-byte digest, or null when text is null or MD5 is unavailable.
	 */
	public static byte[] md5Bytes(String text) {
		if (text == null) {
			return null;
		}
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		md5.update(text.getBytes());
		return md5.digest();
	}

	public static String bytesToHexFormatted(byte[] buf) {

		StringBuffer strBuf = new StringBuffer();

		for (int i = 0; i < buf.length; i++) {
			// %02x formats a negative byte as its unsigned value, e.g. -1 becomes "ff", so each
			// byte always adds exactly two lowercase digits.
			strBuf.append(String.format("%02x", buf[i]));
		}
		return strBuf.toString();
	}

	/**
	 * MD5 of the string as lowercase hex, or "" on failure
	 */
	public static final String md5Lower(String md5) {
		String s =  "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(md5.getBytes());
			// encodeHex produces uppercase, so lowering it gives the same text as
			// bytesToHexFormatted.
			s =  encodeHex(md.digest()).toLowerCase();
		} catch (Exception e) {
			LOG.error("log", e.getMessage());
		}
		return s;
	}

	public static final String encodeHex(byte[] bytes) {
		final StringBuilder buf = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xf0 before >>> 4 keeps the index within 0..15 despite sign extension.
			buf.append(hexDigits[(bytes[i] & 0xf0) >>> 4])
			.append(hexDigits[bytes[i] & 0x0f]);
		}
		return buf.toString();
	}

	/**
	 * Uppercase hex of the MD5; any exception, including one from a null s, gives null.
	 */
	public static final String md5(String s) {
		
		char md5String[] = null;
		try {
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			md5String = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte b = md[i];
				md5String[k++] = hexDigits[b >>> 4 & 0xf];
				md5String[k++] = hexDigits[b & 0xf];
			}
		} catch (Exception e) {
			LOG.error("log",e.getMessage());
			return null;
		}
		
		return new String(md5String);
	}


	public static byte[] md5OfFile(File file) {
		byte[] digest = null;
		MessageDigest m;
		FileInputStream fis = null;
		try {
			m = MessageDigest.getInstance("md5");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			// Hashes the file in 1 KB chunks until read returns -1, giving the raw digest, or null
			// if the file cannot be opened or read.
			while ((len = fis.read(buffer)) > -1) {
				m.update(buffer, 0, len);
			}
			digest = m.digest();
		} catch (NoSuchAlgorithmException e) {
			LOG.error("log", e.getMessage());
		} catch (FileNotFoundException e) {
			LOG.error("log", e.getMessage());
		} catch (IOException e) {
			LOG.error("log", e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					LOG.error("log", e.getMessage());
				}
			}
		}
		return digest;
	}

}
