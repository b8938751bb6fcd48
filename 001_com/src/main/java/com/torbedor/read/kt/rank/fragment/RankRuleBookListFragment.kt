/*
 * Shows one ranking category as a set of rule tabs above a paged book list, with one paging
 * adapter, wrapped with a load-state footer, for each rule id. Tapping a tab stores its id in the
 * category item, swaps the list to that rule's adapter, starts a new page collection that cancels
 * the previous one, and then restyles every tab from the stored id. Each adapter's refresh state
 * drives the shared progress, empty and failure views. Its footer's append state sets the
 * fragment-wide retryable flag, which a drag on the list uses to retry. Book rows number
 * themselves, collect covers for the book list page and send click events, while refreshData sends
 * the entering and block-view events.
 */
package com.torbedor.read.kt.rank.fragment

import app.launch.dipToPixel
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase
import com.torbedor.read.R
import com.torbedor.read.databinding.FragmentRankRuleBooklistBinding
import com.torbedor.read.databinding.RankRuleLayoutBinding
import com.torbedor.read.kt.model.BookCover
import com.torbedor.read.kt.rank.decoration.RankBookDecoration
import com.torbedor.read.kt.rank.model.RankCategoryItem
import com.torbedor.read.kt.rank.model.RankRuleData
import com.torbedor.read.kt.rank.viewmodel.RankViewModel
import com.torbedor.read.kt.statistic.model.ContentParam
import com.torbedor.read.kt.statistic.model.EnterRankingModel
import com.torbedor.read.kt.statistic.model.FromPageParam
import com.torbedor.read.kt.statistic.model.GetRankingBlockModel
import com.torbedor.read.kt.statistic.model.clickRankingContent
import app.launch.DrawableTinter
import app.util.ClickGuard
import app.util.ActivityChecker
import router.BookRouter
import nb.ImageUtil
import nb.StoreNavigator
import pg.EventTracker
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

/**
 * 榜单规则列表
 */
class RankRuleBookListFragment() : BookStoreFragmentBase() {
    /**
     * Owned by the parent fragment when there is one, so sibling category pages under the same
     * parent share it. refreshData checks that it is initialized before loading.
     */
    lateinit var viewModel: RankViewModel
    lateinit var binding: FragmentRankRuleBooklistBinding
    /**
     * One paging adapter per rule id. Only obtainConcatAdapter fills it, and findRankTypeAdapter
     * reads it with the same key, which is "0" when no rule is selected.
     */
    var adapters = hashMapOf<String, RankTypeBookListAdapter>()
    /**
     * Uses the same keys as adapters, and each value is that adapter plus its footer. Switching
     * back to a rule reuses its loaded pages instead of building a new adapter.
     */
    var concatAdapters = hashMapOf<String, ConcatAdapter>()
    /**
     * Index of this page among its siblings, read from the "position" argument. onResume compares
     * it with RankCategoryFragment.selectedIndex, and events send it one-based.
     */
    var position: Int = 0
    /**
     * Stays null when the no-argument constructor is used. In that case addRankTypeViews,
     * refreshRankSelection and refreshData all do nothing.
     */
    var categoryItem: RankCategoryItem? = null
    /**
     * The footer rewrites this on every bind. It is true only while the footer shows an append
     * error, which lets a drag on the list trigger a retry.
     */
    var retryable: Boolean = false
    /**
     * The running page collection. refreshData cancels it before starting the next one, so only
     * one stream feeds an adapter at a time.
     */
    private var loadJob: Job? = null

    /**
     * Sets the category before onCreateView runs, which lets the tab views and the first load
     * happen there.
     */
    constructor(item: RankCategoryItem) : this() {
        this.categoryItem = item
    }

