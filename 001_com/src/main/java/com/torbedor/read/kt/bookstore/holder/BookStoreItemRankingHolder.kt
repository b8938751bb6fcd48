/*
 * Renders a bookstore leaderboard card inside a RecyclerView item. The card has a row of rank tabs
 * arranged by a ConstraintLayout Flow, a title bar with a "more" button, and a horizontal nested
 * list of books. create inflates the card and installs a RankBookAdapter. bind then rebuilds the
 * tab views from the model, restores the selected tab and passes that tab's books to
 * bindRankBooks. Tab taps go through onRankItemClick, which moves the selection on both views and
 * model items, while vipMode together with APP.isOnlyShowVip() picks the VIP or ordinary tracking
 * path everywhere.
 */
package com.torbedor.read.kt.bookstore.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellelor.iReader.R as IReaderR
import com.google.android.material.textview.MaterialTextView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.app.PATH
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.BookStoreItemLeaderboardBinding
import com.torbedor.read.databinding.BookStoreItemLeaderboardTopItemBinding
import com.torbedor.read.kt.bookstore.decoration.StoreItemDecoration
import com.torbedor.read.kt.bookstore.model.BookStoreItemRank
import com.torbedor.read.kt.bookstore.model.BookStoreItemRankBook
import com.torbedor.read.kt.bookstore.model.BookStoreListModel
import com.torbedor.read.kt.model.BookCover
import com.torbedor.read.kt.statistic.model.BlockEventParam
import com.torbedor.read.kt.statistic.model.ClickFreqContent
import com.torbedor.read.kt.statistic.model.ClickVipFreqContent
import com.torbedor.read.kt.statistic.model.ContentParam
import com.torbedor.read.kt.statistic.model.FromPageParam
import com.torbedor.read.kt.statistic.model.PageEventParam
import com.torbedor.read.kt.statistic.model.StyleTypeToEventType
import com.torbedor.read.kt.statistic.model.GetFreqPosition
import com.torbedor.read.kt.statistic.model.GetVipPosition
import com.torbedor.read.kt.statistic.model.GetVipRankingPosition
import app.launch.DrawableTinter
import app.launch.toPixel
import app.util.ClickGuard
import nb.ImageUtil
import router.BookRouter
import nb.StoreNavigator
import pg.EventTracker

class BookStoreItemRankingHolder(private val context: Context, view: ViewGroup) : BaseRVHolder(context, view) {

    companion object {
        /**
         * Builds a holder and sets up its inner book list as a horizontal, non-reversed list whose
         * adapter is an inner class, so it can read the holder's vipMode, channel and decoration.
         */
        fun create(context: Context, parent: ViewGroup, pageParam: PageEventParam?, fromParam: FromPageParam?): BookStoreItemRankingHolder {
            return BookStoreItemRankingHolder(
                context,
                BookStoreItemLeaderboardBinding.inflate(LayoutInflater.from(context), parent, false).root
            ).apply {
                getView<RecyclerView>(IReaderR.id.rv_container).apply {
                    // Removing the decoration before adding it keeps a single instance attached,
                    // so its offsets are never applied twice.
                    removeItemDecoration(decoration)
                    addItemDecoration(decoration)
                    layoutManager = ExceptionLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // Nested scrolling is turned off so the horizontal inner list does not take
                    // part in the parent list's nested scrolling.
                    isNestedScrollingEnabled = false
                    adapter = RankBookAdapter(pageParam, fromParam)
                }
            }
        }

        /**
         * Switches the selected rank tab. It ignores a tap on the tab that is already selected,
         * clears the previous view and every model item, marks the tapped view and item, then
         * rebinds the books with ranks[index]. The model flag is what findSelectedIndex reads on
         * the next bind, so the choice survives rebinding.
         */
        @JvmStatic
        fun onRankItemClick(
            holder: BookStoreItemRankingHolder, bean: BookStoreListModel<BookStoreItemRank>,
            item: BookStoreItemRank, rvBooks: RecyclerView,
            ranks: List<BookStoreItemRank>, index: Int, sectionIndex: Int, view: View,
        ) {
            // Returning early avoids reloading the books and resetting the scroll position when
            // the same tab is tapped again.
            if (null != holder.selectedView && holder.selectedView === view) return
            holder.selectedView?.isSelected = false
            view.isSelected = true
            holder.selectedView = view
            // Model flags must be cleared as well, because findSelectedIndex takes the first
            // selected item and a stale flag would restore the wrong tab.
            holder.clearSelection(bean)
            item.isSelected = true
            holder.bindRankBooks(rvBooks, ranks[index], bean, sectionIndex)
        }
    }

