/*
 * Builds DecimalFormat instances with US symbols, so numbers use "." as the decimal point whatever
 * the device locale.
 */
package jd;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormats {


    public static DecimalFormat forPattern(String pattern) {
        return new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
    }
}
