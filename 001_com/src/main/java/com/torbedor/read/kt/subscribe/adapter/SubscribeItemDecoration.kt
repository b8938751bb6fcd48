/*
 * Gives every card in the subscribed list a 10dp right offset and nothing else; all three branches
 * (lone item, first item and the rest) set the same rect.
 */
package com.torbedor.read.kt.subscribe.adapter

import app.launch.dipToPixel
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 已订阅列表间距
 */
class SubscribeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (state.itemCount == 1) {
            outRect[0, 0, dipToPixel(10)] = 0
        } else if (parent.getChildAdapterPosition(view) == 0) {
            outRect[0, 0, dipToPixel(10)] = 0
        } else {
            outRect[0, 0, dipToPixel(10)] = 0
        }
    }
}
