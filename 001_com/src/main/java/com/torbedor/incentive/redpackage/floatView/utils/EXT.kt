package com.torbedor.incentive.redpackage.floatView.utils

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import i8.AppContextHolder
import nb.ImageUtil

/**
 * Loads the image at key (its string form) into an ImageView with default options.
 */
fun View.zyloadImage(key:Any?){
    if (this is ImageView) ImageUtil.loadImage(this, key?.toString())
}

fun Int.getColor(): Int {
    // Resolves through the application context, so colours come from the app theme, not an
    // Activity theme.
    return AppContextHolder.getContext().resources.getColor(this)
}

fun Int.getDrawable(): Drawable {
    return AppContextHolder.getContext().resources.getDrawable(this)
}
