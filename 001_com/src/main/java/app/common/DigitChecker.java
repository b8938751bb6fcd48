/*
 * Tests whether a whole string is ASCII digits; an empty string also matches.
 */
package app.common;

import java.util.regex.Pattern;

public class DigitChecker {

    public static Pattern DIGITS_PATTERN = Pattern.compile("[0-9]*");

    public static boolean isDigits(String str) {
        return DIGITS_PATTERN.matcher(str).matches();
    }
}
