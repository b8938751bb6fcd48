package com.torbedor.incentive.redpackage.goldegg.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/** A button whose corners are half its height, so its ends are round at any size. */
class RoundMaterialButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialButton(context, attrs) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cornerRadius = h / 2
    }
}
