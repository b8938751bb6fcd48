/*
 * Draws its text in two colors split at a vertical line: a light color left of width * percent and
 * an orange-red to the right. It does this by drawing the whole view twice under complementary
 * clip rectangles. setProgress moves the split and redraws.
 */
package com.torbedor.incentive.redpackage.floatView.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class ProcessTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var percent=1f

    override fun draw(canvas: Canvas) {
        val preColor = Color.parseColor("#FFFDFA")
        val afterColor = Color.parseColor("#EB5E2F")


        canvas.save()
        setTextColor(preColor)
        // The background is cleared so each clipped pass paints only text. With width 200 and
        // percent 0.25, the first pass covers x from 0 to 50.
        this.setBackgroundColor(Color.TRANSPARENT)
        canvas.clipRect(Rect(0,0,(width*percent).toInt(),height))
        super.draw(canvas)
        canvas.restore()


        canvas.save()
        setTextColor(afterColor)
        this.setBackgroundColor(Color.TRANSPARENT)
        canvas.clipRect(Rect((width*percent).toInt(),0,width,height))
        super.draw(canvas)
        canvas.restore()
    }

    fun setProgress(progress: Float){
        percent = progress
        invalidate()
    }


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)


}
