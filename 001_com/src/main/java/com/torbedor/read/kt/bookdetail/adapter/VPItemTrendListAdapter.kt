/*
 * Feeds the book detail page's bottom list with title, loading or error, recommended-book, status
 * and divider rows, each chosen by the item's type number. Creating the adapter calls the view
 * model's loadRecommendList, observes what it returns for the fragment's view lifetime, and hooks
 * a gesture detector into the RecyclerView's touch stream. A null result turns the loading row
 * into a retry button, while a list is handed to the view model and the whole list redrawn. Taps
 * reach a recommended row only through the view tags that bindRecommend writes, so the two must
 * stay in step.
 */
package com.torbedor.read.kt.bookdetail.adapter

import app.launch.dipToPixel
import android.content.Context
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import util.PixelUtil
import com.vellelor.iReader.R.id as VellelorIds
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.ui.view.CommonItemView
import com.torbedor.read.R
import com.torbedor.read.kt.bookdetail.adapter.viewholder.ItemBookStatusHolder
import com.torbedor.read.kt.bookdetail.adapter.viewholder.ItemTrendListHolder
import com.torbedor.read.kt.bookdetail.fragment.BookDetailItemFragment
import com.torbedor.read.kt.bookdetail.model.BookModelItemRecommend
import com.torbedor.read.kt.bookdetail.model.BookModelItemRecommendLoading
import com.torbedor.read.kt.bookdetail.model.BookModelItemStatus
import com.torbedor.read.kt.bookdetail.model.BookModelItemTitle
import com.torbedor.read.kt.bookdetail.model.IBookModelItem
import com.torbedor.read.kt.model.RecommendItem

class VPItemTrendListAdapter(val context: Context, val fragment: BookDetailItemFragment, val recyclerView: RecyclerView, private val isSinglePage: Boolean) : RecyclerView.Adapter<BaseRVHolder>() {

    val viewModel = fragment.viewModel
    /**
     * Starts as the view model's bottomItems; refreshItems swaps in another list.
     */
    var items = viewModel.bottomItems

