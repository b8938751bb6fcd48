package com.torbedor.read.kt.bookstore.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launch.dipToPixel

/**
 * Spacing of a store list, in dp: every item gets left/top/right/bottom; along the list's
 * orientation the first item starts at firstEdge and the last one ends at lastEdge.
 */
class StoreItemDecoration(
    private val left: Int, private val top: Int, private val right: Int, private val bottom: Int,
    private val firstEdge: Int, private val lastEdge: Int
) : RecyclerView.ItemDecoration() {

    /** Only the two outer edges of a list of the given orientation. */
    constructor(orientation: Int, firstEdge: Int, lastEdge: Int) : this(0, 0, 0, 0, firstEdge, lastEdge)

    /** The end edge of the list, in pixels. */
    val last: Int get() = dipToPixel(lastEdge)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(dipToPixel(left), dipToPixel(top), dipToPixel(right), dipToPixel(bottom))
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        val vertical = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.VERTICAL
        if (position == 0) {
            if (vertical) outRect.top = dipToPixel(firstEdge) else outRect.left = dipToPixel(firstEdge)
        }
        if (position >= 0 && position == count - 1) {
            if (vertical) outRect.bottom = dipToPixel(lastEdge) else outRect.right = dipToPixel(lastEdge)
        }
    }
}
