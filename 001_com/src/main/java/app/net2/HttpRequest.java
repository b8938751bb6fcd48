/*
 * Mutable holder for one GET request's URL, query parameters, headers, extras, timeout and retry
 * count, read by HttpClient. The three maps are created lazily by the add methods, so their
 * getters return null until something is added.
 */
package app.net2;

import androidx.collection.ArrayMap;

public class HttpRequest {

	public ArrayMap<String, String> queryParams;
	public ArrayMap<String, String> headers;
	public ArrayMap<String, String> extras;

	public String url;
	/**
	 * Milliseconds, used by HttpClient for both connect and read timeouts; 0 until set.
	 */
	public int timeout;
	/**
	 * Extra attempts after the first; the default 0 means a single attempt.
	 */
	public int retryCount;
	
	public HttpRequest(String url) {
		super();
		this.url = url;
	}

	public void addExtra(String key, String value) {
		if (extras == null) {
			extras = new ArrayMap<String, String>();
		}
		extras.put(key, value);
	}

	public void addHeader(String key, String value) {
		if (headers == null) {
			headers = new ArrayMap<String, String>();
		}
		headers.put(key, value);
	}

	public void addQueryParam(String key, String value) {
		if (queryParams == null) {
			queryParams = new ArrayMap<String, String>();
		}
		queryParams.put(key, value);
	}

	
	public ArrayMap<String, String> getExtras() {
		return extras;
	}

	public ArrayMap<String, String> getHeaders() {
		return headers;
	}

	public ArrayMap<String, String> getQueryParams() {
		return queryParams;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getUrl() {
		return url;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

}
