package com.torbedor.web.business.motionsensor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates of the step counter. */
public final class StepDateUtils {
    private StepDateUtils() {
    }

    /** Today in the given pattern, e.g. "yyyy-MM-dd". */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
