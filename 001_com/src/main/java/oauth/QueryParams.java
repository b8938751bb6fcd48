/*
 * Ordered list of name and value pairs that renders as an encoded query string or appends one to a
 * URL. Duplicates are kept, and order stays insertion order unless sorted() is used.
 */
package oauth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QueryParams {

	public final List<NameValuePair> params;

	public static final char QUESTION_MARK = '?';

	public static final String EMPTY = "";

	public static final String EQUALS = "=";

	public static final String AMPERSAND = "&";

	public QueryParams() {
		this.params = new ArrayList<NameValuePair>();
	}

	public QueryParams(Map<String, String> params) {
		this();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			this.params.add(new NameValuePair(entry.getKey(), entry.getValue()));
		}
	}

	public QueryParams(List<NameValuePair> original) {
		this.params = new ArrayList<NameValuePair>(original);
	}

	public void add(String key, String value) {
		this.params.add(new NameValuePair(key, value));
	}

	public void addAll(QueryParams other) {
		this.params.addAll(other.params);
	}

	/**
	 * Returns a sorted copy; the order of this object is left as it was.
	 */
	public QueryParams sorted() {
		QueryParams result = new QueryParams(params);
		Collections.sort(result.params);
		return result;
	}

	public boolean contains(NameValuePair param) {
		return params.contains(param);
	}

	public int size() {
		return params.size();
	}

	/**
	 * Encodes the already encoded query a second time, so "&", "=" and "%" become "%26", "%3D" and
	 * "%25".
	 */
	public String encodedQuery() {
		return UrlCodec.encode(buildQuery());
	}

	public String appendTo(String url) {
		if (url == null) {
			throw new IllegalArgumentException("Cannot append to null URL");
		}
		String queryString = buildQuery();
		if (queryString.equals(EMPTY)) {
			return url;
		}
		return url + (url.indexOf(QUESTION_MARK) != -1 ? AMPERSAND : QUESTION_MARK) + queryString;
	}

	public String buildQuery() {
		if (params.size() == 0) {
			return "";
		}
		StringBuilder queryBuilder = new StringBuilder();

		for (NameValuePair nvp : params) {
			queryBuilder.append('&').append(nvp.toEncodedString());
		}
		// Each pair is prefixed with "&" and the first character is dropped, giving "a=1&b=2" for
		// two pairs.
		return queryBuilder.toString().substring(1);
	}

	public void parseQuery(String query) {
		if (query != null && query.length() > 0) {
			for (String param : query.split(AMPERSAND)) {
				// A segment without "=" becomes a pair with an empty value; only the text between
				// the first and second "=" is used as the value.
				String[] pair = param.split(EQUALS);
				String key = UrlCodec.decode(pair[0]);
				String value = "";
				if (pair.length > 1) {
					value = UrlCodec.decode(pair[1]);
				}
				params.add(new NameValuePair(key, value));
			}
		}
	}
}
