/*
 * Replaces delimiter-wrapped keys such as $$NAME$$ in a string with values from a map. Keys are
 * either pulled from the text by extractKeys or supplied by the caller, and each is replaced as
 * literal text with its map value.
 */
package jd;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class PlaceholderUtil {
	
	
	public final static String DELIMITER = "$$";
	
	/**
	 * <p>表达式示例IP:$$DC_SERVER1_IP$$,Key示例:DC_SERVER1_IP</p>
	 * @param expression 待格式化的表达式
	 * @param values 包含Key和Value的Map
	 * @return String
	 */
	public static String replacePlaceholders(String expression, Map<String, String> values) {
		return replacePlaceholders(expression, DELIMITER, values);
	}
	
	/**
	 * <p>替换自定义占位符的值</p>
	 * @param expression 待格式化的表达式
	 * @param delimiter 占位符
	 * @param values 替换值的占位符
	 */
	public static String replacePlaceholders(String expression, String delimiter, Map<String, String> values) {
		Set<String> keys = extractKeys(expression, delimiter);
		String tmpexpr = expression;
		for (String key : keys) {
			// Keys absent from the map leave their placeholders untouched, while a key mapped to
			// null is replaced with an empty string.
			if (!values.containsKey(key)) continue;
			String value = values.get(key);
			if (value == null) {
				value = "";
			}
			// \Q...\E makes the delimiter and key literal in the pattern and quoteReplacement
			// keeps $ and \ in the value literal, so "$$A$$" with A mapped to "$5" becomes "$5".
			tmpexpr = tmpexpr.replaceAll("\\Q" + delimiter + key + delimiter + "\\E", Matcher.quoteReplacement(value));
		}
		return tmpexpr;
	}
	
	
	/**
	 * <p>使用关键字替换表达式中的占位符</p>
	 * @param expression 待格式化的表达式
	 * @param values 包含Key和Value的Map
	 * @param keys 占位符
	 * @return String
	 */
	public static String replacePlaceholders(String expression, Map<String, String> values, Set<String> keys) {
		String tmpexpr = expression;
		for (String key : keys) {
			if (!values.containsKey(key)) continue;
			String value = values.get(key);
			if (value == null) {
				value = "";
			}
			tmpexpr = tmpexpr.replaceAll("\\Q" + DELIMITER + key + DELIMITER + "\\E", Matcher.quoteReplacement(value));
		}
		return tmpexpr;
	}
	
	/**
	 * <p>从表达式提取占位符中的Key</p>
	 * @param expression 表达式
	 * @param delimiter 分隔符
	 */
	public static Set<String> extractKeys(String expression, String delimiter) {
		Set<String> keys = new HashSet<String>();
		int startPos = 0;
		while (startPos < expression.length()) {
			// Delimiters are paired in order: "x$$A$$y$$B$$" gives {A, B}, text between pairs is
			// skipped because the scan resumes after each closing delimiter, an unpaired trailing
			// delimiter is ignored, and "$$$$" gives an empty key.
			int start = expression.indexOf(delimiter, startPos);
			if (start == -1) break;
			int end = expression.indexOf(delimiter, start + delimiter.length());
			if (end == -1) break;
			startPos = end + delimiter.length();
			keys.add(expression.substring(start + delimiter.length(), end));
		}
		return keys;
	}
}