    private var vipMode = false
    /**
     * Passed to openRankBookList whenever a book is clicked.
     */
    var channel = ""
    /**
     * Used as the first argument of navigateByType when the "more" button is tapped.
     */
    private var rankName = ""
    /**
     * Tab view currently drawn as selected; onRankItemClick compares it by identity with the
     * tapped view.
     */
    private var selectedView: View? = null
    /**
     * Subtracted from the display width before that width is shared among the tabs in bind.
     */
    private val widthPadding = 90.toPixel()
    private val spacing = 80.toPixel()

    /**
     * Its last value is also read in onViewAttachedToWindow to narrow each page.
     */
    private val decoration = StoreItemDecoration(
        RecyclerView.HORIZONTAL,
        5,
        5
    )

    /**
     * Each adapter item is one page holding up to four books from the current rank.
     */
    inner class RankBookAdapter(private val pageParam: PageEventParam?, private val fromParam: FromPageParam?) :
        RecyclerView.Adapter<BaseRVHolder>() {

        private var books: List<BookStoreItemRankBook>? = null
        private var currentHolder: BaseRVHolder? = null
        private val columnCount = 4
        // Rank whose books are shown; clicks read its ids and names for tracking, defaulting to
        // "none" when it is unset.
        private var rank: BookStoreItemRank? = null

        fun setRank(rank: BookStoreItemRank?) {
            this.rank = rank
        }

        fun getRank() = rank

        fun getPageParam() = pageParam

        fun getCurrentHolder() = currentHolder

        fun getColumnCount() = columnCount

        fun getFromParam() = fromParam

        fun getBooks() = books

        // Ceiling division of the book count by columnCount. For example, 10 books give 10/4 = 2
        // plus 1 for the remainder 2, so 3 pages; 8 books give 2 pages; null or empty gives 0.
        override fun getItemCount() = (books?.size ?: 0).let { bookSize ->
            bookSize / columnCount + if (bookSize % columnCount > 0) 1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
            return BaseRVHolder.create(
                getContext(),
                LayoutInflater.from(getContext())
                    .inflate(R.layout.book_store_item_leaderboard_4_item, parent, false)
            )
        }

        fun setCurrentHolder(holder: BaseRVHolder?) {
            currentHolder = holder
        }

        fun setBooks(books: List<BookStoreItemRankBook>?) {
            this.books = books
            // The page count and every slot can change with a new list, so the whole data set is
            // invalidated.
            notifyDataSetChanged()
        }

        // Page width is set when the page attaches, using the list's measured width, so a page
        // takes about half the list. For example, measuredWidth 1000 and decoration.last 5 give
        // 1000/2 - 5 - 2 = 493.
        override fun onViewAttachedToWindow(holder: BaseRVHolder) {
            super.onViewAttachedToWindow(holder)
            val rv = getView<RecyclerView>(IReaderR.id.rv_container)
            var lp: ViewGroup.LayoutParams? = holder.itemView.layoutParams
            val width = rv.measuredWidth / 2 - decoration.last - 2
            // A view without layout params gets new RecyclerView params with wrap-content height.
            if (null == lp) {
                lp = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                lp.width = width
            }
            holder.itemView.layoutParams = lp
        }

        // Page p fills its four slots with books 4p through 4p+3, so page 2 shows books 8 to 11.
        // The check here compares against the page index only, so bindBook tests each slot against
        // the list size.
        override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
            setCurrentHolder(holder)
            if ((books?.size ?: 0) > position) {
                bindBook(holder.getView(R.id.book_item_1), columnCount * position + 0)
                bindBook(holder.getView(R.id.book_item_2), columnCount * position + 1)
                bindBook(holder.getView(R.id.book_item_3), columnCount * position + 2)
                bindBook(holder.getView(R.id.book_item_4), columnCount * position + 3)
            }
        }

