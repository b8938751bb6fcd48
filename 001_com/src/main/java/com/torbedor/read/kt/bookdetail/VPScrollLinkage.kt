/*
 * Mirrors a horizontal drag on either pager onto the other through ViewPager2 fake drags. bind
 * attaches one scroll listener to each pager's inner RecyclerView. A listener forwards scroll
 * steps only while its own pager is in a user drag, tracked by headerDragging and
 * fragmentsDragging. It ends the other pager's fake drag once its own scrolling goes idle. Header
 * offsets reach the fragments divided by viewModel.ratio and fragment offsets reach the header
 * multiplied by it, so the two directions are inverses.
 */
package com.torbedor.read.kt.bookdetail

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.read.kt.bookdetail.viewmodel.BookDetailViewModel
import kotlin.math.abs

/**
 *  Links the horizontal scrolling of two ViewPager2s: listens to the scroll of each one's
 *  child (RecyclerView), then scales dx by the view model's ratio and calls fakeDragBy on the other one
 */
class VPScrollLinkage {

    /**
     * Minimum absolute dx in pixels that is forwarded, so steps of 0 px are ignored.
     */
    private val scrollThreshold = 1
    private var headerDragging = false
    private var fragmentsDragging = false
    private lateinit var vpHeader: ViewPager2
    private lateinit var vpFragments: ViewPager2
    private lateinit var viewModel :BookDetailViewModel


    /**
     * Removing each listener before adding it stops a second bind from registering it twice.
     */
    fun bind(vpHeader: ViewPager2, vpFragments: ViewPager2, viewModel: BookDetailViewModel) {

        this.vpHeader = vpHeader
        this.vpFragments = vpFragments
        this.viewModel = viewModel

        with(vpHeader) {

            // Assumes the pager's first child is its internal RecyclerView.
            with(getChildAt(0) as RecyclerView) {
                removeOnScrollListener(rvHeaderScrollListener)
                addOnScrollListener(rvHeaderScrollListener)
            }

        }

        with(vpFragments) {

            with(getChildAt(0) as RecyclerView) {
                removeOnScrollListener(rvFragmentsScrollListener)
                addOnScrollListener(rvFragmentsScrollListener)
            }

        }

    }


    // 监听 fragments 的滑动，同步拖动 header
    private val rvFragmentsScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                fragmentsDragging = true
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                fragmentsDragging = false
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                vpHeader.endFakeDrag()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (fragmentsDragging && abs(dx) >= scrollThreshold) {
                vpHeader.beginFakeDrag()
                // dx is negated because a drag offset has the opposite sign of the scroll amount.
                // With ratio 0.5, a 40 px fragments scroll drags the header by -20.
                vpHeader.fakeDragBy(-dx * viewModel.ratio)
            }
        }

    }

    // 监听 header 的滑动，同步拖动 fragments
    private val rvHeaderScrollListener = object : RecyclerView.OnScrollListener() {

        private fun syncFragmentsPage() {
            // Skipped while the fragments pager is still fake dragging.
            if (!vpFragments.isFakeDragging) {
                vpFragments.setCurrentItem(vpHeader.currentItem)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                headerDragging = true
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                headerDragging = false
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                vpFragments.endFakeDrag()
                // Posted so that the sync runs after the fake drag has ended, leaving the
                // fragments on the header's page.
                vpFragments.post { syncFragmentsPage() }
            }

        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (headerDragging && abs(dx) >= scrollThreshold) {
                vpFragments.beginFakeDrag()
                // With ratio 0.5, a 20 px header scroll drags the fragments by -40.
                vpFragments.fakeDragBy(-dx * (1f / viewModel.ratio))
            }

        }
    }


}
