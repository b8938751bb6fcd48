package scrollkit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * Over-scroll bounce of a scroll view: pulled past its top or bottom, the view follows the finger
 * at half speed; let go, it slides back. Listeners get the offset (translationY) and the state:
 * 0 idle, 1 pulled past the top, 2 pulled past the bottom, 3 sliding back.
 */
class ViewExpandCollapse private constructor(val view: View) {
    private var offsetListener: ((ViewExpandCollapse, Int, Float) -> Unit)? = null
    private var stateListener: ((ViewExpandCollapse, Int, Int) -> Unit)? = null
    private var state = STATE_IDLE
    private var lastY = Float.NaN

    fun setVarTop(listener: (ViewExpandCollapse, Int, Float) -> Unit) {
        offsetListener = listener
    }

    fun setSwipeBottom(listener: (ViewExpandCollapse, Int, Int) -> Unit) {
        stateListener = listener
    }

    private fun moveTo(newState: Int) {
        val old = state
        if (old != newState) {
            state = newState
            stateListener?.invoke(this, old, newState)
        }
    }

    private fun offsetTo(y: Float) {
        view.translationY = y
        offsetListener?.invoke(this, state, y)
    }

    private fun onTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = event.rawY
            MotionEvent.ACTION_MOVE -> {
                if (lastY.isNaN()) {
                    lastY = event.rawY
                    return false
                }
                val dy = (event.rawY - lastY) / 2
                lastY = event.rawY
                if (state == STATE_IDLE) {
                    when {
                        dy > 0 && !view.canScrollVertically(-1) -> moveTo(STATE_DRAG_START_SIDE)
                        dy < 0 && !view.canScrollVertically(1) -> moveTo(STATE_DRAG_END_SIDE)
                        else -> return false
                    }
                } else if (state == STATE_BOUNCE_BACK) {
                    return true
                }
                val y = view.translationY + dy
                // Pushed back past the rest position: the pull is over and the view scrolls again.
                if ((state == STATE_DRAG_START_SIDE && y < 0) || (state == STATE_DRAG_END_SIDE && y > 0)) {
                    offsetTo(0f)
                    moveTo(STATE_IDLE)
                    return false
                }
                offsetTo(y)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastY = Float.NaN
                if (state == STATE_DRAG_START_SIDE || state == STATE_DRAG_END_SIDE) {
                    moveTo(STATE_BOUNCE_BACK)
                    ValueAnimator.ofFloat(view.translationY, 0f).apply {
                        duration = BOUNCE_BACK_MS
                        addUpdateListener { offsetTo(it.animatedValue as Float) }
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                offsetTo(0f)
                                moveTo(STATE_IDLE)
                            }
                        })
                        start()
                    }
                    return true
                }
            }
        }
        return false
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_DRAG_START_SIDE = 1
        const val STATE_DRAG_END_SIDE = 2
        const val STATE_BOUNCE_BACK = 3
        private const val BOUNCE_BACK_MS = 250L

        @JvmStatic
        fun ofScrollView(scrollView: NestedScrollView?): ViewExpandCollapse? = scrollView?.let { sv ->
            ViewExpandCollapse(sv).also { decor -> sv.setOnTouchListener { _, event -> decor.onTouch(event) } }
        }
    }
}
