/*
 * Item decoration that spaces RecyclerView items from two tags set on each item view: a decor type
 * and a position. Horizontal items get a 7.5 dp side gap and vertical items a 10 dp top or bottom
 * gap. First and last items get only their leading or trailing gap, while middle items get both.
 * Grid-typed and untagged views leave outRect unchanged.
 */
package com.torbedor.read.kt.view.decor

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.torbedor.iReader.app.APP
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R

/**
 * Adds spacing around items according to the decor type and position tags set on each item view.
 */
open class RecyclerViewItemDecor : RecyclerView.ItemDecoration() {

    companion object {
        /**
         * These are compared with the rv_decor_type tag. TYPE_GRID has no branch of its own, so it
         * falls into the final empty else.
         */
        const val TYPE_HORIZONTAL = 0x01
        const val TYPE_VERTICAL = 0x02
        const val TYPE_GRID= 0x03

        /**
         * Although these are distinct bits, they are matched by equality, so a combined value such
         * as FIRST|LAST = 3 gets zero offsets.
         */
        const val POSITION_FIRST = 0x01
        const val POSITION_LAST = 0x02
        const val POSITION_MIDDLE = 0x04
    }

    /**
     * Converted to pixels once per decoration instance, using the application context's density.
     */
    private val horizontalOffset = Util.dipToPixel(APP.getAppContext(), 7.5f)

    private val verticalOffset = Util.dipToPixel(APP.getAppContext(), 10.0f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // A missing tag gives null and adds no offset; a tag that is not an Int makes this cast
        // throw ClassCastException.
        val decorType = view.getTag(R.id.rv_decor_type) as Int?
        when(decorType){
            TYPE_HORIZONTAL -> {
                when(view.getTag(R.id.rv_decor_postion)){
                    POSITION_FIRST -> {
                        outRect.set(horizontalOffset,0,0,0)
                    }
                    POSITION_LAST -> {
                        outRect.set(0,0,horizontalOffset,0)
                    }
                    POSITION_MIDDLE ->{
                        // Middle items pad both sides, so two adjacent middle items end up twice
                        // the offset apart.
                        outRect.set(horizontalOffset,0,horizontalOffset,0)
                    }
                    else -> {
                        outRect.set(0,0,0,0)
                    }
                }
            }

            TYPE_VERTICAL -> {
                when(view.getTag(R.id.rv_decor_postion)){
                    POSITION_FIRST -> {
                        outRect.set(0,verticalOffset,0,0)
                    }
                    POSITION_LAST -> {
                        outRect.set(0,0,0,verticalOffset)
                    }
                    POSITION_MIDDLE ->{
                        outRect.set(0,verticalOffset,0,verticalOffset)
                    }
                    else -> {
                        outRect.set(0,0,0,0)
                    }
                }
            }
            else -> {

            }
        }
    }

}
