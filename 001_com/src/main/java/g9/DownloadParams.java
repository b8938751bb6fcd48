/*
 * Serializable bag of download settings: the URL, an enabled flag that starts false, free-form
 * extras and request headers. Both getters return null for absent keys, and DownloadClient reads
 * only the Range header from it.
 */
package g9;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DownloadParams implements Serializable
{
	public static final long serialVersionUID = 5923428928478619075L;
	public String url;
	public static final int MODE_PARTIAL = 1000;
	public static final int MODE_FULL = 1001;
	public boolean enabled;

	/**
	 * Values must themselves be Serializable for the whole object to serialize.
	 */
	public Map<String, Object> extras = new HashMap<String, Object>();

	public Map<String, String> headers = new HashMap<String, String>();

	public DownloadParams()
	{
		enabled = false;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public String getHeader(String key)
	{
		return headers.get(key);
	}

	public void setEnabled(boolean p)
	{
		enabled = p;
	}

	public void putExtra(String key, Object value)
	{
		extras.put(key, value);
	}

	public void putHeader(String key, String value)
	{
		headers.put(key, value);
	}

	public Object getExtra(String key)
	{
		return extras.get(key);
	}
}
