/*
 * Hosts a ViewPager2 inside a book detail row, with either one page or two. With trial content
 * there are two pages: a trial-content list and a trend list of the view model's bottomItems.
 * Without it, only the trend list appears. bindViewModel creates ItemPagerAdapter the first time
 * and only notifies it afterwards. selectPage moves the pager without reporting the change back,
 * while a page the user selects is passed to the fragment's main adapter through setTabPosition.
 * Until bindViewModel has set an adapter, notifyPagerDataChanged does nothing.
 */
package com.torbedor.read.kt.bookdetail.adapter.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vellelor.iReader.R
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager
import com.torbedor.read.kt.bookdetail.adapter.VPItemTrendListAdapter
import com.torbedor.read.kt.bookdetail.adapter.VPItemTrialContentAdapter
import com.torbedor.read.kt.bookdetail.fragment.BookDetailItemFragment
import com.torbedor.read.kt.bookdetail.model.BookModelItemTrialContent
import com.torbedor.read.kt.bookdetail.model.IBookModelItem
import com.torbedor.read.kt.bookdetail.viewmodel.BookDetailItemViewModel

class ItemViewPagerHolder(val context: Context, itemView: View, val fragment: BookDetailItemFragment) :
    BaseRVHolder(context, itemView) {
    var viewModel: BookDetailItemViewModel? = null
    /**
     * The getter looks the view up on every access and yields null when the row has no such view.
     */
    private val pager: ViewPager2?
        get() = getView(R.id.view_pager2) as ViewPager2?

    fun notifyPagerDataChanged() {
        pager?.adapter?.notifyDataSetChanged()
    }

    /**
     * The flag is set only when the page actually changes, because setCurrentItem to the current
     * index reports no selection that would clear it.
     */
    fun selectPage(pageIndex: Int) {
        pager?.let { p ->
            if (p.currentItem != pageIndex) programmaticScroll = true
            p.setCurrentItem(pageIndex)
        }
    }

    fun bindViewModel(viewModel: BookDetailItemViewModel) {
        this.viewModel = viewModel
        pager?.let { p ->
            p.isSaveEnabled = false
            // An existing adapter keeps the lists it captured when it was built; a different view
            // model passed later is stored here but not given to it.
            if (p.adapter == null)
                p.adapter = ItemPagerAdapter(p.context, viewModel, fragment)
            else
                p.adapter?.notifyDataSetChanged()
            // Unregistering first keeps repeated binds from stacking duplicate callbacks.
            p.unregisterOnPageChangeCallback(pageChangeCallback)
            p.registerOnPageChangeCallback(pageChangeCallback)
        }
    }

    // While true, a page selection is not forwarded to the main adapter; cleared after each selection
    var programmaticScroll = true
    /**
     * The flag starts true, so the first selection reported is not forwarded. For example,
     * selectPage(1) from page 0 sets the flag, the pager reports 1 and is ignored, and the flag
     * clears, so a later swipe back to 0 is forwarded.
     */
    var pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (!programmaticScroll) {
                fragment.getMainAdapter()?.setTabPosition(position)
            }
            programmaticScroll = false
        }
    }

    class ItemPagerAdapter(val context: Context, viewModel: BookDetailItemViewModel, val fragment: BookDetailItemFragment) :
        RecyclerView.Adapter<BaseRVHolder>() {
        var trendItems: List<IBookModelItem> = viewModel.bottomItems
        var items: MutableList<IBookModelItem> = mutableListOf()
        var isNoTrialContent = false

        /**
         * isNoTrialContent is true when bookDetail, or its trial_content, is null or blank.
         * Otherwise each line becomes an item, empty lines included; for example "a\n\nb" gives
         * three items, with an empty one in the middle.
         */
        init {
            isNoTrialContent = viewModel.bookDetail?.trial_content.isNullOrBlank()
            viewModel.bookDetail?.trial_content?.takeIf { it.isNotBlank() }?.let {
                it.split("\n").forEach { txt ->
                    items.add(BookModelItemTrialContent(txt))
                }
            }
        }

        override fun getItemCount(): Int = if (isNoTrialContent) 1 else 2
        /**
         * With trial content, position 0 is PAGE_TRIAL and position 1 is PAGE_TREND; without it,
         * the single position 0 is PAGE_TREND.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                isNoTrialContent || position != 0 -> PAGE_TREND
                else -> PAGE_TRIAL
            }
        }

        /**
         * Each page is a vertical RecyclerView with its own adapter. The trial page uses
         * InnerRecyclerView, and the trend adapter is told whether trial content is missing. Pages
         * are MATCH_PARENT because ViewPager2 requires them to fill the pager.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
            val recyclerView: RecyclerView
            val adapter: RecyclerView.Adapter<BaseRVHolder> = if (viewType == PAGE_TRIAL) {
                recyclerView = VPItemTrialContentAdapter.InnerRecyclerView(context)
                VPItemTrialContentAdapter(context, fragment)
            } else {
                recyclerView = RecyclerView(context)
                VPItemTrendListAdapter(context, fragment, recyclerView, isNoTrialContent)
            }
            recyclerView.layoutManager = ExceptionLinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter
            recyclerView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            return BaseRVHolder.create(context, recyclerView)
        }

        /**
         * Data is chosen by the inner adapter's type rather than by position, so the mapping in
         * getItemViewType is defined in one place.
         */
        override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
            val recyclerView = holder.itemView as RecyclerView
            val adapter = recyclerView.adapter
            if (adapter is VPItemTrendListAdapter) {
                adapter.setItems(trendItems)
            } else if (adapter is VPItemTrialContentAdapter) {
                adapter.setItems(items)
            }
        }
    }

    companion object {
        fun create(context: Context, itemView: View, fragment: BookDetailItemFragment): ItemViewPagerHolder {
            return ItemViewPagerHolder(context, itemView, fragment)
        }

        public const val PAGE_TREND = 2
        public const val PAGE_TRIAL = 1
    }
}
