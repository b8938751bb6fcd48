/*
 * Immutable name and value pair for query parameters; equality, hash and ordering all use both
 * fields, so sorting orders pairs by name, then by value.
 */
package oauth;

public class NameValuePair implements Comparable<NameValuePair> {

	public final String name;

	public final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Each side is percent-encoded separately, e.g. ("a b", "x*") gives "a%20b=x%2A".
	 */
	public String toEncodedString() {
		return UrlCodec.encode(name).concat("=").concat(UrlCodec.encode(value));
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		if (!(obj instanceof NameValuePair)) {
			return false;
		}

		NameValuePair other = (NameValuePair) obj;
		return other.name.equals(name) && other.value.equals(value);
	}

	@Override
	public int hashCode() {
		return name.hashCode() + value.hashCode();
	}

	@Override
	public int compareTo(NameValuePair other) {
		int keyDiff = name.compareTo(other.name);
		if (keyDiff == 0) {
			return value.compareTo(other.value);
		} else {
			return keyDiff;
		}
	}

}
