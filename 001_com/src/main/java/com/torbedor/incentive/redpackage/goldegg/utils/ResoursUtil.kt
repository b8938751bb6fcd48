/*
 * Resolves string, colour and drawable resource ids through the application context, so callers
 * need no Context of their own; an unknown id throws from the resources lookup.
 */
package com.torbedor.incentive.redpackage.goldegg.utils

import android.graphics.drawable.Drawable
import app.common.AppContext

object ResoursUtil {
    fun getString(resId: Int) : String {
        return AppContext.getApplication().getString(resId)
    }

    fun getColor(resId: Int) : Int {
        return AppContext.getApplication().resources.getColor(resId)
    }

    fun getDrawable(resId: Int): Drawable {
        return AppContext.getApplication().resources.getDrawable(resId)
    }
}