    /**
     * A tap is hit-tested against the RecyclerView's children and counts only if the child is a
     * CommonItemView carrying both an ItemTrendListHolder tag and a BookModelItemRecommend tag;
     * otherwise false is returned and nothing is dispatched.
     */
    private val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            //通过手势识别处理条目点击，并转交给对应的ViewHolder
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            if (child is CommonItemView) {
                child.isPressed = true
                val holder = child.getTag(R.id.book_detail_item_view_tag_holder)
                val itemData = child.getTag(R.id.book_detail_item_view_tag_data)
                if (holder is ItemTrendListHolder && itemData is BookModelItemRecommend) {
                    holder.onItemClick(itemData)
                    return true
                }
            }
            return false
        }
    })

    private val onItemTouchListener = object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // The detector only watches: the superclass result is returned, so the RecyclerView
            // still scrolls and handles touches as usual.
            gestureDetector.onTouchEvent(e)
            return super.onInterceptTouchEvent(rv, e)
        }
    }

    private val dataObserver = Observer<List<RecommendItem>?> {
        if (it == null) {
            markLoadingError()
        }else
            onRecommendsUpdated(it)
    }

    init {
        // The observer is tied to the fragment's view lifecycle owner, so updates stop once that
        // view is destroyed, and removing it first keeps it registered at most once.
        viewModel.loadRecommendList().let {
            it.removeObserver(dataObserver)
            it.observe(fragment.viewLifecycleOwner, dataObserver)
        }
        // Removing before adding keeps this listener from being attached twice.
        recyclerView.removeOnItemTouchListener(onItemTouchListener)
        recyclerView.addOnItemTouchListener(onItemTouchListener)
    }

    /**
     * Flags only the first loading row as failed and rebinds it so bindLoading shows the retry
     * text; with no loading row, nothing changes.
     */
    private fun markLoadingError() {
        for (i in items.indices) {
            val bookModelItem = items[i]
            if (bookModelItem is BookModelItemRecommendLoading) {
                bookModelItem.isError = true
                notifyItemChanged(i)
                break
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        var view: View
        // Types 6 and 16 get their own holder factories (16 is built from the fragment, not the
        // parent); 3 is a title, 15 the loading or error row, and every other type falls back to
        // the divider layout.
        when (viewType) {
            6 -> {
                return ItemBookStatusHolder.FACTORY.create(context, parent)
            }
            16 -> {
                return ItemTrendListHolder.FACTORY.create(context, fragment)
            }
            else -> {
                val inflater = LayoutInflater.from(context)
                view = when (viewType) {
                    3 -> inflater.inflate(R.layout.book_detail_item_title, parent, false)
                    15 -> inflater.inflate(R.layout.book_detail_item_loading_or_error, parent, false)
                    else -> inflater.inflate(R.layout.book_detail_item_divider, parent, false)
                }
                return BaseRVHolder.create(context, view)
            }
        }
    }

    fun refreshItems(datas: MutableList<IBookModelItem>) {
        items = datas
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
        if (position >= items.size) {
            return
        }
        val item: IBookModelItem = items[position]
        // Rows not matched below, such as dividers, are left unbound.
        when (item) {
            is BookModelItemTitle -> bindTitle(holder, item)
            is BookModelItemRecommendLoading -> bindLoading(holder, item, position)
            is BookModelItemRecommend -> bindRecommend(holder, item, position)
            is BookModelItemStatus -> bindStatus(holder, item)
        }
    }

    /**
     * The parameter shadows the items field; the view model ends its loading state and stores the
     * list before a full redraw.
     */
    private fun onRecommendsUpdated(items: List<RecommendItem>) {
        viewModel.finishRecommendLoading()
        viewModel.setRecommendList(items)
        notifyDataSetChanged()
    }

    private fun bindStatus(holder: BaseRVHolder, item: BookModelItemStatus) {
        if(holder is ItemBookStatusHolder){
            holder.bind(holder,item)
        }
    }

    private fun bindTitle(holder: BaseRVHolder, item: BookModelItemTitle) {
        holder.setText2(VellelorIds.tv_title, item.title)
        //消除底部的间距
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = 0
        holder.itemView.layoutParams = params
    }

    private fun bindRecommend(holder: BaseRVHolder, item: BookModelItemRecommend, position: Int) {
        val itemView = holder.itemView
        val params = itemView.layoutParams as RecyclerView.LayoutParams
        // Recycled holders keep old params, so the margin is set every time: with isSinglePage
        // false, position 0 gets dipToPixel(20) and every other position 0.
        params.topMargin = if (!isSinglePage && position == 0) dipToPixel(20) else 0
        //setData
        if (holder is ItemTrendListHolder) {
            holder.bind(holder, item,fragment)
            // The gesture detector reads these two tags to route a tap to this holder.
            itemView.setTag(R.id.book_detail_item_view_tag_holder, holder)
            itemView.setTag(R.id.book_detail_item_view_tag_data, item)
        }
    }

    private fun bindLoading(holder: BaseRVHolder, item: BookModelItemRecommendLoading, position: Int) {
        val progress = holder.getView(R.id.loading_progress)
        val loadingTxt = holder.getView<TextView>(R.id.loading_anim_txt)
        // In the error state the text becomes a retry button; a tap clears the flag, rebinds the
        // row at the position captured at bind time so the spinner returns, and calls
        // loadRecommendList again.
        if (item.isError) {
            progress.visibility = View.GONE
            loadingTxt.visibility = View.VISIBLE
            loadingTxt.setTextColor(APP.getColor(R.color.app_theme_color))
            loadingTxt.setText(R.string.cartoon_chapter_load_error)
            loadingTxt.setBackgroundResource(R.drawable.ripple_btn_bg)
            loadingTxt.setOnClickListener {
                item.isError = false
                notifyItemChanged(position)
                fragment.viewModel.loadRecommendList()
            }
        } else {
            progress.visibility = View.VISIBLE
            loadingTxt.visibility = View.GONE
        }
    }

}
