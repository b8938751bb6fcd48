/*
 * Adds 10dp of right spacing after every item in a RecyclerView, with no other offsets.
 */
package com.torbedor.read.kt.subscribe.adapter

import app.launch.dipToPixel
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MyUnSubscribeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The indexed set takes left, top, right, bottom.
        outRect[0, 0, dipToPixel(10)] = 0
    }
}
