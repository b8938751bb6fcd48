/*
 * Percent-encodes and decodes strings in UTF-8, adjusting URLEncoder's form encoding so that
 * spaces become "%20", "*" becomes "%2A" and "~" stays literal.
 */
package oauth;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class UrlCodec {

	public static String CHARSET = "UTF-8";

	public static final Map<String, String> REPLACEMENTS;

	static {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("*", "%2A");
		// URLEncoder writes a space as "+" and a literal "+" as "%2B", so this replacement affects
		// only spaces.
		m.put("+", "%20");
		m.put("%7E", "~");
		REPLACEMENTS = Collections.unmodifiableMap(m);
	}

	public static String encode(String value) {

		if (value == null) {
			throw new IllegalArgumentException("Cannot encode null object");
		}

		String encoded = "";

		try {
			encoded = URLEncoder.encode(value, CHARSET);
			// The three replacements do not overlap, so the HashMap iteration order does not
			// change the result.
			for (Map.Entry<String, String> entry : REPLACEMENTS.entrySet()) {
				encoded = replaceAllLiteral(encoded, entry.getKey(), entry.getValue());
			}
		} catch (UnsupportedEncodingException ignored) {
		}
		return encoded;
	}

	public static String decode(String encoded) {

		if (encoded == null) {
			throw new IllegalArgumentException("Cannot decode null object");
		}

		try {
			return URLDecoder.decode(encoded, CHARSET);
		} catch (UnsupportedEncodingException ignored) {
			return "";
		}
	}

	public static String replaceAllLiteral(String original, String target, String replacement) {
		// Pattern.quote makes the target literal, so "*" and "+" are not read as regex operators;
		// the replacements contain no "$" or "\" and are used as written.
		return original.replaceAll(Pattern.quote(target), replacement);
	}
}
