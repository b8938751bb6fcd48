/*
 * Sets item offsets for the unsubscribed card list, giving each card a 10dp right gap and no left,
 * top or bottom offset.
 */
package com.torbedor.read.kt.subscribe.adapter

import app.launch.dipToPixel
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 未订阅列表间距
 */
class UnSubscribeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The branches below overwrite this value, and each of them yields the same rect of left 0
        // and right 10dp.
        outRect[dipToPixel(0), 0, dipToPixel(10)] = 0
        if (state.itemCount == 1) {
            outRect[dipToPixel(0), 0, dipToPixel(10)] = 0
        } else if (parent.getChildAdapterPosition(view) == 0) {
            outRect[dipToPixel(0), 0, dipToPixel(10)] = 0
        } else {
            outRect[0, 0, dipToPixel(10)] = 0
        }
    }
}
