/*
 * Serializable holder for two strings filled by the constructor; both fields are public and can be
 * changed later.
 */
package account;

import java.io.Serializable;

/**
 * 字符串对象
 */
public class StringPair implements Serializable {
	public static final long serialVersionUID = -8832267915513843845L;

	public String first;
	
	public String second;
	
	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}
	
}
