/*
 * Renders a store channel page as a RecyclerView adapter over a list of BaseStoreItemBean
 * sections, where each section's mStyle string picks a view type. getItemViewType maps the style
 * to an integer, and onCreateViewHolder builds the matching row shell: a nested horizontal list, a
 * banner, a grid of reused cells, or a dedicated holder for ranking, sign-in and reading-task
 * rows. onBindViewHolder then casts the bean to the class that style implies and fills the row.
 * Click paths record an event through EventTracker, with a BlockEventParam built from the
 * section's rank id, position and style, and then navigate through BookRouter or StoreNavigator.
 * The owner must set activity before rows are created, and eventParam, fromPageParam and channel
 * are read when holders are created or bound. Ad banners are registered with the outer
 * StoreHomePageRVAdapter and refreshed through it.
 */
package com.torbedor.read.kt.adapter

import app.launch.dipToPixel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.adapter.StoreHomePageRVAdapter
import com.torbedor.iReader.nativeBookStore.model.BaseEntity
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean
import com.torbedor.iReader.nativeBookStore.model.MenuItemsBean
import com.torbedor.iReader.nativeBookStore.model.NewUserReadTaskBean
import com.torbedor.iReader.nativeBookStore.model.NewUserSectionV2Bean
import com.torbedor.iReader.nativeBookStore.model.NewUserSignBean
import com.torbedor.iReader.nativeBookStore.model.SingleBookEntity
import com.torbedor.iReader.nativeBookStore.model.StoreADBean
import com.torbedor.iReader.nativeBookStore.model.StoreBookMulItemBean
import com.torbedor.iReader.nativeBookStore.model.StoreImageBean
import com.torbedor.iReader.nativeBookStore.model.StoreItemBarBean
import com.torbedor.iReader.nativeBookStore.model.StoreItemGridBean
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager
import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.BookStoreItemGridMaxFourItemBinding
import com.torbedor.read.databinding.BookStoreItemSingleBookItemBinding
import com.torbedor.read.kt.bookstore.decoration.StoreItemDecoration
import com.torbedor.read.kt.bookstore.holder.BookStoreItemRankingHolder
import com.torbedor.read.kt.bookstore.holder.StoreNewUserReadTaskHolder
import com.torbedor.read.kt.bookstore.holder.StoreNewUserSignHolder
import com.torbedor.read.kt.bookstore.model.BookStoreItemAggregate
import com.torbedor.read.kt.bookstore.model.BookStoreItemRank
import com.torbedor.read.kt.bookstore.model.BookStoreItemSingleBookV
import com.torbedor.read.kt.bookstore.model.BookStoreListModel
import com.torbedor.read.kt.helper.LeftSnapHelper
import com.torbedor.iReader.nativeBookStore.model.ActiveTimeBean
import com.torbedor.read.kt.model.BookCover
import com.torbedor.read.kt.model.TagsBean
import com.torbedor.read.kt.statistic.model.BlockEventParam
import com.torbedor.read.kt.statistic.model.ClickFreqContent
import com.torbedor.read.kt.statistic.model.ClickVipFreqContent
import com.torbedor.read.kt.statistic.model.ContentParam
import com.torbedor.read.kt.statistic.model.FromPageParam
import com.torbedor.read.kt.statistic.model.PageEventParam
import com.torbedor.read.kt.statistic.model.StyleTypeToEventType
import com.torbedor.read.kt.statistic.model.traceExposeGetFreqBlock
import com.torbedor.read.kt.view.CountDownView
import com.torbedor.read.kt.view.ZYHorRecyclerView

import router.BookRouter

import app.util.ClickGuard

import app.util2.StringUtil

import nb.ImageUtil
import nb.StoreNavigator

import pg.EventTracker

/**
 * channelId is the tag passed to StoreNavigator by the 'more' actions of the single-book and
 * aggregate rows. outAdapter receives banner registrations and active-time bar binding.
 */