    /**
     * 添加榜单规则view
     */
    private fun addRankTypeViews() {
        // Tabs are appended to rankRuleRoot in list order, so child i matches list[i].
        // refreshRankSelection relies on that pairing.
        categoryItem?.let { item ->
            item.list?.forEach { data ->
                if (item.selectRankId.isNullOrBlank()) {
                    // The first rule becomes the selection when none is stored. For rules A, B and
                    // C with a blank selectRankId, A is drawn selected and B and C unselected.
                    item.selectRankId = data.rankingId
                }
                val root = createRankTypeView(data, data.rankingId == item.selectRankId)
                // Order matters on click. The selection is stored first so obtainConcatAdapter and
                // refreshData key on the new rule, then the list is swapped and loaded, and
                // finally every tab is restyled. Passing enter false and block true sends only the
                // block-view event.
                root.setOnClickListener {
                    item.selectRankId = data.rankingId
                    binding.booklistId.adapter = obtainConcatAdapter()
                    refreshData(false, true)
                    refreshRankSelection()
                }
                binding.rankRuleRoot.addView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
    }

    /**
     * 获取适配器
     */
    private fun obtainConcatAdapter(): ConcatAdapter {
        // The key falls back to "0" when there is no category or no selected rule.
        val rankId = categoryItem?.getSelectRank()?.rankingId ?: "0"
        // A cached pair is returned as is. Otherwise the new adapter is stored and gets its
        // load-state listener exactly once, then it is wrapped with a footer whose retry button
        // retries that same adapter.
        return concatAdapters[rankId] ?: run {
            val adapter = RankTypeBookListAdapter().apply {
                adapters[rankId] = this
                observeLoadState(this)
            }
            adapter.withLoadStateFooter(RankTypeBookFooter {
                adapter.retry()
            }).also {
                concatAdapters[rankId] = it
            }
        }
    }

    /**
     * 获取榜单对应的书列表适配器
     */
    private fun findRankTypeAdapter(): RankTypeBookListAdapter? {
        // Returns null if obtainConcatAdapter has not yet created an adapter for the selected
        // rule.
        val rankId = categoryItem?.getSelectRank()?.rankingId ?: "0"
        return adapters[rankId]
    }

    /**
     *  更新选中状态
     */
    private fun refreshRankSelection() {
        // Compares each tab's tag, which createRankTypeView sets to its rankingId, with the stored
        // selection. It then reloads the image, text colour, weight and background to match. Child
        // i is paired with list[i].
        categoryItem?.let { item ->
            for (i in 0 until binding.rankRuleRoot.childCount) {
                (binding.rankRuleRoot.getChildAt(i) as ViewGroup).run {
                    val select = item.selectRankId == tag
                    val data = item.list?.get(i)
                    data?.run {
                        ImageUtil.load(
                            findViewById<ImageView>(R.id.rank_type_image),
                            getUrl(select),
                            R.drawable.bg_rect_fd_corner_3dp,
                            true,
                        )
                    }
                    findViewById<TextView>(R.id.rank_rule_txt).let {
                        it.setTextColor(APP.getColor(if (select) R.color.app_theme_color else R.color.font_gray_bbb))
                        it.setTypeface(it.typeface, if (select) Typeface.BOLD else Typeface.NORMAL)
                    }
                    setBackgroundColor(APP.getColor(if (select) R.color.white else R.color.color_FFFA))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the parent fragment as the ViewModel owner when present, otherwise this fragment.
        viewModel = ViewModelProvider(parentFragment ?: this)[RankViewModel::class.java]
        // Missing arguments leave position at 0.
        position = arguments?.getInt("position", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRankRuleBooklistBinding.inflate(inflater)
        // setupRecyclerView must run before refreshData, because refreshData looks up the adapter
        // that obtainConcatAdapter creates there. This first load sends no events.
        setupRecyclerView()
        refreshData(false, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Sends events only, with no reload. On resume the page sends entering and block events,
        // but only when the category screen is visible and this page is the selected one.
        if (!RankCategoryFragment.visible) return
        if ((position == RankCategoryFragment.selectedIndex)) {
            refreshData(enter = true, block = true, load = false)
        }
    }

    /**
     * 初始化书籍列表
     */
    fun setupRecyclerView() {
        binding.booklistId.run {
            layoutManager = LinearLayoutManager(this@RankRuleBookListFragment.context)
            adapter = obtainConcatAdapter()
            addItemDecoration(RankBookDecoration())
        }
        addRankTypeViews()
        binding.booklistId.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A drag while the footer shows an error retries the selected rule's adapter,
                // without the retry button being pressed.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && retryable) {
                    findRankTypeAdapter()?.retry()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    /**
     * 展现埋点
     */
    private fun trackEnterRanking(item: RankCategoryItem, sessionId: String, fromPageParam: FromPageParam? = null) {
        // page_number is one-based, so position 0 is sent as "1". A missing selected rule or
        // source page gives empty strings, and refreshData passes no fromPageParam, so the
        // from_page fields are empty for its calls.
        val selectRank = item.getSelectRank()
        EventTracker.trackEvent(EnterRankingModel().apply {
            page = item.rankingName
            page_key = item.categoryId
            page_number = (position + 1).toString()
            block = item.rankingName
            block_id = selectRank?.rankingRuleId ?: ""
            block_type = selectRank?.rankingType ?: ""
            from_page = fromPageParam?.fromPage ?: ""
            from_page_type = fromPageParam?.fromPageType ?: ""
            from_page_key = fromPageParam?.fromPageKey ?: ""

            event_time = sessionId
        })
    }

    /**
     * Fills the same fields as trackEnterRanking, but in a GetRankingBlockModel. Only the event
     * type and the time value that refreshData passes in differ.
     */
    private fun trackGetRankingBlock(item: RankCategoryItem, sessionId: String, fromPageParam: FromPageParam? = null) {
        val selectRank = item.getSelectRank()
        EventTracker.trackEvent(
            GetRankingBlockModel().apply {
                page = item.rankingName
                page_key = item.categoryId
                page_number = (position + 1).toString()
                block = item.rankingName
                block_id = selectRank?.rankingRuleId ?: ""
                block_type = selectRank?.rankingType ?: ""
                from_page = fromPageParam?.fromPage ?: ""
                from_page_type = fromPageParam?.fromPageType ?: ""
                from_page_key = fromPageParam?.fromPageKey ?: ""
                event_time = sessionId
            })
    }


    /**
     * Returns the tab's root tagged with its rankingId, the key that refreshRankSelection
     * compares. The styling here matches what refreshRankSelection applies for the same selected
     * state.
     */
    private fun createRankTypeView(data: RankRuleData, select: Boolean): ViewGroup {
        return RankRuleLayoutBinding.inflate(layoutInflater).run {
            ImageUtil.load(
                typeImage,
                data.getUrl(select),
                R.drawable.bg_rect_fd_corner_3dp,
                true,
            )

            ruleText.run {
                setTextColor(APP.getColor(if (select) R.color.app_theme_color else R.color.font_gray_bbb))
                setTypeface(typeface, if (select) Typeface.BOLD else Typeface.NORMAL)
                text = data.rankingTypeName
            }
            root.setBackgroundColor(APP.getColor(if (select) R.color.white else R.color.color_FFFA))
            root.tag = data.rankingId
            return@run root
        }
    }

    private fun observeLoadState(adapter: RankTypeBookListAdapter) {
        // Both state views are hidden first, and then at most one is shown from the refresh state.
        // The empty view shows when loading finished with no items, progress shows while loading,
        // and the failure view with retry shows when the refresh failed and the adapter holds no
        // rows. Append states are left to the footer.
        adapter.addLoadStateListener { loadState ->
            val hasData = adapter.itemCount > 0
            binding.noDataView.visibility = View.GONE
            binding.mdProgress.visibility = View.GONE
            if (loadState.refresh is LoadState.NotLoading) {
                // 无数据时布局
                if (!hasData) {
                    var drawable = ContextCompat.getDrawable(requireContext(), R.drawable.default_icon_no_coin)!!
                    binding.noDataView.visibility = View.VISIBLE
                    binding.noDataView.showState(drawable, resources.getString(R.string.no_data), 0.24f)
                }
            } else if (loadState.refresh is LoadState.Loading) {
                // 加载中的动画
                binding.mdProgress.visibility = View.VISIBLE
            } else if (loadState.refresh is LoadState.Error) {
                // 错误
                if (adapter.itemCount < 1) {
                    // The failure view is set to the root's measured width only once the root has
                    // been measured. Before the first layout, its width stays as the layout sets
                    // it.
                    if (binding.root.measuredWidth > 0) {
                        binding.noDataView.layoutParams = binding.noDataView.layoutParams.apply { width = binding.root.measuredWidth }
                    }
                    binding.noDataView.visibility = View.VISIBLE
                    binding.noDataView.showLoadFailed(View.OnClickListener {
                        adapter.retry()
                    })
                }
            }
        }
    }


    /**
     * 加载书籍列表
     * @param enter 是否需要统计展现埋点
     * @param block 是否需要统计榜单内容浏览埋点
     * @param load 是否加载数据
     */
    fun refreshData(enter: Boolean, block: Boolean, load: Boolean = true) {
        // Events are sent before the load flag is checked, so a call with load false, as from
        // onResume, only tracks.
        categoryItem?.run {
            if (enter) trackEnterRanking(this, ActivityChecker.getEventTime().toString())
            if (block) trackGetRankingBlock(this, ActivityChecker.currentTimeOfType(1).toString())
            if (!load) return
            // If the selected rule's adapter does not exist yet, the pages are collected but
            // submitted nowhere.
            val targetAdapter = findRankTypeAdapter()
            loadJob?.cancel()
            // Runs in the fragment's lifecycle scope, so collection stops when the fragment is
            // destroyed.
            loadJob = lifecycleScope.launch {
                if (this@RankRuleBookListFragment::viewModel.isInitialized) {
                    // collectLatest drops an unfinished submission when a newer page stream
                    // arrives. The target adapter is the one for the rank selected when the load
                    // started, and a newer load cancels this one.
                    viewModel.loadPages(getSelectRank())?.collectLatest {
                        targetAdapter?.submitData(it)
                    }
                }
            }
        }
    }

    /**
     * Footer row whose three views are all hidden at creation. RankTypeBookFooter decides which
     * one shows, and the retry button calls the callback given here.
     */
    inner class PageFooterViewHolder(parent: ViewGroup, val retryCallback: () -> Unit) :

        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.page3_load_footer, parent, false)) {
        val finishView: View = itemView.findViewById(R.id.finish_view_id)
        val failedText: TextView = itemView.findViewById(R.id.text_tip_id)
        val retryButton: Button = itemView.findViewById(R.id.retry_btn)


        init {
            finishView.visibility = View.GONE
            failedText.visibility = View.GONE
            retryButton.visibility = View.GONE
            retryButton.setOnClickListener {
                retryCallback.invoke()
            }
        }
    }


    inner class RankTypeBookFooter(val retry: () -> Unit) : LoadStateAdapter<PageFooterViewHolder>() {
        override fun onBindViewHolder(holder: PageFooterViewHolder, loadState: LoadState) {
            // Every bind resets retryable and all three views. An error then shows the text and
            // the retry button and sets retryable, not loading shows the finish view, and loading
            // leaves the footer empty.
            holder.itemView.visibility = View.VISIBLE
            retryable = false
            holder.finishView.visibility = View.GONE
            holder.failedText.visibility = View.GONE
            holder.retryButton.visibility = View.GONE
            when (loadState) {
                is LoadState.Error -> {
                    retryable = true
                    holder.failedText.visibility = View.VISIBLE
                    holder.retryButton.visibility = View.VISIBLE
                }

                is LoadState.NotLoading -> {
                    holder.finishView.visibility = View.VISIBLE
                }

                else -> {}
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): PageFooterViewHolder {
            // The holder's button calls this footer's retry, which obtainConcatAdapter wires to
            // the adapter this footer belongs to.
            return PageFooterViewHolder(parent) { retry() }
        }
    }

    inner class RankTypeBookListAdapter : PagingDataAdapter<RankViewModel.RankUiModel, BaseRVHolder>(ITEM_CALLBACK) {
        /**
         * Set once any subtitle row has bound and never reset. It shifts how book rows number
         * themselves.
         */
        var hasSubtitle = false
        /**
         * Covers gathered during binding and handed to the book list page opened from a row.
         */
        var bookCovers = ArrayList<BookCover>()

        override fun getItemViewType(position: Int): Int {
            // A null item falls back to the default view type 0, which onCreateViewHolder turns
            // into a bare view.
            return getItem(position)?.run {
                type
            } ?: super.getItemViewType(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
            // Types 1 to 3 map to the book row, subtitle and spacer layouts. Any other type gets
            // an empty view.
            return BaseRVHolder.create(context, when (viewType) {
                1 -> LayoutInflater.from(parent.context).inflate(R.layout.book_item_in_rank, parent, false)
                2 -> LayoutInflater.from(parent.context).inflate(R.layout.sub_title_in_rank, parent, false)
                3 -> View(parent.context).apply {
                    // This spacer row is 5 dp high.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPixel(5))
                }

                else -> View(parent.context)
            })
        }

        override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
            getItem(position)?.run {
                // The bound item is kept on the row's tag.
                holder.itemView.tag = this
                when (this) {
                    is RankViewModel.RankUiModel.RankTypeSubTitle -> {
                        holder.setText2(R.id.rank_subtitle, title)
                        holder.getView<ImageView>(R.id.sub_title_img).imageTintList = ColorStateList.valueOf(APP.getColor(R.color.app_theme_color))
                        hasSubtitle = true
                    }

                    is RankViewModel.RankUiModel.RankBookViewUiModel -> {
                        // Ranks are one-based. With no subtitle bound, position 0 shows 1, and
                        // once a subtitle has bound at position 0, the book at position 1 shows 1.
                        // Ranks 1 to 3 get the theme colour in bold, and the rest gray and
                        // regular.
                        var pos = if (hasSubtitle) position else position + 1
                        val rankColorId = R.color.app_theme_color
                        holder.getView<TextView>(R.id.num).paint?.isFakeBoldText = true
                        if (pos in 1..3) {
                            holder.getView<TextView>(R.id.num).setTextColor(APP.getColor(rankColorId))
                        } else {
                            holder.getView<TextView>(R.id.num).setTextColor(APP.getColor(R.color.font_gray_999))
                            holder.getView<TextView>(R.id.num).paint?.isFakeBoldText = false
                        }
                        holder.setText2(R.id.num, pos.toString())

                        val coverView = holder.getView<android.widget.ImageView>(com.vellelor.iReader.R.id.iv_cover)
                        ImageUtil.load(coverView, bookItem.picUrl, 0, true)

                        holder.setText2(com.vellelor.iReader.R.id.tv_title, bookItem.bookName)

                        // The hot icon is sized 12 dp square before being set at the start of the
                        // popularity text.
                        val drawable = ContextCompat.getDrawable(APP.getAppContext(), R.drawable.icon_hot)
                        drawable?.setBounds(0, 0, dipToPixel(12), dipToPixel(12))
                        DrawableTinter.setDrawableStart(holder.getView<TextView>(R.id.tv_hot), drawable)
                        holder.setText2(R.id.tv_hot, bookItem.popularCount)
                        val authorName = bookItem.authorName
                        val tag = bookItem.tag
                        // With author "X" and tag "Y" this shows "X · Y". Without a tag it shows
                        // only the author.
                        holder.setText2(
                            R.id.author,
                            if (tag != null) "$authorName · $tag" else authorName
                        )
                        // The click event is sent before the fast-click check, so every tap is
                        // tracked but at most one detail page opens per 1000 ms. The event carries
                        // this page's position and the row's adapter position.
                        holder.itemView.setOnClickListener {
                            categoryItem?.let { item ->
                                EventTracker.trackEvent(clickRankingContent.getClickRankingContent(
                                    item.rankingName,
                                    item.categoryId,
                                    this@RankRuleBookListFragment.position,
                                    item.rankingName,
                                    item.getRankRuleId(),
                                    item.getSelectRank()?.rankingType ?: "",
                                    ContentParam(bookItem.bookName, position, bookItem.bookId, "book")
                                ))
                            }
                            if (ClickGuard.isFastClick(1000L)) return@setOnClickListener
                            // The lambda opens the book list page with the covers collected so
                            // far, the selected rule id and "ranking" as both source values.
                            BookRouter.navigator.openBookDetail(bookItem.bookName, -1, bookItem.bookId) {
                                StoreNavigator.openBookListPage(bookCovers, bookItem.bookId, categoryItem?.getSelectRank()?.rankingId, "ranking", "ranking")
                            }
                        }
                        // Covers are appended the first time a book's row binds. The list passed
                        // to the book list navigator holds each book once, in first bind order.
                        try {
                            if (bookCovers.none { it.book_id == bookItem.bookId }) {
                                bookCovers.add(BookCover(bookItem.bookId, bookItem.picUrl))
                            }
                        } catch (e: Exception) {
                        }
                    }

                    else -> {}
                }

            }

        }


    }

    companion object {

        /**
         * Books count as the same item when their bookId matches, and subtitles when their title
         * matches. A book and a subtitle never match.
         */
        val ITEM_CALLBACK = object : DiffUtil.ItemCallback<RankViewModel.RankUiModel>() {
            override fun areItemsTheSame(oldItem: RankViewModel.RankUiModel, newItem: RankViewModel.RankUiModel): Boolean {
                if (oldItem is RankViewModel.RankUiModel.RankBookViewUiModel && newItem is RankViewModel.RankUiModel.RankBookViewUiModel) {
                    return oldItem.bookItem.bookId == newItem.bookItem.bookId
                } else if (oldItem is RankViewModel.RankUiModel.RankTypeSubTitle && newItem is RankViewModel.RankUiModel.RankTypeSubTitle) {
                    return oldItem.title == newItem.title
                }
                return false
            }

            // Contents are compared on the fields a row shows, so a change in any of them
            // rebinds the book.
            override fun areContentsTheSame(oldItem: RankViewModel.RankUiModel, newItem: RankViewModel.RankUiModel): Boolean {
                // An old and new item of different kinds are always reported as changed.
                return when {
                    oldItem is RankViewModel.RankUiModel.RankBookViewUiModel && newItem is RankViewModel.RankUiModel.RankBookViewUiModel -> {
                        oldItem.bookItem == newItem.bookItem
                    }

                    oldItem is RankViewModel.RankUiModel.RankTypeSubTitle && newItem is RankViewModel.RankUiModel.RankTypeSubTitle -> {
                        oldItem.title == newItem.title
                    }

                    else -> false
                }
            }
        }
    }


}
