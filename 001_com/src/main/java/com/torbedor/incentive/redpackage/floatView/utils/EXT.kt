package com.torbedor.incentive.redpackage.floatView.utils

import android.graphics.drawable.Drawable
import android.view.View
import app.common.AppContextHolder
import com.torbedor.app.image.api.loadImage

/**
 * The empty lambda loads the image with default options.
 */
fun View.zyloadImage(key:Any?){
    this.loadImage(key) {}
}

fun Int.getColor(): Int {
    // Resolves through the application context, so colours come from the app theme, not an
    // Activity theme.
    return AppContextHolder.getContext().resources.getColor(this)
}

fun Int.getDrawable(): Drawable {
    return AppContextHolder.getContext().resources.getDrawable(this)
}