class StoreAdapterExtension(val channelId: String, private val outAdapter: StoreHomePageRVAdapter) :
    RecyclerView.Adapter<BaseRVHolder>() {
    /**
     * Page-level tracking data copied into click events and handed to child adapters and holders
     * when they are created or bound; it may be null.
     */
    var eventParam: PageEventParam? = null
    private var layoutInflater: LayoutInflater? = null
    /**
     * True while the attached list is dragging or settling; trackChannelClick drops events while
     * it is set.
     */
    var trackingDisabled: Boolean = false
    /**
     * Section beans in display order; null is treated as an empty list. bindActiveTime removes
     * entries in place, which requires the list to be a MutableList at runtime.
     */
    var items: List<BaseStoreItemBean>? = null
    var recyclerView: RecyclerView? = null
    var mustReload: Boolean = false
    /**
     * Must be assigned before onCreateViewHolder runs, because every branch builds views or
     * holders with it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var activity: FragmentActivity
    /**
     * Set through setVipMode. It is passed to ranking holders, and in aggregate rows it is
     * combined with APP.isOnlyShowVip() to choose the VIP click event class.
     */
    private var vipMode: Boolean = false
    var fromPageParam: FromPageParam? = null
    /**
     * Channel name given to child adapters, holders and most StoreNavigator calls. It is distinct
     * from channelId, which only the 'more' actions of the single-book and aggregate rows use.
     */
    var channel: String = ""
    /**
     * Countdown beans seen by bindActiveTime; the linked set keeps them in first-bound order and
     * stores an equal bean only once.
     */
    private val activeTimes = LinkedHashSet<ActiveTimeBean>()
    /**
     * 75dp in pixels, subtracted from the display width before that width is split into four
     * aggregate cells.
     */
    private val gapPx = dipToPixel(75)
    /**
     * Handed to the horizontal single-book adapter on every bind, together with sourceTag.
     */
    var storeName: String = "书城"
    var sourceTag: String = ""

    override fun getItemCount(): Int {
        return if (items == null) 0 else items?.size ?: 0
    }

    /**
     * Maps the section's mStyle string to a view type. A null list, a null bean or any unlisted
     * style gives -1, which onCreateViewHolder turns into an empty placeholder view. Several types
     * returned here, such as the popular list or the 165-wide grids, have no branch of their own
     * in onCreateViewHolder and also get that placeholder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items?.get(position)?.mStyle) {
            "SECTION_STYLE_POPULAR_LIST" -> {
                ViewTypePopularList
            }

            "SECTION_STYLE_SINGLE_BANNER_HORIZON" -> {
                ViewTypeSingleBannerHorizon
            }

            "SECTION_STYLE_DOUBLE_ROW_VERTICAL" -> {
                ViewTypeDoubleRowVertical
            }

            "SECTION_STYLE_SINGLE_BOOK_VERTICAL_ROW" -> {
                // The vertical single-book row uses the literal type 2 rather than a companion
                // constant; onCreateViewHolder and onBindViewHolder match it by the same literal.
                2
            }

            "SECTION_STYLE_SINGLE_BOOK_HORIZON_ROW" -> {
                ViewTypeSingleBookHorizon
            }

            "SECTION_STYLE_SINGLE_ROW_HORIZON" -> {
                ViewTypeSingleRowHorizon
            }

            "SECTION_STYLE_MORE_ROW_PIC_165_93" -> {
                ViewTypeMoreRow165x93
            }

            "SECTION_STYLE_MORE_ROW_PIC_165_165" -> {
                ViewTypeMoreRow165x165
            }

            "SECTION_STYLE_MORE_ROW_PIC_165_220" -> {
                ViewTypeMoreRow165x220
            }

            "AD_STYLE_IMG_345_175" -> {
                ViewTypeAdImg345x175
            }

            "AD_STYLE_SMALL_IMG" -> {
                ViewTypeAdSmallImg
            }

            "TITLE_TYPE_WITH_COUNT_DOWN" -> {
                ViewTypeCountDownTitle
            }

            "tag" -> ViewTypeTag

            "aggregate" -> {
                ViewTypeAggregate
            }

            "ranking" -> {
                ViewTypeRanking
            }

            "signIn" -> {
                ViewTypeSignIn
            }

            "readTask" -> {
                ViewTypeReadTask
            }

            "newUserSectionV2" -> {
                ViewTypeNewUserSectionV2
            }

            "diamond" -> {
                ViewTypeDiamond
            }

            "base_category" -> {
                ViewTypeCategory
            }

            else -> {
                -1
            }
        }
    }

    /**
     * Keeps the RecyclerView so that ad banner heights can be scaled to its width. It also adds a
     * scroll listener that toggles trackingDisabled with the scroll state.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any state other than idle, meaning dragging or settling, disables channel-click
                // tracking until scrolling stops.
                trackingDisabled = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
    }

    /**
     * Inflates with the application context from APP rather than the activity, so views made
     * through it don't pick up the activity theme; several branches use the activity's inflater
     * instead.
     */
    fun inflater(): LayoutInflater? = LayoutInflater.from(APP.getAppContext())

    /**
     * Builds the row shell for each view type. Per-item content, scroll position and listeners are
     * set in onBindViewHolder, because holders are reused across sections of the same type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        return when (viewType) {
            2 -> {
                // The layout root must be a ViewGroup for this cast; bindSingleBookRow later looks
                // up its title, its two more controls and its book container.
                var viewRoot: ViewGroup =
                    inflater()?.inflate(
                        R.layout.book_store_item_single_book_v,
                        parent,
                        false
                    ) as ViewGroup
                BaseRVHolder.create(activity, viewRoot)
            }

            ViewTypeSingleBookHorizon -> {
                var viewRoot =
                    LayoutInflater.from(
                        activity
                    ).inflate(
                        R.layout.store_item_single_book_horizon_row,
                        parent,
                        false
                    )
                var rv = viewRoot.findViewById<ZYHorRecyclerView>(R.id.rv_store_item_single_row)
                // Replaces the inflated layout params with match-parent width and wrap-content
                // height.
                viewRoot.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The nested horizontal list gets its layout manager, left snapping, item spacing
                // and adapter only here; binding only swaps the data held by that adapter.
                rv.layoutManager = ExceptionLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                LeftSnapHelper().attachToRecyclerView(rv)
                rv.addItemDecoration(StoreItemDecoration(5, 0, 0, 0, 5, 5))
                // The nested adapter receives this extension as its outer adapter.
                rv.adapter = StoreItemHorVerScrollableAdapter(activity, channel, this)
                BaseRVHolder.create(activity, viewRoot)
            }

            ViewTypeAggregate -> {
                // bindAggregateRow treats every child after the Flow in this layout as a book cell
                // and adds more cells as the data needs them.
                val viewRoot =
                    inflater()?.inflate(
                        R.layout.book_store_item_grid_max_four,
                        parent,
                        false
                    )
                BaseRVHolder.create(activity, viewRoot)
            }

            ViewTypeCategory -> {
                var viewRoot: ViewGroup =
                    inflater()?.inflate(
                        R.layout.store_item_category,
                        parent,
                        false
                    ) as ViewGroup
                // The category row's inner list is set up once here; onBindViewHolder assigns
                // menuItems to its StoreItemCategoryScrollableAdapter on each bind.
                viewRoot.findViewById<RecyclerView>(R.id.rv_store_item_category)
                    .apply {
                        layoutManager = ExceptionLinearLayoutManager(
                            activity,
                            RecyclerView.HORIZONTAL, false
                        )
                        addItemDecoration(StoreItemDecoration(0, 0, 5, 0, 10, 10))
                        adapter = StoreItemCategoryScrollableAdapter(activity, channel)
                    }
                BaseRVHolder.create(activity, viewRoot)
            }

            ViewTypeAdSmallImg, ViewTypeAdImg345x175 -> {
                // Ad rows are built in code rather than inflated, and each banner is registered
                // with the outer adapter, which bindBanner later asks to refresh its banners.
                val banner = BannerLayout(activity)
                outAdapter.registerBanner(banner)
                banner.setChannelID(channel)
                // The scale factor is the list width minus 30dp, divided by the designed ad width
                // dimension; before the adapter is attached, recyclerView is null and the factor
                // is 1. Example: a 1080px list, 30dp = 90px and a 900px designed width give (1080
                // - 90) / 900 = 1.1.
                val standardWidth = recyclerView?.let {
                    (it.measuredWidth - dipToPixel(30)) / activity.resources.getDimension(R.dimen.store_top_ad_width)
                } ?: 1f
                banner.setTag(R.id.store_item_hide_head_offset, true)
                // Small ads keep the 115 height dimension; the 345x175 type switches to the 175
                // height dimension.
                val height = activity.resources.getDimension(R.dimen.store_top_ad_height_115).let {
                    when (viewType) {
                        ViewTypeAdImg345x175 -> activity.resources.getDimension(R.dimen.store_top_ad_height_175)
                        else -> it
                    }
                }
                // The row height is the chosen dimension times the scale factor, truncated to an
                // Int; with the 1.1 factor, a 350px dimension becomes a 385px row.
                val lp = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    (height * standardWidth).toInt()
                )
                banner.setTag(R.id.book_store_view_tag_not_need_start_offset, true)
                banner.setTag(R.id.book_store_view_tag_not_need_end_offset, true)
                BaseRVHolder.create(activity, banner, lp)
            }

            ViewTypeTag -> {
                val view = inflater()?.inflate(
                    R.layout.store_item_view_tags,
                    parent,
                    false
                )
                BaseRVHolder.create(activity, view)
            }

            // New-user V2 row: the inner horizontal list is wired once here, and the row is tagged
            // to skip both start and end offsets.
            StoreAdapterExtension.ViewTypeNewUserSectionV2 -> {
                var viewRoot =
                    LayoutInflater.from(
                        activity
                    ).inflate(
                        R.layout.store_item_new_user_v2_rec,
                        parent,
                        false
                    )
                viewRoot.findViewById<ZYHorRecyclerView>(R.id.rv_store_item_new_user_v2)
                    .apply {
                        layoutManager = ExceptionLinearLayoutManager(
                            activity,
                            RecyclerView.HORIZONTAL, false
                        )
                        LeftSnapHelper().attachToRecyclerView(this)
                        addItemDecoration(StoreItemDecoration(5, 0, 0, 0, 15, 15))
                        adapter = StoreItemNewUserV2Adapter(activity, channel, this@StoreAdapterExtension)
                    }
                viewRoot.setTag(R.id.book_store_view_tag_not_need_start_offset, true)
                viewRoot.setTag(R.id.book_store_view_tag_not_need_end_offset, true)
                BaseRVHolder.create(activity, viewRoot)
            }

            ViewTypeRanking -> {
                // The ranking holder is built by its own factory with the page tracking params;
                // only channel is copied onto it afterwards.
                BookStoreItemRankingHolder.create(activity, parent, eventParam, fromPageParam).apply {
                    this.channel = this@StoreAdapterExtension.channel
                }
            }

            ViewTypeSignIn -> {
                //签到样式
                (StoreNewUserSignHolder.create(
                    activity,
                    parent,
                    eventParam,
                    fromPageParam
                )).apply { this.pageTitle = this@StoreAdapterExtension.channel }
            }

            ViewTypeReadTask -> {
                //阅读任务
                (StoreNewUserReadTaskHolder.create(
                    activity,
                    parent,
                    eventParam,
                    fromPageParam
                )).apply { this.pageTitle = this@StoreAdapterExtension.channel }
            }

            //大兜底
            else -> {
                // Any type without a branch, including -1, gets an empty View so the list still
                // has a holder; the else branch of onBindViewHolder leaves it untouched.
                BaseRVHolder.create(activity, View(activity))
            }

        }
    }


    /**
     * Fills the vertical single-book row. It sets the title, wires both 'more' controls to
     * onSingleBookRowMore, then rebuilds the book list from scratch. The container is cleared on
     * every bind, so a recycled row never shows the previous section's books. With null or empty
     * datas, the row keeps only its title and more controls.
     */
    private fun bindSingleBookRow(holder: BaseRVHolder, bean: BookStoreListModel<BookStoreItemSingleBookV>, position: Int) {

        // Returns before binding anything if no inflater is available.
        val inflater = inflater() ?: return
        val root = holder.itemView as ViewGroup
        root.findViewById<TextView>(R.id.tv_store_item_bar).text = bean.mRankName
        //更多点击事件
        val moreListen = {
            onSingleBookRowMore(bean, position)
        }
        // The arrow image and the text trigger the same action; a click is dropped when
        // ClickGuard.isFastClick returns true.
        root.findViewById<View>(R.id.tv_store_item_more_img).setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            moreListen()
        }
        root.findViewById<View>(R.id.tv_store_item_more).setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            moreListen()
        }

        val group = holder.getView<LinearLayoutCompat>(R.id.book_container)
        group.removeAllViews()

        if (bean.datas.isNullOrEmpty()) {
            return
        }
        // One binding is inflated per book and appended in order. Here i is the book's index
        // inside the row, while position is the row's adapter position.
        bean.datas?.forEachIndexed { i, item ->
            //绑定item
            val singleGroup = BookStoreItemSingleBookItemBinding.inflate(activity.layoutInflater, group, false)
            // Cover loading is skipped when picUrl is null, leaving the binding's default image.
            item.picUrl?.let { picUrl ->

                    ImageUtil.load(singleGroup.cover, picUrl, R.drawable.store_item_book_default_cover)

            }

            singleGroup.bookName.text = item.bookName
            singleGroup.bookDes.text = item.description
            singleGroup.score.text = item.score
            singleGroup.author.text = item.author

            //点击事件
            singleGroup.root.setOnClickListener {
                // The event's block uses the row position and the style's event type, while its
                // content uses the book's index, id and name.
                EventTracker.trackEvent(
                    ClickFreqContent.getClickFreqContent(
                        eventParam,
                        BlockEventParam(
                            bean.mRankID,
                            position,
                            StyleTypeToEventType(bean.mRankStyle),
                            StyleTypeToEventType(bean.mRankStyle) + "-" + bean.mRankName
                        ),
                        fromPageParam,
                        ContentParam(item.bookName, i, item.bookId.toString(), "book")
                    )
                )
                // Opens the book detail, passing an empty trailing lambda.
                BookRouter.navigator.openBookDetail(item.bookName, item.bookType, item.bookId.toString()) {}
            }
            group.addView(singleGroup.root)
        }
    }

    /**
     * Tracks a 'more' button click, then opens the second-level list. To do so it builds a
     * title-bar bean describing this section, with type 'section' and the vertical single-book
     * style, marks it as more, and sends it with channelId as the tag.
     */
    private fun onSingleBookRowMore(bean: BookStoreListModel<BookStoreItemSingleBookV>, position: Int) {
        EventTracker.trackEvent(
            ClickFreqContent.getClickFreqContent(
                eventParam,
                BlockEventParam(
                    bean.mRankID,
                    position,
                    StyleTypeToEventType(bean.mRankStyle),
                    StyleTypeToEventType(bean.mRankStyle) + "-" + bean.mRankName
                ),
                fromPageParam,
                ContentParam("more", position, "more", "button")
            )
        )
        val mTag = channelId
        //跳转二级页面
        StoreItemBarBean().apply {
            mStyle = "STYLE_BAR"
            mDataPosition = position
            mRankName = bean.mRankName
            mRankID = bean.mRankID
            mRankType = "section"
            mRankStyle = "SECTION_STYLE_SINGLE_BOOK_VERTICAL_ROW"
            setMore(true)
            StoreNavigator.navigateByType(mTag, "title_bar", this)
        }
    }

    /**
     * Binds a row by casting the bean to the class its view type implies; if mStyle and the bean
     * class disagree, the cast throws ClassCastException. Null or empty items, or a null bean,
     * return without binding.
     */
    override fun onBindViewHolder(holder: BaseRVHolder, i: Int) {
        if (items == null || (items?.size ?: 0) <= 0) {
            return
        }
        val b = items?.get(i)
        // Recomputes the type from the same bean, so the cast matches the holder that was created
        // for it.
        val viewType = getItemViewType(i)
        if (b == null) {
            return
        }
        when (viewType) {
            2 -> {
                bindSingleBookRow(holder, b as BookStoreListModel<BookStoreItemSingleBookV>, i)
            }

            ViewTypeSingleBookHorizon -> {
                val b = b as StoreBookMulItemBean
                // Pushes the section and its tracking params into the adapter created in
                // onCreateViewHolder; the safe calls skip this when the list has no adapter.
                val rv = holder.getView<ZYHorRecyclerView>(R.id.rv_store_item_single_row)
                val adapter = rv.adapter as StoreItemHorVerScrollableAdapter?
                adapter?.storeName = storeName
                adapter?.pageSource = sourceTag
                // A reused holder may still be scrolled from a previous section, so the inner list
                // is reset to its start.
                if (rv.layoutManager != null) {
                    rv.layoutManager!!.scrollToPosition(0)
                }
                adapter?.apply {
                    storeBookItem = b
                    blockEventParam = BlockEventParam(
                        b.mRankID,
                        i,
                        StyleTypeToEventType(b.mRankStyle),
                        StyleTypeToEventType(b.mRankStyle) + "-" + b.mRankName
                    )
                    // Page tracking params are re-copied on every bind, so the nested adapter
                    // reports with the values the page holds now.
                    pageEventParam = this@StoreAdapterExtension.eventParam
                    fromPageParam = this@StoreAdapterExtension.fromPageParam
                }
                val titleBar = holder.getView<View>(R.id.store_item_title_bar_common)
                titleBar.findViewById<TextView>(R.id.tv_store_item_bar).text =
                    b.mRankName ?: ""
                // A header click always tracks a 'more' click, but navigates only when the section
                // carries a bar bean.
                titleBar.setOnClickListener {
                    EventTracker.trackEvent(
                        ClickFreqContent.getClickFreqContent(
                            eventParam,
                            BlockEventParam(
                                b.mRankID,
                                i,
                                StyleTypeToEventType(b.mRankStyle),
                                StyleTypeToEventType(b.mRankStyle) + "-" + b.mRankName
                            ),
                            fromPageParam,
                            ContentParam("more", i, "more", "button")
                        )
                    )
                    b.mBarBean?.let { barBean ->
                        StoreNavigator.navigateByType(channel, "title_bar", barBean)
                    }
                }
            }

            ViewTypeRanking -> {
                // Ranking rows receive the current vipMode before bind, so a change made through
                // setVipMode shows up on the next bind.
                val rankHolder = holder as BookStoreItemRankingHolder
                rankHolder.setVipMode(this.vipMode)
                rankHolder.bind(b as BookStoreListModel<BookStoreItemRank>, eventParam, fromPageParam, i)
            }

            ViewTypeCategory -> {
                // The cast checks the bean type and smart-casts b for the rest of the branch.
                b as MenuItemsBean
                val rv = holder.getView<RecyclerView>(R.id.rv_store_item_category)
                val adapter = rv.adapter as StoreItemCategoryScrollableAdapter?
                if (rv.layoutManager != null) {
                    rv.layoutManager!!.scrollToPosition(0)
                }
                adapter?.apply {
                    menuItems = b
                    blockEventParam =
                        BlockEventParam(
                            b.mRankID,
                            i,
                            StyleTypeToEventType(b.mRankStyle),
                            StyleTypeToEventType(b.mRankStyle) + "-" + b.mRankName
                        )
                    pageEventParam = this@StoreAdapterExtension.eventParam
                    fromPageParam = this@StoreAdapterExtension.fromPageParam
                }
                var tabBarBean = b.mBarBean
                // The header shows the bar bean's name, or an empty string when there is no bar
                // bean.
                holder.setText(R.id.tv_store_item_bar, tabBarBean?.mRankName ?: "")
                holder.getView<View>(R.id.ll_store_item_bar).setOnClickListener {
                    if (ClickGuard.isFastClick()) {
                        return@setOnClickListener
                    }
                    EventTracker.trackEvent(
                        ClickFreqContent.getClickFreqContent(
                            eventParam,
                            BlockEventParam(
                                b.mRankID,
                                i,
                                StyleTypeToEventType(b.mRankStyle),
                                StyleTypeToEventType(b.mRankStyle) + "-" + b.mRankName
                            ),
                            fromPageParam,
                            ContentParam("more", i, "more", "button")
                        )
                    )
                    b.mBarBean?.let { barBean ->
                        StoreNavigator.navigateByType(channel, "title_bar", barBean)
                    }
                }
            }

            ViewTypeAggregate -> {
                bindAggregateRow(holder, b as BookStoreListModel<BookStoreItemAggregate>, i)
            }

            ViewTypeNewUserSectionV2 -> {
                // Works like the category branch, except that the header click passes tabBarBean
                // to navigateByType even when it is null.
                b as NewUserSectionV2Bean
                val rv = holder.getView<ZYHorRecyclerView>(R.id.rv_store_item_new_user_v2)
                val adapter = rv.adapter as StoreItemNewUserV2Adapter?
                if (rv.layoutManager != null) {
                    rv.layoutManager!!.scrollToPosition(0)
                }
                adapter?.apply {
                    newUserSection = b
                    blockEventParam =
                        BlockEventParam(
                            b.mRankID,
                            i,
                            StyleTypeToEventType(b.mRankStyle),
                            StyleTypeToEventType(b.mRankStyle) + "-" + b.mRankName
                        )
                    pageEventParam = this@StoreAdapterExtension.eventParam
                    fromPageParam = this@StoreAdapterExtension.fromPageParam
                }
                var tabBarBean = b.mBarBean
                holder.setText(R.id.tv_store_item_bar, tabBarBean?.mRankName ?: "")
                holder.getView<View>(R.id.ll_store_item_bar).setOnClickListener {
                    if (ClickGuard.isFastClick()) {
                        return@setOnClickListener
                    }
                    EventTracker.trackEvent(
                        ClickFreqContent.getClickFreqContent(
                            eventParam,
                            BlockEventParam(
                                b.mRankID,
                                i,
                                StyleTypeToEventType(b.mRankStyle),
                                StyleTypeToEventType(b.mRankStyle) + "-" + b.mRankName
                            ),
                            fromPageParam,
                            ContentParam("more", i, "more", "button")
                        )
                    )
                    StoreNavigator.navigateByType(channel, "title_bar", tabBarBean)
                }
            }

            // 41 and 42 are ViewTypeAdSmallImg and ViewTypeAdImg345x175, both created as
            // BannerLayout rows.
            41, 42 -> {
                bindBanner(holder, i, b)
            }

            ViewTypeTag -> {
                val root = holder.itemView as ViewGroup
                bindTags(root, b as TagsBean, i)
            }

            ViewTypeSignIn -> {
                b as NewUserSignBean
                // If the holder is not a StoreNewUserSignHolder, the row is hidden instead of
                // bound; the reading-task branch below does the same with its holder class.
                if (holder is StoreNewUserSignHolder) {
                    holder.itemView.visibility = View.VISIBLE
                    holder.bind(b, eventParam, fromPageParam, i)
                } else {
                    holder.itemView.visibility = View.GONE
                }
            }

            ViewTypeReadTask -> {
                b as NewUserReadTaskBean
                if (holder is StoreNewUserReadTaskHolder) {
                    holder.itemView.visibility = View.VISIBLE
                    holder.bind(b, eventParam, fromPageParam, i)
                } else {
                    holder.itemView.visibility = View.GONE
                }
            }

            else -> {

            }
        }
    }

    fun setLayoutInflater(inflater: LayoutInflater?) {
        this.layoutInflater = inflater
    }

    fun setVipMode(b: Boolean) {
        this.vipMode = b
    }

    /**
     * Fills the aggregate grid row. Cells are children of root after the Flow and are reused:
     * surplus cells are hidden, missing ones are inflated, and datum i is bound to the cell at
     * headId + 1 + i. The ids of the bound cells become the Flow's referencedIds.
     */
    private fun bindAggregateRow(
        holder: BaseRVHolder,
        item: BookStoreListModel<BookStoreItemAggregate>,
        position: Int
    ) {
        inflater() ?: return
        val root = holder.itemView as ViewGroup
        root.findViewById<TextView>(R.id.tv_store_item_bar).text = item.mRankName

        // Shared by the arrow, the 'more' text and the title. In VIP mode on an only-VIP app it
        // records ClickVipFreqContent, otherwise ClickFreqContent, with identical params in both
        // cases.
        val moreListen = {
            if (APP.isOnlyShowVip() && vipMode) {
                EventTracker.trackEvent(
                    ClickVipFreqContent.getClickFreqContent(
                        eventParam,
                        BlockEventParam(
                            item.mRankID,
                            position,
                            StyleTypeToEventType(item.mRankStyle),
                            StyleTypeToEventType(item.mRankStyle) + "-" + item.mRankName
                        ),
                        fromPageParam,
                        ContentParam("more", position, "more", "button")
                    )
                )
            } else {
                EventTracker.trackEvent(
                    ClickFreqContent.getClickFreqContent(
                        eventParam,
                        BlockEventParam(
                            item.mRankID,
                            position,
                            StyleTypeToEventType(item.mRankStyle),
                            StyleTypeToEventType(item.mRankStyle) + "-" + item.mRankName
                        ),
                        fromPageParam,
                        ContentParam("more", position, "more", "button")
                    )
                )
            }
            val mTag = channelId
            //跳转二级页面
            StoreItemBarBean().apply {
                mStyle = "STYLE_BAR"
                mDataPosition = position
                mRankName = item.mRankName
                mRankID = item.mRankID
                mRankType = "aggregate"
                mRankStyle = "aggregate"
                setMore(true)
                // The opened list is described by a bar bean whose type and style are both
                // 'aggregate', and only the first aggregate datum travels with it.
                mItemAggregate = item.datas?.get(0)
                StoreNavigator.navigateByType(mTag, "title_bar", this)
            }
        }
        //更多点击事件
        root.findViewById<View>(R.id.tv_store_item_more_img).setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            moreListen()
        }
        root.findViewById<View>(R.id.tv_store_item_more).setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            moreListen()
        }
        root.findViewById<View>(R.id.tv_store_item_bar).setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            moreListen()
        }

        val group = holder.getView<Flow>(R.id.flow_group)
        //固定count
        val minCount = 4
        // Index of the Flow; every child after it is a cell.
        val headId = root.indexOfChild(group)
        val count = item.datas?.size ?: 0
        // Number of cells already present. Example: a Flow at index 3 in a root of 6 children
        // leaves 2 cells; with 4 books, 2 more cells are inflated, and with 1 book the last of the
        // 2 is hidden.
        val refCount = root.childCount - (headId + 1)
        if (refCount > count && refCount > 0) {
            // hide the surplus item views
            val startDelIndex = root.childCount - (refCount - count)
            for (i in startDelIndex until root.childCount) {
                val delVg = root.getChildAt(i)
                delVg.visibility = View.GONE
            }
        } else if (refCount < count) {
            // Each new cell is a quarter of the display width after gapPx is removed; a 1080px
            // display with a 225px gap gives (1080 - 225) / 4 = 213px by integer division.
            val singleWidth = (DeviceInfor.DisplayWidth() - gapPx) / minCount
            for (i in 0 until (count - refCount)) {
                val v = BookStoreItemGridMaxFourItemBinding.inflate(inflater()!!, root, false).root
                v.layoutParams.width = singleWidth
                // A fresh id is needed because the Flow references its cells by id.
                v.id = View.generateViewId()
                root.addView(v)
            }
        }

        // Sized to the current data, so cells hidden above are left out of the Flow.
        val refs = IntArray(count)
        //绑定item
        item.datas?.forEachIndexed { i, aggregate: BookStoreItemAggregate ->
            val target = root.getChildAt(headId + 1 + i) as ConstraintLayout
            refs[i] = target.id
            // A cell hidden on an earlier bind becomes visible again when it is reused.
            target.visibility = View.VISIBLE
            // The cover loads only when both the book and its picUrl are present; otherwise the
            // cell keeps the image from its last bind.
            aggregate.book?.picUrl?.let { picUrl ->
                ImageUtil.load(target.findViewById<View>(com.vellelor.iReader.R.id.iv_cover) as ImageView, picUrl, 0, true)
            }

            target.findViewById<TextView>(R.id.tv_name).text = StringUtil.nullToEmpty(aggregate.book?.bookName)
            target.setOnClickListener {
                // A click is dropped when Util.doubleClickFilter returns true.
                if (Util.doubleClickFilter(0L)) {
                    return@setOnClickListener
                }
                // Nothing is tracked or opened when the aggregate has no book.
                aggregate.book?.let { book ->
                    if (APP.isOnlyShowVip() && vipMode) {
                        EventTracker.trackEvent(
                            ClickVipFreqContent.getClickFreqContent(
                                eventParam,
                                BlockEventParam(
                                    item.mRankID,
                                    position,
                                    StyleTypeToEventType(item.mRankStyle),
                                    StyleTypeToEventType(item.mRankStyle) + "-" + item.mRankName
                                ),
                                fromPageParam,
                                ContentParam(book.bookName, i, book.bookId.toString(), "book")
                            )
                        )
                    } else {
                        EventTracker.trackEvent(
                            ClickFreqContent.getClickFreqContent(
                                eventParam,
                                BlockEventParam(
                                    item.mRankID,
                                    position,
                                    StyleTypeToEventType(item.mRankStyle),
                                    StyleTypeToEventType(item.mRankStyle) + "-" + item.mRankName
                                ),
                                fromPageParam,
                                ContentParam(book.bookName, i, book.bookId.toString(), "book")
                            )
                        )
                    }
                    // Opens the detail with book type -1 and mBookID, passing a lambda that opens
                    // the aggregate book list. That list gets this book's cover, the aggregate,
                    // and a source label built from the aggregate's rank name.
                    BookRouter.navigator.openBookDetail(book.bookName, -1, book.mBookID) {
                        StoreNavigator.openAggregateBookList(
                            arrayListOf(BookCover(book.bookId.toString(), book.picUrl ?: "")),
                            aggregate,
                            channel,
                            "书城_书城推荐_" + aggregate.mRankName
                        )
                    }
                }
            }
        }
        // With null datas, refs is not applied and the Flow keeps its previous references.
        if (item.datas != null) {
            group.referencedIds = refs
        }
    }

    /**
     * Inflates the countdown row layout and wraps it in a holder; bindActiveTime fills it.
     */
    private fun createActiveTimeHolder(parent: ViewGroup): BaseRVHolder {
        var viewRoot: ViewGroup =
            activity.layoutInflater.inflate(
                R.layout.store_item_active_time_layout,
                parent,
                false
            ) as ViewGroup
        var bookActive = viewRoot.findViewById<View>(R.id.tv_store_item_active_time) as CountDownView
        return BaseRVHolder.create(activity, viewRoot)
    }

    /**
     * Binds a countdown row. The bean is cast from items and remembered in activeTimes, the outer
     * adapter binds its bar, and the CountDownView starts from bean.time.
     */
    private fun bindActiveTime(i: Int, holder: BaseRVHolder) {
        val item = items?.get(i) as ActiveTimeBean?
        item?.let { bean ->
            activeTimes.add(bean)
            outAdapter.bindItemBar(holder, i, bean)
            val countDownView = holder.getView<CountDownView>(R.id.tv_store_item_active_time)
            countDownView.onTickListener = object : CountDownView.TickListener {
                override fun onTick(time: Long) {
                    // Each tick lowers the bean's own time, so a later rebind restarts the
                    // countdown from the time left rather than the original value.
                    bean.time--
                }

                override fun onFinish() {
                    // On finish, if an item follows the countdown, both the countdown and that
                    // next item are removed; after the first removeAt(i), the follower has shifted
                    // into i. Example: in [A, timer, B, C] with i = 1, the timer and B are
                    // removed, leaving [A, C], and the range starting at 1 with length 2 is
                    // reported. When the countdown is the last item, nothing is removed.
                    if ((items?.size ?: 0) > i + 1) {
                        // removes the countdown bar and the item that follows it
                        (items as MutableList<BaseStoreItemBean>).removeAt(i)
                        (items as MutableList<BaseStoreItemBean>).removeAt(i)
                        notifyItemRangeRemoved(i, 2)
                    }
                }

            }
            countDownView.startCountDown(bean.time)
        }
    }

    /**
     * Fills a FlexboxLayout with one cover per grid item, rebuilding the group on each call. i is
     * compared against the 165-wide view type constants to choose the cover layout, and any other
     * value uses the 165x165 layout. An empty or null item list leaves the group empty.
     */
    private fun bindGridItems(group: ViewGroup, bean: StoreItemGridBean, i: Int) {
        group.removeAllViews()
        if (bean.items.isNullOrEmpty()) {
            return
        }
        val layoutResId = when (i) {
            StoreAdapterExtension.ViewTypeMoreRow165x93 -> {
                R.layout.store_item_view_multi_item_165_93
            }

            StoreAdapterExtension.ViewTypeMoreRow165x165 -> {
                R.layout.store_item_view_multi_item_165_165
            }

            StoreAdapterExtension.ViewTypeMoreRow165x220 -> {
                R.layout.store_item_view_multi_item_165_220
            }

            else -> R.layout.store_item_view_multi_item_165_165
        }
        bean.items?.forEachIndexed { index, item ->
            val cover = inflater()?.inflate(layoutResId, group, false) as ImageView
            // The group must be a FlexboxLayout; the cast also smart-casts group so justifyContent
            // can be set.
            group as FlexboxLayout
            // A single cover is left-aligned behind 15dp of start padding; two or more covers are
            // spread evenly with no padding.
            if (bean.items!!.size == 1) {
                group.justifyContent = JustifyContent.FLEX_START
                group.setPadding(APP.getResources().getDimensionPixelOffset(R.dimen.dp_15), 0, 0, 0)
            } else {
                group.justifyContent = JustifyContent.SPACE_EVENLY
                group.setPadding(0, 0, 0, 0)
            }
            ImageUtil.loadCover(cover, item.cartoonImageUrl)
            cover.setOnClickListener {
                if (Util.doubleClickFilter(0L)) {
                    return@setOnClickListener
                }
                // This event takes the bean's data position and rank type directly, unlike the
                // rows that derive the event type from the style.
                EventTracker.trackEvent(
                    ClickFreqContent.getClickFreqContent(
                        eventParam,
                        BlockEventParam(bean.mRankID, bean.mDataPosition, bean.mRankType, bean.mRankName),
                        fromPageParam,
                        ContentParam(item.text, index, item.value, "book")
                    )
                )
                // Opens the detail with a lambda that opens the list of the section's covers.
                BookRouter.navigator.openBookDetail(item.text, item.ext.bookType, item.value) {
                    StoreNavigator.openBookList(bean.mBookCovers, item)
                }
                trackLegacyClick(
                    bean.mRankType,
                    bean.rankStyle,
                    bean.mPopularCountShow,
                    index + 1,
                    item.value,
                    item.text
                )
            }
            group.addView(cover)
            trackLegacyView(
                bean.mRankType,
                bean.rankStyle,
                bean.mPopularCountShow,
                index + 1,
                item.value,
                item.text
            )
        }
    }

    /**
     * Binds one book cell: it loads the cover, tracks the click and opens the detail on click, and
     * records a view.
     */
    private fun bindBookEntity(holder: BaseRVHolder, entity: SingleBookEntity, i: Int) {
        val cover = holder.getView<ImageView>(com.vellelor.iReader.R.id.iv_cover)
        ImageUtil.load(cover, entity.cartoonImageUrl, 0, true)
        holder.itemView.setOnClickListener {
            if (Util.doubleClickFilter(0L)) {
                return@setOnClickListener
            }
            EventTracker.trackEvent(
                ClickFreqContent.getClickFreqContent(
                    eventParam,
                    BlockEventParam(
                        entity.mRankID,
                        i,
                        StyleTypeToEventType(entity.mRankStyle),
                        StyleTypeToEventType(entity.mRankStyle) + "-" + entity.mRankName
                    ),
                    fromPageParam,
                    ContentParam(entity.text, i, entity.bookID, "book")
                )
            )
            BookRouter.navigator.openBookDetail(entity.text, entity.ext.bookType, entity.bookID) {
                StoreNavigator.openBookList(entity.mBookCovers, entity)
            }
            trackLegacyClick(
                entity.mRankType,
                entity.rankStyle,
                entity.mPopularCountShow,
                entity.mIndexInRank + 1,
                entity.value,
                entity.text
            )
        }

        trackLegacyView(
            entity.mRankType,
            entity.rankStyle,
            entity.mPopularCountShow,
            entity.mIndexInRank + 1,
            entity.value,
            entity.text
        )
    }

    /**
     * Binds a tag row with the same reuse scheme as bindAggregateRow. TextViews after the Flow act
     * as tag chips; surplus chips are hidden, missing ones are inflated with new ids, and keyword
     * j fills the chip at headId + 1 + j. Example: a Flow at index 1 with 5 chips and 3 tags hides
     * the last 2 chips, and referencedIds lists only the 3 bound chips.
     */
    private fun bindTags(group: ViewGroup, bean: TagsBean, i: Int) {
        val flow = group.findViewById<Flow>(R.id.tag_flow)
        val headId = group.indexOfChild(flow)
        val need = bean.tagList?.size ?: 0
        val delta = group.childCount - (headId + 1)
        val count = bean.tagList?.size ?: 0
        val refs = IntArray(count)
        if (delta > need && delta > 0) {
            // hide the surplus tag views
            val startDelIndex = group.childCount - (delta - need)
            for (j in startDelIndex until group.childCount) {
                val delVg = group.getChildAt(j)
                delVg.visibility = View.GONE
            }
        } else if (delta < need) {
            for (j in 0 until need - delta) {
                val v = inflater()?.inflate(
                    R.layout.store_item_view_tags_item,
                    group,
                    false
                ) as TextView
                v.id = View.generateViewId()
                group.addView(v)
            }
        }


        // The title text is set and forced visible on every bind.
        group.findViewById<TextView>(R.id.tv_store_item_bar).apply {
            text = bean.mRankName
            visibility = View.VISIBLE
        }
        bean.tagList?.forEachIndexed { j, keyWord ->
            val view = group.getChildAt(headId + 1 + j) as TextView
            view.text = keyWord
            refs[j] = view.id
            view.visibility = View.VISIBLE
            view.setOnClickListener {
                if (Util.doubleClickFilter(0L)) {
                    return@setOnClickListener
                }
                // Tag navigation goes through a bare BaseEntity that carries only the keyword as
                // its text.
                val entity = BaseEntity()
                entity.setText(keyWord)
                EventTracker.trackEvent(
                    ClickFreqContent.getClickFreqContent(
                        eventParam,
                        BlockEventParam(
                            bean.mRankID,
                            i,
                            StyleTypeToEventType(bean.mRankStyle),
                            StyleTypeToEventType(bean.mRankStyle) + "-" + bean.mRankName
                        ),
                        fromPageParam,
                        ContentParam(keyWord, j, keyWord, "button")
                    )
                )
                StoreNavigator.navigateByType(channel, "tag", entity)
            }
        }
        flow.referencedIds = refs
    }

    /**
     * Binds an ad row. A bean with no items hides the banner and replaces its click listener with
     * a no-op. Otherwise the banner shows the items from the saved page position, and each page
     * change is written back into mRecordPosition, so a rebind resumes on the last page shown.
     * Exposure is traced in both cases, and then the outer adapter refreshes its banners.
     */
    private fun bindBanner(holder: BaseRVHolder, i: Int, b: BaseStoreItemBean) {
        val adBean = b as StoreADBean
        val banner = holder.itemView as BannerLayout
        val rvLp = banner.layoutParams
        // Reassigns the existing params after checking that they are RecyclerView.LayoutParams.
        banner.layoutParams = rvLp as RecyclerView.LayoutParams


        if (adBean.items.isNullOrEmpty()) {
            banner.visibility = View.GONE
            banner.setOnBannerItemClickListener { }
        } else {
            banner.visibility = View.VISIBLE
            banner.setDatasWithPosition(adBean.items, adBean.mRecordPosition)
            // index is the clicked page; the item at that index is cast to StoreImageBean for
            // tracking and for opening the popular section.
            banner.setOnBannerItemClickListener { index ->
                val imageBean = adBean.items[index] as StoreImageBean
                EventTracker.trackEvent(
                    ClickFreqContent.getClickFreqContent(
                        eventParam,
                        BlockEventParam(b.mRankID, i, b.mRankType, "ad"),
                        fromPageParam,
                        ContentParam(imageBean.mRankName, index, imageBean.mId, "ad")
                    )
                )
                StoreNavigator.openPopularSection(channel, imageBean)
                trackLegacyClick(
                    imageBean.mRankType,
                    imageBean.rankStyle,
                    imageBean.mPopularCountShow,
                    index + 1,
                    imageBean.value,
                    imageBean.text
                )
            }
            val tmpPager = banner.viewPager
            tmpPager?.apply {
                addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        adBean.mRecordPosition = position
                    }
                })
            }

        }

        // Ad exposure is traced with 'ad' as both the type and the name, whatever the bean's rank
        // type.
        traceExposeGetFreqBlock(
            holder.itemView,
            eventParam,
            BlockEventParam(
                b.mRankID, i, "ad", "ad"
            ),
            fromPageParam,
            null,
            null,
            null
        )

        outAdapter.refreshBanners()
    }

    /**
     * Public entry point that records a channel_click of type 'moreclick', with the default
     * location, id and name.
     */
    fun trackMoreClick(s: String?, cellStyle: String, i: Int) {
        trackChannelClick("moreclick", s, cellStyle, i)
    }

    /**
     * Sends a Firebase 'channel_click' event through BEvent with every field as a string: a null s
     * becomes an empty celltype, and i is sent as showhot. Nothing is sent while trackingDisabled
     * is true, that is, while the list is scrolling.
     */
    private fun trackChannelClick(type: String, s: String?, cellStyle: String, i: Int,
                                  location: Int = 0, id: String = "", name: String = "") {
        if (trackingDisabled) {
            return
        }
        BEvent.firebaseEvent("channel_click",
            mutableMapOf<String, String>().apply {
                put("type", type)
                put("celltype", s ?: "")
                put("cellstyle", cellStyle)
                put("location", location.toString())
                put("id", id)
                put("name", name)
                put("showhot", i.toString())
            }
        )
    }

    @Deprecated(message = "切换埋点，firebase的埋点不需要用到了")
    fun trackLegacyClick(
        s: String?,
        cellStyle: String,
        i: Int,
        i1: Int,
        id: String = "",
        name: String = ""
    ) {
    }

    @Deprecated(message = "切换埋点，firebase的埋点不需要用到了")
    fun trackLegacyView(
        s: String?,
        cellStyle: String,
        i: Int,
        i1: Int,
        id: String = "",
        name: String = ""
    ) {
    }

    /**
     * View type ids returned by getItemViewType, apart from the literal 2 used for the vertical
     * single-book row. 41 and 42 are also matched by literal in onBindViewHolder, so renumbering
     * the ad types means changing that branch as well.
     */
    companion object {
        const val ViewTypeSingleBookHorizon = 37                             //横滑Row样式
        const val ViewTypeSingleRowHorizon = 38
        const val ViewTypePopularList = 39                                  //热门榜单Row样式
        const val ViewTypeTag = 40                                          //标签样式
        const val ViewTypeAdSmallImg = 41                                   //广告Banner
        const val ViewTypeAdImg345x175 = 42                                   //广告Banner345x175
        const val ViewTypeSingleBannerHorizon = 43                          //广告横滑样式
        const val ViewTypeMoreRow165x93 = 44                                //多宫格(165*93)
        const val ViewTypeMoreRow165x165 = 45                               //多宫格(165*165)
        const val ViewTypeMoreRow165x220 = 46                               //多宫格(165*220)样式
        const val ViewTypeCategory = 47                                     //菜单如： 玄幻都市 悬疑恐怖
        const val ViewTypeCountDownTitle = 48
        const val ViewTypeDiamond = 49

        const val ViewTypeAggregate = 50                                    //聚合多宫格（另一种样式)
        const val ViewTypeRanking = 51
        const val ViewTypeTitles = 52                                       //顶部标题

        const val ViewTypeNewUserSectionV2 = 53
        const val ViewTypeSignIn = 54                                       //签到
        const val ViewTypeReadTask = 55                                     //阅读任务
        const val ViewTypeDoubleRowVertical = 36                                   // 横向滑动双行样式


    }
}