        // Slots past the end of the list are hidden, so the last page of a 10-book list shows two
        // slots.
        private fun bindBook(root: ViewGroup, index: Int) {
            val item = if ((books?.size ?: 0) > index) {
                books?.get(index)
            } else {
                root.visibility = View.GONE
                return
            } ?: return
            // Visibility is restored because a recycled slot may have been hidden on an earlier
            // bind.
            root.visibility = View.VISIBLE
            item.picUrl?.run {
                ImageUtil.load(root.findViewById<ImageView>(IReaderR.id.iv_cover), this)
            }
            root.findViewById<TextView>(R.id.tv_name).text =
                PATH.getBookNameNoQuotation(item.bookName)
            root.findViewById<TextView>(R.id.tv_tag).text = item.tag
            // The number shown is the overall position index+1, so numbering continues across
            // pages rather than restarting at 1 on each page.
            root.findViewById<TextView>(R.id.tv_num).let { rankNumberText ->
                setRankNumber(rankNumberText, index + 1)
            }
            root.setOnClickListener {
                // A true result from the filter drops the click before any tracking or navigation.
                if (Util.doubleClickFilter(0L))
                    return@setOnClickListener
                // The VIP event passes a fixed 3 as the block position, while the ordinary event
                // passes rank.mDataPosition or 0.
                if (APP.isOnlyShowVip() && vipMode) {
                    EventTracker.trackEvent(
                        ClickVipFreqContent.getClickFreqContent(
                            pageParam,
                            BlockEventParam(
                                rank?.rankingRuleId.toString(),
                                3,
                                StyleTypeToEventType(item.mRankType),
                                "${(StyleTypeToEventType(item.mRankType))}-${rank?.rankingTypeName ?: "none"}"
                            ),
                            fromParam,
                            ContentParam(item.bookName, index, item.bookId.toString(), "book")
                        ).apply {
                            position = rank?.rankingTypeName ?: "none"
                            position_id = rank?.rankingRuleId?.toString() ?: "none"
                            position_type = "ranking"
                        }
                    )
                } else {
                    EventTracker.trackEvent(
                        ClickFreqContent.getClickFreqContent(
                            pageParam,
                            BlockEventParam(
                                rank?.rankingRuleId.toString(),
                                rank?.mDataPosition ?: 0,
                                StyleTypeToEventType(item.mRankType),
                                "${(StyleTypeToEventType(item.mRankType))}-${rank?.rankingTypeName ?: "none"}"
                            ),
                            fromParam,
                            ContentParam(item.bookName, index, item.bookId.toString(), "book")
                        ).apply {
                            position = rank?.rankingTypeName ?: "none"
                            position_id = rank?.rankingRuleId?.toString() ?: "none"
                            position_type = "ranking"
                        }
                    )
                }
                // Tracking is sent before navigation. The lambda given to openBookDetail opens the
                // rank book list with a single cover entry for this book, the holder's channel,
                // the rank id and a label built from mRankName.
                BookRouter.navigator.openBookDetail(item.bookName, -1, item.mBookID) {
                    val cover = item.picUrl ?: ""
                    StoreNavigator.openRankBookList(
                        ArrayList(listOf(BookCover(item.bookId.toString(), cover))),
                        item,
                        channel,
                        rank?.rankingId?.toString(),
                        "书城_书城推荐_${item.mRankName}"
                    )
                }
            }
        }

