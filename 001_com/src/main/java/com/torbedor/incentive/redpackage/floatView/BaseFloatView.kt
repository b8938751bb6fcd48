package com.torbedor.incentive.redpackage.floatView

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * A float shown over a page: the subclass gives its content (added on first show or attach),
 * its name, where it stands for an orientation and the bounds it may be dragged within.
 */
abstract class BaseFloatView(context: Context) : FrameLayout(context) {

    /** Called with the float when it is tapped. */
    interface OnFloatClickListener {
        fun onClick(view: BaseFloatView)
    }

    private var onFloatClickListener: OnFloatClickListener? = null
    private var orientation = Configuration.ORIENTATION_PORTRAIT
    private var childAdded = false

    abstract fun getFloatName(): String

    abstract fun getChildView(): View

    abstract fun getFloatViewPosition(orientation: Int): Rect

    abstract fun getSaveRect(): Rect

    abstract fun saveFloatViewPosition(rect: Rect)

    open fun getIsCanDrag(): Boolean = false

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    fun getOrientation(): Int = orientation

    fun setOnFloatClickListener(listener: OnFloatClickListener?) {
        onFloatClickListener = listener
        setOnClickListener(if (listener == null) null else OnClickListener { listener.onClick(this) })
    }

    fun getOnFloatClickListener(): OnFloatClickListener? = onFloatClickListener

    private fun addChildOnce() {
        if (!childAdded) {
            childAdded = true
            addView(getChildView())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addChildOnce()
    }

    open fun show() {
        addChildOnce()
    }

    open fun hide() {
    }

    /** Drops the float's listener and takes it out of its parent. */
    open fun release() {
        setOnFloatClickListener(null)
        (parent as? android.view.ViewGroup)?.removeView(this)
    }

    fun dp2px(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(): Int = resources.displayMetrics.widthPixels
}
