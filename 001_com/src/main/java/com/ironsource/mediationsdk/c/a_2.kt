package com.ironsource.mediationsdk.c

import com.ironsource.mediationsdk.logger.IronLog

object a_2 {
    /**
     * Checks if an object is not null, and if it is null, logs an error message.
     * Returns true if the object is not null, false otherwise.
     *
     * @param obj The object to check
     * @param errorMessage The error message to log if the object is null
     */
    @JvmStatic
    @JvmOverloads
    fun a(obj: Any?, errorMessage: String): Boolean {
        // A null object logs the message at API level; a non-null one logs nothing.
        if (obj == null) {
            IronLog.API.error(errorMessage)
        }
        // The result tells callers whether to continue, so they can return early without logging
        // again.
        return obj != null
    }
}
