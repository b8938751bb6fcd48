package vellelor.utility;

import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes the bytes of a URL that a URI cannot carry as they are: every character outside
 * printable ASCII, and the space, are written as %XX of their UTF-8 bytes. Slashes, colons, '#'
 * and '%' stay, so a path or an already encoded URL keeps its structure.
 */
public final class UrlEncoder {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String Utf8Encode(String url) throws UnsupportedEncodingException {
		if (url == null)
			return null;
		StringBuilder sb = new StringBuilder(url.length() + 16);
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > 0x20 && c < 0x7F) {
				sb.append(c);
				continue;
			}
			int end = i + 1;
			// a surrogate pair is one character in UTF-8
			if (Character.isHighSurrogate(c) && end < url.length())
				end++;
			byte[] bytes = url.substring(i, end).getBytes("UTF-8");
			for (byte b : bytes) {
				sb.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
			}
			i = end - 1;
		}
		return sb.toString();
	}
}
