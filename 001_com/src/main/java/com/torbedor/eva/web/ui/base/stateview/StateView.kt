package com.torbedor.eva.web.ui.base.stateview

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torbedor.read.R

/**
 * The loading / retry / empty layer over a page's content view: it sits above the content in the
 * same parent; tapping it while it offers a retry calls the retry listener.
 */
class StateView private constructor(private val content: View, private val layer: TextView) {

    enum class State { CONTENT, LOADING, RETRY, EMPTY }

    var state: State = State.CONTENT
        private set

    private var onRetry: (() -> Unit)? = null

    init {
        layer.setOnClickListener {
            if (state == State.RETRY) {
                onRetry?.invoke()
            }
        }
    }

    fun setOnRetryClickListener(listener: () -> Unit) {
        onRetry = listener
    }

    fun showContent() = show(State.CONTENT, 0)

    fun showLoading() = show(State.LOADING, R.string.state_view_loading)

    fun showRetry() = show(State.RETRY, R.string.state_view_retry)

    fun showEmpty() = show(State.EMPTY, R.string.state_view_empty)

    private fun show(next: State, textId: Int) {
        state = next
        if (next == State.CONTENT) {
            layer.visibility = View.GONE
            content.visibility = View.VISIBLE
        } else {
            layer.setText(textId)
            layer.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * A layer for view, added to view's parent (nothing shows when view has none).
         */
        @JvmStatic
        fun create(view: View): StateView {
            val layer = TextView(view.context)
            layer.gravity = Gravity.CENTER
            layer.setBackgroundColor(0xFFFFFFFF.toInt())
            layer.setTextColor(0xFF666666.toInt())
            layer.visibility = View.GONE
            (view.parent as? ViewGroup)?.addView(layer, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return StateView(view, layer)
        }
    }
}
