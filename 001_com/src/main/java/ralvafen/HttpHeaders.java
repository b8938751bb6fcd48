/*
 * Holds HTTP header name/value pairs in a hash map. Lookups are exact and case-sensitive, and
 * putting an existing name replaces its value.
 */
package ralvafen;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HttpHeaders {

	public Map<String, String> headers;
	
	public HttpHeaders() {
		headers = new HashMap<String, String>();
	}

	public void put(String name, String value) {
		headers.put(name, value);
	}

	public Collection<Entry<String, String>> getEntries() {
		// Returns the map's live entry view, so callers iterating it see later puts;
		// RequestContext and UploadHandler scan it to match names ignoring case.
		return headers.entrySet();
	}

	public boolean hasHeader(String name){
		return headers.containsKey(name);
	}
	
	public String toString(){
		String str = "HttpHeadersCollection...\n";
		Set<Entry<String, String>> entrySet = headers.entrySet();
		for (Entry<String, String> entry : entrySet) {
			str += entry.getKey() + ": " + entry.getValue() + "\n";
		}
		return str;
	}

	/**
	 * 查看提定的头
	 */
	public String getHeader(String headerName) {

		return headers.get(headerName);
	}

	/**
	 * 查看头Values
	 */
	public Collection<String> getValues() {

		return headers.values();
	}

	/**
	 * 查看所有的头key
	 */
	public Collection<String> getNames() {

		return headers.keySet();
	}
}
