/*
 * Wraps a string-to-string map of request parameters with a getter and a setter.
 */
package ralvafen;

import java.util.Map;

public class RequestParams {

	public Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	public static RequestParams parse(String uri) {
		return null;
	}

	public void merge(RequestParams params) {
		
	}
}
