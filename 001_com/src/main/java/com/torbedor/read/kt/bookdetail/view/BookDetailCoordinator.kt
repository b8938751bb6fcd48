/*
 * A CoordinatorLayout that decides at each touch-down whether its bottom ViewPager2 may be swiped.
 * Callers register child views under an id with addItemView, and currId picks which set is
 * checked. If the touch starts inside a registered view tagged "item_view_pager2" or
 * "item_tab_bar", swiping is switched off until the gesture ends. The layout must place the
 * ViewPager2 as child 1.
 */
package com.torbedor.read.kt.bookdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.read.R

class BookDetailCoordinator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {
    private lateinit var headerView: View
    private lateinit var viewBottom : ViewPager2
    private lateinit var pagerView :View
    /**
     * Within each id's set, at most one view is kept per tag value, because addItemView replaces
     * an earlier view with the same tag.
     */
    private val itemViewsById: MutableMap<String, MutableSet<View>> = mutableMapOf()
    /**
     * If no views are registered under this id, swiping stays enabled.
     */
    var currId = ""
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN decides, and the choice holds for the whole gesture until up or cancel
        // turns swiping back on.
        when(ev.action){
            MotionEvent.ACTION_DOWN ->{
                updatePagerInput(ev)
            }
            MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL ->{
                viewBottom.isUserInputEnabled = true
            }
        }
        return super.dispatchTouchEvent(ev)
    }
    override fun onFinishInflate() {
        super.onFinishInflate()
        headerView = getChildAt(0)
        // If child 1 is not a ViewPager2, this cast throws.
        viewBottom = getChildAt(1) as ViewPager2
        pagerView = viewBottom
    }

    private fun isPointInView(view: View, ev:MotionEvent):Boolean{
        val location = IntArray(2){0}
        view.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        // Left and right edges count as inside, but top and bottom do not. For a view at y=100
        // with height 50, a rawY of 100 or 150 misses.
        return ev.rawX >= x && ev.rawX <=x + view.width &&  ev.rawY >y && ev.rawY < y + view.height
    }

    // Blocks swiping of the bottom pager when the touch starts on a nested pager or tab bar
    private fun updatePagerInput(ev:MotionEvent){
        val viewsById = itemViewsById[currId]
        // Reset on each down so a block left from an earlier gesture never carries over.
        viewBottom.isUserInputEnabled = true
        if (viewsById!=null){
            for (view in viewsById){
                if (isPointInView(view, ev)){
                    if (view.getTag(R.id.book_detail_item_view_tag)=="item_view_pager2"||
                        view.getTag(R.id.book_detail_item_view_tag)=="item_tab_bar"
                    ){
                        viewBottom.isUserInputEnabled = false
                    }
                    // The search stops at the first view hit, so a hit view with another tag
                    // leaves swiping enabled.
                    break
                }
            }
        }
    }

    fun addItemView(view:View, id:String){
        var views:MutableSet<View>? = itemViewsById[id]
        if (views == null){
            views = mutableSetOf()
            itemViewsById[id] = views
        }
        val iterator = views.iterator()
        while (iterator.hasNext()){
            // Tags are compared with equals, so two views with null tags also count as a match.
            if (view.getTag(R.id.book_detail_item_view_tag)==iterator.next().getTag(R.id.book_detail_item_view_tag)){
                iterator.remove()
                break
            }
        }
        views.add(view)
    }

}
