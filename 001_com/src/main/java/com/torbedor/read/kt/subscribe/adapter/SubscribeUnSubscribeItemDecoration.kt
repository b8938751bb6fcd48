/*
 * Spaces cards in a horizontal list: a lone card gets 15dp on both sides, the first of several
 * gets 15dp left and 8dp right, and later cards only 8dp right.
 */
package com.torbedor.read.kt.subscribe.adapter

import app.launch.dipToPixel
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SubscribeUnSubscribeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (state.itemCount == 1) {
            outRect[dipToPixel(15), 0, dipToPixel(15)] = 0
        } else if (parent.getChildAdapterPosition(view) == 0) {
            outRect[dipToPixel(15), 0, dipToPixel(8)] = 0
        } else {
            outRect[0, 0, dipToPixel(8)] = 0
        }
    }
}
