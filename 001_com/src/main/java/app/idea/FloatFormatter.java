/*
 * Truncates the float toward zero at the seventh decimal place, converts the result back to a
 * float and returns String.valueOf of it.
 */
package app.idea;

import java.math.BigDecimal;

public class FloatFormatter {

	public static String format(float value) {
		return String.valueOf(new BigDecimal(value).setScale(7, BigDecimal.ROUND_DOWN).floatValue());
	}
}
