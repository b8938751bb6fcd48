/*
 * Gives every RecyclerView item dipToPixel(5) above and below and no side inset, so adjacent items
 * are separated by twice that amount.
 */
package com.torbedor.read.kt.rank.decoration

import app.launch.dipToPixel
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RankBookDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.set(
            0,  dipToPixel(5),
            0, dipToPixel(5)
        )
    }
}