        // Ranks 1 to 3 use the theme colour and all others gray; index 2 shows "3" in the theme
        // colour, and index 3 shows "4" in gray.
        private fun setRankNumber(textView: TextView, number: Int) {
            textView.text = number.toString()
            textView.setTextColor(
                APP.getColor(
                    when (number) {
                        in 1..3 -> R.color.app_theme_color
                        else -> R.color.font_gray_666
                    }
                )
            )
        }
    }

    fun getContext() = context

    fun getRankName() = rankName

    fun setRankName(name: String) {
        rankName = name
    }

    fun setVipMode(vipMode: Boolean) {
        this.vipMode = vipMode
    }

    /**
     * Resets the flag on every rank item; a null data list leaves nothing to reset.
     */
    private fun clearSelection(bean: BookStoreListModel<BookStoreItemRank>) {
        bean.datas?.forEach {
            it.isSelected = false
        }
    }

    private fun selectFirst(textView: MaterialTextView?, index: Int) {
        if (index == 0) {
            selectedView = textView
            textView?.isSelected = true
        }
    }

    /**
     * Returns the first selected rank or 0 when none is flagged or the list is null. For example,
     * flags [false, true, true] give 1.
     */
    private fun findSelectedIndex(bean: BookStoreListModel<BookStoreItemRank>): Int {
        val index = bean.datas?.indexOfFirst { item ->
            item.isSelected
        } ?: -1
        return if (index >= 0) index else 0
    }

    /**
     * Rebuilds the card for a model. It drops tab views left by a previous bind, sets the title
     * and its tinted icons, wires the "more" button, adds one tab per rank and shows the selected
     * rank's books.
     */
    fun bind(bean: BookStoreListModel<BookStoreItemRank>, pageParam: PageEventParam?, fromParam: FromPageParam?, sectionIndex: Int) {
        (itemView as ViewGroup).let { root ->
            val originCount = root.childCount
            val flow = getView<Flow>(R.id.flow_group)
            val flowIndex = flow.let {
                root.indexOfChild(it) + 1
            }
            // Tabs are appended after the Flow, so every child after it belongs to an earlier bind
            // and is removed. For example, 9 children with the Flow at index 4 give flowIndex 5,
            // and 4 views are removed starting at 5.
            if (originCount > flowIndex) {
                ((originCount - flowIndex) to flowIndex).let { (count, start) ->
                    root.removeViews(start, count)
                }
            }
            //添加menu
            root.findViewById<TextView>(R.id.tv_store_item_bar).let { item ->
                item.text = bean.mRankName
                // mutate gives this view its own drawable state, so the white tint does not spread
                // to other users of the same resource.
                ContextCompat.getDrawable(getContext(),R.drawable.ic_ranking_left_wheat)?.mutate()?.also { drawable ->
                    DrawableTinter.setDrawableStart(item, drawable)
                    drawable.setTint(APP.getColor(R.color.white))
                }
                ContextCompat.getDrawable(getContext(),R.drawable.ic_ranking_right_wheat)?.mutate()?.also { drawable ->
                    DrawableTinter.setDrawableEnd(item, drawable)
                    drawable.setTint(APP.getColor(R.color.white))
                }
            }
            //顶部更多
            root.findViewById<View>(R.id.rank_top_back_id).run {
                setOnClickListener {
                    // The click proceeds only when the guard's check returns false.
                    if(!ClickGuard.instance.check()) {
                        // The VIP event passes a fixed 3 as the block position, where the ordinary
                        // event passes sectionIndex.
                        if (APP.isOnlyShowVip() && vipMode) {
                            EventTracker.trackEvent(
                                ClickVipFreqContent.getClickFreqContent(
                                    pageParam,
                                    BlockEventParam(
                                        bean.mRankID,
                                        3,
                                        StyleTypeToEventType(bean.mRankType),
                                        StyleTypeToEventType(bean.mRankType) + "-" + bean.mRankName
                                    ),
                                    fromParam,
                                    ContentParam("more", sectionIndex, "more", "button")
                                )
                            )
                        } else {
                            EventTracker.trackEvent(
                                ClickFreqContent.getClickFreqContent(
                                    pageParam,
                                    BlockEventParam(
                                        bean.mRankID,
                                        sectionIndex,
                                        StyleTypeToEventType(bean.mRankType),
                                        StyleTypeToEventType(bean.mRankType) + "-" + bean.mRankName
                                    ),
                                    fromParam,
                                    ContentParam("more", sectionIndex, "more", "button")
                                )
                            )
                        }
                        // Navigation runs after tracking in both branches.
                        StoreNavigator.navigateByType(rankName, "title_bar", bean)
                    }
                }
            }
            //添加选项
            getView<RecyclerView>(IReaderR.id.rv_container).also { rvBooks ->
                bean.datas?.also { ranks ->
                    ranks.size.takeIf { it > 0 }?.let { itemCount ->
                        val itemWidth = (DeviceInfor.DisplayWidth() - widthPadding) / itemCount
                        // Collects the generated ids in tab order so the Flow can lay the tabs out
                        // in that order.
                        IntArray(itemCount).also { ids ->
                            ranks.forEachIndexed { index, item ->
                                BookStoreItemLeaderboardTopItemBinding.inflate(
                                    LayoutInflater.from(getContext()), root, false
                                ).also { itemBinding ->
                                    itemBinding.root.layoutParams.width = itemWidth
                                    // Flow references its views by id, so each inflated tab needs
                                    // a fresh unique id.
                                    View.generateViewId().also { id ->
                                        itemBinding.root.id = id
                                        ids[index] = id
                                    }
                                    itemBinding.name.text = item.rankingTypeName
                                    if(index == findSelectedIndex(bean)) {
                                        // selectedView is repointed at the new tab view so the
                                        // identity check in onRankItemClick works after the tabs
                                        // are rebuilt.
                                        selectedView = itemBinding.root
                                        itemBinding.root.isSelected = true
                                    }
                                    itemBinding.root.setOnClickListener {
                                        onRankItemClick(this, bean, item, rvBooks, ranks, index, sectionIndex, itemBinding.root)
                                    }
                                    root.addView(itemBinding.root)
                                }
                            }
                            // Until the ids are referenced, the Flow does not position the added
                            // tabs.
                            flow.setReferencedIds(ids)
                        }
                        if (ranks.size > 0) {
                            // Shows the books of the restored tab, or of the first tab when none
                            // is flagged.
                            bindRankBooks(rvBooks, ranks[findSelectedIndex(bean)], bean, sectionIndex)
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only when the list holds a RankBookAdapter, as installed by create. It swaps in the
     * rank's books, returns to the first page, records the rank, then reports exposure through two
     * VIP calls or one ordinary call.
     */
    private fun bindRankBooks(
        rv: RecyclerView, rank: BookStoreItemRank,
        bean: BookStoreListModel<BookStoreItemRank>, sectionIndex: Int
    ) {
        if (rv.adapter is RankBookAdapter) {
            (rv.adapter as RankBookAdapter).also {
                it.setBooks(rank.bookList)
                // A new rank starts on its first page instead of keeping the previous rank's
                // scroll offset.
                rv.scrollToPosition(0)
                // The rank must be set before the tracking calls below, which read it back through
                // getRank.
                it.setRank(rank)
                if(APP.isOnlyShowVip() && vipMode) {
                    GetVipRankingPosition(rv, it.getPageParam(), bean, it.getRank(), 3)
                    GetVipPosition(rv, it.getPageParam(), bean, it.getRank(), 3)
                } else {
                    GetFreqPosition(rv, it.getPageParam(), bean, it.getRank(), sectionIndex)
                }
            }
        }
    }
}
