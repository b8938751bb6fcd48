/*
 * Gives the page transformers a shared half factor for pivot math.
 */
package com.torbedor.read.kt.transformer

import androidx.viewpager2.widget.ViewPager2

abstract class BasePageTransformer : ViewPager2.PageTransformer {

    companion object {
        const val HALF_POSITION = 0.5f
    }

}
