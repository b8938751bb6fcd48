/*
 * Turns a string map into 'key=value' pairs joined by '&', skipping null entries, empty keys or
 * values, and the excluded key; only values are URL-encoded.
 */
package dorrinex;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class UrlParams {

	public static final String buildQueryString(final Map<String, String> p_parameters, String excludeKey) {
		String result = "";
		StringBuilder sb = new StringBuilder(10);
		sb.setLength(0);
		Iterator<Entry<String, String>> it = p_parameters.entrySet().iterator();
		Entry<String, String> item = null;
		while (it.hasNext()) {
			item = it.next();
			if (item == null) {
				continue;
			}

			String key = item.getKey();
			String value = item.getValue();

			// 过滤掉 不需要添加到参数列表里面的key
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || key.equals(excludeKey)) {
				continue;
			}

			sb.append(item.getKey() + "=" + URLEncoder.encode(item.getValue()) + "&");
		}
		result = sb.toString();
		if (result.length() < 1) {
			return "";
		}
		// Drops the trailing '&': {a=1, b=''} builds 'a=1&' and returns 'a=1', and a map with no
		// usable pairs returns an empty string.
		return result.substring(0, result.length() - 1);
	}

}
