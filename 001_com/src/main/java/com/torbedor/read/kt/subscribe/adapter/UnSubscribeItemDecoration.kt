package com.torbedor.read.kt.subscribe.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.launch.DimenUtil

/**
 * 未订阅列表间距
 */
class UnSubscribeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The later branches all write the same values, so this first assignment decides the
        // result: 10dp on the right only.
        outRect[DimenUtil.toPixel(0), 0, DimenUtil.toPixel(10)] = 0
        if (state.itemCount == 1) {
            outRect[DimenUtil.toPixel(0), 0, DimenUtil.toPixel(10)] = 0
        } else if (parent.getChildAdapterPosition(view) == 0) {
            outRect[DimenUtil.toPixel(0), 0, DimenUtil.toPixel(10)] = 0
        } else {
            outRect[0, 0, DimenUtil.toPixel(10)] = 0
        }
    }
}
