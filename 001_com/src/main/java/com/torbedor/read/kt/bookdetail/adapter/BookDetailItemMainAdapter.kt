/*
 * Renders a list of book-detail items straight into a container ViewGroup, creating one holder per
 * item by its type code and adding the holders' views in list order. Assigning `items` triggers a
 * full rebuild. Each item is then bound by its class: the summary, tags, titles, comments, comment
 * carousel, tab bar and view pager. A one-shot global layout listener sizes the pager row to fill
 * the parent once the rows above it are measured. The tab bar, the pager holder and the fragment's
 * trial/trending views are kept in step through `setTabPosition`.
 */
package com.torbedor.read.kt.bookdetail.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import com.google.android.material.tabs.TabLayout
import com.torbedor.iReader.account.vip.view.VipAvatarCircleImageView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.cache.ImageContainer
import com.torbedor.iReader.cache.ImageListener
import com.torbedor.iReader.cache.VolleyLoader
import com.torbedor.iReader.cache.base.ErrorVolley
import com.torbedor.iReader.fileDownload.FileDownloadConfig
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager
import com.torbedor.iReader.nativeBookStore.ui.view.AgreeView
import com.torbedor.iReader.nativeBookStore.ui.view.StoreHorRecycleView
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.vellelor.iReader.R as BaseR
import com.torbedor.read.kt.bookdetail.adapter.viewholder.ItemViewPagerHolder
import com.torbedor.read.kt.bookdetail.fragment.BookDetailItemFragment
import com.torbedor.read.kt.bookdetail.model.BookModelItemComment
import com.torbedor.read.kt.bookdetail.model.BookModelItemCommentList
import com.torbedor.read.kt.bookdetail.model.BookModelItemNoComment
import com.torbedor.read.kt.bookdetail.model.BookModelItemSummary
import com.torbedor.read.kt.bookdetail.model.BookModelItemTabBar
import com.torbedor.read.kt.bookdetail.model.BookModelItemTag
import com.torbedor.read.kt.bookdetail.model.BookModelItemTitle
import com.torbedor.read.kt.bookdetail.model.BookModelItemTitleComment
import com.torbedor.read.kt.bookdetail.model.BookModelItemViewPager
import com.torbedor.read.kt.bookdetail.model.IBookModelItem
import com.torbedor.read.kt.delayunlock.bean.DelayInfo
import com.torbedor.read.kt.model.BookDetail
import com.torbedor.read.kt.model.Tag
import com.torbedor.read.kt.model.User
import app.shake2.SpanTextHelper
import app.util2.BitmapUtil
import app.util2.StringUtil
import app.popup.TipPopupWindow
import catalog.CatalogLauncher
import markup.toSpanned
import app.launch.toPixel

/**
 * Item 主适配器
 * 负责在容器中添加、移除和更新 item
 */
class BookDetailItemMainAdapter(
    val context: Context,
    private val container: ViewGroup,
    val fragment: BookDetailItemFragment
) {

    /**
     * Listener attached to the current tab bar; `selectTab` detaches it while it selects a tab in
     * code, so a programmatic selection does not call back into `setTabPosition`.
     */
    private var tabListener: TabSelectedListener? = null
    /**
     * Holder of the type-21 pager row, kept so tab changes and the layout listener can reach it
     * after creation.
     */
    private var viewPagerHolder: ItemViewPagerHolder? = null
    private var tabLayout: TabLayout? = null
    /**
     * Selected tab index, 0 or 1; read by `configureTabs` when it rebuilds the tabs so the
     * previous choice survives a rebind.
     */
    private var tabPosition = 0
    /**
     * Every assignment, even of the same list, clears the container and recreates every row.
     */
    var items: List<IBookModelItem>? = null
        set(value) {
            field = value
            renderItems(value)
        }
    /**
     * Measured heights of the description in its collapsed and expanded states; 0 means not
     * captured yet. Each is recorded once and shared by all later binds.
     */
    private var collapsedHeight = 0
    private var expandedHeight = 0
    var bookDetail: BookDetail? = null
    /**
     * The inflated summary row, set while creating a type-1 holder.
     */
    var contentParent: ViewGroup? = null

    /**
     * Values stored under `R.id.book_detail_item_view_tag` to mark rows. The layout listener reads
     * them to find the pager and tab bar, and exposure reporting uses them too.
     */
    companion object {
        const val tagSummary = "tag_summary"
        const val tagTagList = "tag_tag_list"
        const val tagCommentList = "tag_comment_list"
        const val tagViewPager = "item_view_pager2"
        const val tagTabBar = "item_tab_bar"
    }

    fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Only positions 0 and 1 switch the fragment content and pager page; any other position is
     * still passed on to `selectTab`, which ignores it if no such tab exists.
     */
    fun setTabPosition(position: Int) {
        this.tabPosition = position
        when (tabPosition) {
            0 -> {
                fragment.showTrial()
                viewPagerHolder?.selectPage(0)
            }
            1 -> {
                fragment.showTrending()
                viewPagerHolder?.selectPage(1)
            }
        }
        // 同步 tab 到当前 position
        selectTab(tabLayout, position)
    }

    /**
     * Removing before adding keeps exactly one registration. The listener unregisters itself after
     * sizing the pager, so each rebuild needs it attached again.
     */
    private fun renderItems(items: List<IBookModelItem>?) {
        container.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        container.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        container.removeAllViews()
        items?.forEachIndexed { index, item ->
            val holder = createHolder(container, item.type)
            bindItem(holder, index)
            container.addView(holder.itemView)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun createHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        val inflater = LayoutInflater.from(context)
        var view: View

        if (viewType == 21) {
            val parentHolder = ItemViewPagerHolder.create(
                context,
                inflater.inflate(R.layout.book_detail_item_view_pager2, parent, false),
                fragment
            )
            viewPagerHolder = parentHolder
            // Starts at height 0; the global layout listener later gives it the real height once
            // its neighbours are measured.
            parentHolder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            parentHolder.itemView.setTag(R.id.book_detail_item_view_tag, tagViewPager)
            return parentHolder
        }

        view = when (viewType) {
            1 -> {
                inflater.inflate(R.layout.book_detail_item_summary, parent, false).also {
                    contentParent = it as ViewGroup
                }
            }
            2 -> {
                inflater.inflate(R.layout.book_detail_item_tags, parent, false).also {
                    (it.findViewById<View>(BaseR.id.rv_tags) as StoreHorRecycleView)
                        .setRequestDisallowOnDown(false)
                }
            }
            3, 8 -> {
                inflater.inflate(R.layout.book_detail_item_title, parent, false)
            }
            9 -> {
                inflater.inflate(R.layout.book_detail_item_comment_item, parent, false)
            }
            13 -> {
                // Assigning `view` inside `apply` is harmless because `when` returns the same
                // instance.
                StoreHorRecycleView(context).apply {
                    view = this
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setPadding(0, 0, 0, toPixel(20))
                    layoutManager = ExceptionLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // Snap helper settles the carousel on one comment card per swipe.
                    PagerSnapHelper().attachToRecyclerView(this)
                    adapter = BookDetailItemCommentsAdapter(this, context, fragment)
                }
            }
            17 -> {
                inflater.inflate(R.layout.book_detail_item_tab_bar, parent, false).also {
                    it.setTag(R.id.book_detail_item_view_tag, tagTabBar)
                }
            }
            20 -> {
                inflater.inflate(R.layout.book_detail_item_no_comments, parent, false)
            }
            else -> {
                inflater.inflate(R.layout.book_detail_item_divider, parent, false)
            }
        }
        return BaseRVHolder.create(context, view)
    }

    /**
     * Returns without binding when the list is null or empty; otherwise dispatches on the item's
     * runtime class, not on its type code.
     */
    fun bindItem(holder: BaseRVHolder, position: Int) {
        val items = this.items
        if (items.isNullOrEmpty()) {
            return
        }
        val item = items[position]
        when (item) {
            is BookModelItemNoComment -> {
                bindNoComment(holder)
            }
            is BookModelItemTabBar -> {
                bindTabBar(holder, item)
            }
            is BookModelItemSummary -> {
                bindSummary(holder, item, position)
            }
            is BookModelItemTag -> {
                bindTags(holder, item.tags)
            }
            is BookModelItemTitle -> {
                bindTitle(holder, item, position)
            }
            is BookModelItemTitleComment -> {
                bindTitleComment(holder, item)
            }
            is BookModelItemComment -> {
                bindComment(holder, item, position)
            }
            is BookModelItemCommentList -> {
                bindCommentList(holder, item)
            }
            is BookModelItemViewPager -> {
                bindViewPager(holder, item)
            }
            else -> {
                // divider
            }
        }
    }

    /**
     * Fires on each layout pass until it succeeds. It acts only when the last child is the tagged
     * pager row and still 0 px tall, and the row before it already has a height. It then sets the
     * pager height to the parent's measured height, minus the tab bar's height when the previous
     * row is the tab bar. Example: parent 1800 px with a 120 px tab bar gives a pager of 1680 px.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (container.childCount > 1) {
                val childAt = container.getChildAt(container.childCount - 1)
                if (childAt.measuredHeight == 0) {
                    val tag = childAt.getTag(R.id.book_detail_item_view_tag)
                    if (tag == tagViewPager) {
                        val childAt2 = container.getChildAt(container.childCount - 2)
                        if (childAt2.measuredHeight > 0) {
                            val heightMax =
                                if (container.parent == null) 0 else (container.parent as ViewGroup).measuredHeight
                            // A parent not yet measured (or absent) gives 0, so sizing is retried
                            // on a later layout pass.
                            if (heightMax > 0) {
                                val value = childAt2.getTag(R.id.book_detail_item_view_tag)
                                var height = heightMax
                                if (value == tagTabBar) {
                                    height -= childAt2.measuredHeight
                                }
                                var layoutParams = childAt.layoutParams
                                if (layoutParams == null) {
                                    layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        height
                                    )
                                } else {
                                    layoutParams.height = height
                                }
                                childAt.layoutParams = layoutParams
                                // The pager is told its content changed after its height is set,
                                // so its pages can be laid out at the new size.
                                viewPagerHolder?.notifyPagerDataChanged()

                                // Unregisters only after a successful resize; earlier passes leave
                                // the listener in place.
                                container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun bindViewPager(holder: BaseRVHolder, item: BookModelItemViewPager) {
        // The pager row is tagged and reported for exposure only when the view model enables it.
        if (fragment.viewModel.pagerEnabled) {
            setTagAndExpose(holder, tagViewPager)
        }
        val viewPagerHolder = holder as ItemViewPagerHolder
        viewPagerHolder.setViewModel(item.viewModel)
    }

    private fun bindTitle(holder: BaseRVHolder, item: BookModelItemTitle, position: Int) {
        holder.setText2(BaseR.id.tv_title, item.title)
        // The cast assumes the title view carries margin layout params; the bottom margin is
        // converted to pixels on every bind.
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams

        layoutParams.bottomMargin = toPixel(10)
        holder.itemView.layoutParams = layoutParams
    }

    private fun bindNoComment(holder: BaseRVHolder) {
        holder.getView(BaseR.id.tv_comment).setOnClickListener { v: View? -> fragment.viewModel.retry() }
    }

    /**
     * Rebinding with the same item object (stored in the TabLayout's tag) returns early, after the
     * exposure step, so existing tabs and listener are not rebuilt.
     */
    private fun bindTabBar(holder: BaseRVHolder, item: BookModelItemTabBar) {
        val tabLayout = holder.getView<TabLayout>(BaseR.id.tab_layout)
        if (tabLayout != null) {
            setTagAndExpose(holder, tagTabBar)
            if (item == tabLayout.tag) {
                return
            }
            tabLayout.tag = item
            // Records this TabLayout as the one whose listener `selectTab` may detach.
            this@BookDetailItemMainAdapter.tabLayout = tabLayout
            tabListener = TabSelectedListener()
            configureTabs(tabLayout, tabListener)
        }
    }

    /**
     * Clears tabs and all listeners first, so repeated calls never stack duplicate tabs or
     * callbacks. The restored tab is selected before the listener is added, so rebuilding does not
     * trigger `setTabPosition`.
     */
    private fun configureTabs(tabLayout: TabLayout, listener: TabSelectedListener?) {
        // 移除原来的 tab
        tabLayout.removeAllTabs()
        tabLayout.clearOnTabSelectedListeners()
        // 添加第一个 Tab
        val tab1 = tabLayout.newTab()
        tab1.text = APP.getString(R.string.label_text_trial)
        tabLayout.addTab(tab1)
        // 添加第二个 Tab
        val tab2 = tabLayout.newTab()
        tab2.text = APP.getString(R.string.label_trending_stories)
        tabLayout.addTab(tab2)
        tabLayout.selectTab(if (tabPosition == 0) tab1 else tab2)
        if (listener != null) {
            tabLayout.addOnTabSelectedListener(listener)
        }
    }

    private inner class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            setTabPosition(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Tags the row and asks the parent fragment, if any, to track the view for the current book
     * id.
     */
    private fun setTagAndExpose(holder: BaseRVHolder, tag: String?) {
        holder.itemView.setTag(R.id.book_detail_item_view_tag, tag)
        val parentFragment = fragment.parentFragment
        parentFragment?.exposeView(holder.itemView, fragment.viewModel.bookId)
    }

    private fun selectTab(tabLayout: TabLayout?, position: Int) {
        // Returns when there is no tab bar or the position is already selected, which also ends
        // the loop from listener to `setTabPosition` to `selectTab`.
        if (tabLayout == null || tabLayout.selectedTabPosition == position) {
            return
        }
        if (tabLayout.tabCount > position) {
            if (tabLayout == this.tabLayout && tabListener != null) {
                tabLayout.removeOnTabSelectedListener(tabListener!!)
            }
            tabLayout.selectTab(tabLayout.getTabAt(position))
            if (tabLayout == this.tabLayout && tabListener != null) {
                tabLayout.addOnTabSelectedListener(tabListener!!)
            }
        }
    }

    private fun bindCommentList(holder: BaseRVHolder, item: BookModelItemCommentList) {
        setTagAndExpose(holder, tagCommentList)
        // Relies on the type-13 holder whose item view is the carousel RecyclerView with a
        // comments adapter.
        val adapter = (holder.itemView as RecyclerView).adapter as BookDetailItemCommentsAdapter
        adapter.setComments(item.list)
    }

    private fun bindTitleComment(holder: BaseRVHolder, item: BookModelItemTitleComment) {
        holder.setText2(BaseR.id.tv_title, item.title)
        val tvAction = holder.getView<TextView>(BaseR.id.tv_comment)
        // An empty action text hides the button; otherwise it shows the text and retries loading
        // through the view model when clicked.
        if (StringUtil.isEmpty(item.actionText)) {
            tvAction.visibility = View.GONE
        } else {
            tvAction.text = item.actionText
            tvAction.visibility = View.VISIBLE
            tvAction.setOnClickListener { v: View? -> fragment.viewModel.retry() }
        }
    }

    private fun bindComment(holder: BaseRVHolder, item: BookModelItemComment, position: Int) {
        // The item is stored in the view's tag; binding the same object again is skipped, which
        // also avoids re-adding the click listener and reloading the avatar.
        if (holder.itemView.tag == item) {
            return
        }
        holder.itemView.tag = item
        val user: User? = item.user
        holder.setText2(
            R.id.tv_username,
            if (user == null) null else (if (TextUtils.isEmpty(user.nick)) user.name else user.nick)
        )
        holder.setText2(BaseR.id.tv_date, Util.getYMD(item.create_time))
        holder.setText2(BaseR.id.tv_content, item.content)

        val avatarView = holder.getView<VipAvatarCircleImageView>(R.id.civ_avatar)
        if (!TextUtils.isEmpty(item.user?.avatar)) {
            // The hash path identifies this request. A response whose `hashCode` differs is not
            // applied, so a late image is not shown for another comment.
            val src = FileDownloadConfig.getDownloadFullIconPathHashCode(item.user?.avatar)
            VolleyLoader.getInstance().get(item.user?.avatar, src, object : ImageListener {
                override fun onErrorResponse(error: ErrorVolley) {
                }

                override fun onResponse(response: ImageContainer, isImmediate: Boolean) {
                    // Recycled bitmaps are skipped rather than drawn.
                    if (BitmapUtil.isRecycled(response.bitmap)) {
                        return
                    }

                    if (response.hashCode == src) {
                        avatarView.setImageBitmap(response.bitmap)
                        avatarView.invalidate()
                    }
                }
            })
        }

        val tvZanNum = holder.getView<TextView>(R.id.tv_zan_num)
        tvZanNum.text = item.agree.toString()

        val agreeView = holder.getView<AgreeView>(R.id.av_agree)
        // The click is optimistic: it disables further clicks and shows `agree + 1` at once, then
        // sends the agree request. Example: 41 likes shows 42 before the server answers.
        agreeView.setOnClickListener { view1: View ->
            agreeView.isClickable = false
            tvZanNum.text = (item.agree + 1).toString()
            tvZanNum.setTextColor(APP.getColor(R.color.md_text_color))
            agreeView.startAgree()

            fragment.viewModel.agree(item.id)
        }
    }

    /**
     * 书名，评分，描述，章节数，作者头像
     */
    private fun bindSummary(holder: BaseRVHolder, item: BookModelItemSummary, position: Int) {
        holder.itemView.setTag(R.id.book_detail_item_view_tag, tagSummary)
        holder.setText2(BaseR.id.tv_book_name, item.bookName)
        val tvScore = holder.getView<TextView>(R.id.tv_score)
        val rb = holder.getView<RatingBar>(R.id.rb)
        // A score of 0 or less hides both the score and the stars. The rating bar gets half the
        // score, so 8.6 shows 4.3 stars.
        if (item.score > 0) {
            tvScore.visibility = View.VISIBLE
            rb.visibility = View.VISIBLE
            tvScore.text = item.score.toString()
            rb.setRating(item.score / 2f)
        } else {
            tvScore.visibility = View.GONE
            rb.visibility = View.GONE
        }

        // Shared click handler for author names and the author avatar. It opens store page 18 with
        // the author label, the current book id and a source string.
        val action =
            { label: String ->
                val iStore = BookStoreFragmentManager.getInstance()
                val bundle = Bundle()
                bundle.putString("LABEL", label)
                bundle.putString(BookDetailFragment.KEY_BOOK_ID, fragment.viewModel.bookId)
                bundle.putString("source", "书籍详情页")
                iStore.show(18, bundle, true)
                Unit
            }

        bindAuthors(holder, item, action)

        // 作者
        if (item.authors.isNullOrEmpty().not()) {
            holder.getView<View>(R.id.civ_author).setOnClickListener {
                action(item.authors[0].name)
            }
        }

        // 热度
        holder.setText2(R.id.tv_hot, APP.getString(R.string.hot_num_read, item.hotCount))
        //  简介
        setDescription(holder, item, position)

        // 目录
        holder.setText2(BaseR.id.tv_chapter_count, APP.getString(R.string.book_detail_tab_chapter_header, item.chapterCount))

        // 状态 是否完结
        val tvStatus = holder.getView<TextView>(BaseR.id.tv_status)
        // An unfinished book shows an empty status text rather than hiding the view.
        tvStatus.text = if (item.isComplete) APP.getString(R.string.book_status_finished) else ""

        // 目录
        holder.getView<View>(R.id.layer_catalog).setOnClickListener {
            CatalogLauncher.open(bookDetail)
        }

        // 延更
        val info = item.delayInfo
        // With delay-unlock info, the two labels become invisible, keeping their space, and the
        // wait-time message is shown and made clickable for details.
        if (info != null) {
            val label1 = holder.getView<TextView>(R.id.tv_label_1)
            label1.setVisibility(View.INVISIBLE)

            val label2 = holder.getView<TextView>(R.id.tv_label_2)
            label2.setVisibility(View.INVISIBLE)

            val deferUnlockTxt = holder.getView<TextView>(R.id.defer_unlock_txt_id) // 显示延更文案
            deferUnlockTxt.setVisibility(View.VISIBLE)
            val text = APP.getString(R.string.wait_2th_to_unlock_free_chapter)
            deferUnlockTxt.text = toSpanned(String.format(text, info.wait_time))

            // 文案点击
            deferUnlockTxt.setOnClickListener {
                showDeferTip(deferUnlockTxt, info)
            }
        }
    }

    /**
     * The tip includes the wait time and the last-chapter limit. Dismissal is scheduled on the
     * anchor view five seconds after showing.
     */
    private fun showDeferTip(view: View, info: DelayInfo) {
        var tip = APP.getString(R.string.unlock_defer_tip, info.wait_time, info.last_chapter_limit)
        tip = String.format(tip)
        val spanned = toSpanned(tip)
        val popWindow = TipPopupWindow(context, text = spanned)
        popWindow.computeYOffset(view)

        view.postDelayed({
            popWindow.dismiss()
        },5000)
    }


    /**
     * Clears the author text first, so a book with no authors leaves it blank. When there is only
     * one author, the second name is an empty string and its span is null.
     */
    private fun bindAuthors(
        holder: BaseRVHolder,
        item: BookModelItemSummary,
        action: (label: String) -> Unit
    ) {
        val tvAuthor = holder.getView<TextView>(R.id.tv_author)
        tvAuthor.text = ""
        if (item.authors.isNullOrEmpty()) return

        val listE1 = AuthorSpan(item.authors[0].name, action)
        var listE2: AuthorSpan? = null
        if (item.authors.size > 1) {
            listE2 = item.authors[1].name.let { AuthorSpan(it, action) }
        }

        // 作者
        SpanTextHelper.bindAuthors(
            tvAuthor,
            context,
            item.authorString,
            item.authors[0].name,
            listE1,
            if (item.authors.size > 1) item.authors[1].name else "",
            listE2,
        )
    }

    /**
     * 图书描述
     */
    private fun setDescription(
        holder: BaseRVHolder,
        item: BookModelItemSummary,
        position: Int
    ) {
        // Decides whether the description can expand and wires the expand/collapse toggle. The
        // "more" container shows only when the text has at least three lines and the last line is
        // ellipsized.
        val bookDesContainer = holder.getView(R.id.gp_more)
        val descView = holder.getView<TextView>(BaseR.id.tv_desc)
        descView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // One-shot check after the next layout. It is ignored when the view's tag no
                // longer equals this item's description, which happens when the view has been
                // rebound to other text.
                descView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val isSameDes = item.desc == descView.getTag()
                if (!isSameDes) {
                    return
                }
                val layout = descView.layout
                if (layout == null) {
                    return
                }
                val lineCount = layout.lineCount
                if ((lineCount >= 3) && layout.getEllipsisCount(lineCount - 1) > 0) {
                    bookDesContainer.visibility = View.VISIBLE
                } else {
                    bookDesContainer.visibility = View.GONE
                }
            }
        })

        descView.text = item.desc
        descView.tag = item.desc
        // On click, text of up to three lines with no ellipsis is left alone. Otherwise the
        // current height is captured before the state flips, then a 300 ms bounds animation runs.
        descView.setOnClickListener {
            val layout = descView.layout
                ?: return@setOnClickListener
            val lineCount = layout.lineCount
            if (lineCount <= 0) {
                return@setOnClickListener
            }

            if (lineCount in 1..3) {
                // 行数不超过三，且内容没有被省略过，不需要展开收起
                val ellipsisCount = layout.getEllipsisCount(lineCount - 1)
                if (ellipsisCount <= 0) {
                    return@setOnClickListener
                }
            }

            updateDescription(descView, item)
            item.isExpandedDesc = !item.isExpandedDesc
            val transition = ChangeBounds()
            transition.duration = 300
            transition.addListener(object : TransitionListenerAdapter() {
                override fun onTransitionEnd(transition: Transition) {
                    fragment.parentFragment?.setSkipOffsetCallback(true)
                    // Max lines are applied only once the animation ends. When collapsing, the
                    // view first animates to the stored collapsed height and then drops to 3
                    // lines.
                    descView.setMaxLines(if (item.isExpandedDesc) Int.MAX_VALUE else 3)
                }
            })

            fragment.parentFragment?.setSkipOffsetCallback(true)
            TransitionManager.beginDelayedTransition(container, transition)
            applyExpandState(descView, item, bookDesContainer)
        }

        // At first bind the layout is usually null, so this falls through to applying the stored
        // expand state. A short, non-ellipsized layout skips it.
        val layout = descView.layout
        if (layout != null) {
            val lineCount = layout.lineCount
            if (lineCount <= 0) {
                return
            }

            if (lineCount in 1..3) {
                // 行数不超过三，且内容没有被省略过，不需要展开收起
                val ellipsisCount = layout.getEllipsisCount(lineCount - 1)
                if (ellipsisCount <= 0) {
                    return
                }
            }
        }

        applyExpandState(descView, item, bookDesContainer)
    }

    /**
     * Records the height of the state the view is leaving, before `isExpandedDesc` flips. Example:
     * the first click while collapsed stores `collapsedHeight`, and the next click while expanded
     * stores `expandedHeight`.
     */
    private fun updateDescription(
        descView: TextView,
        item: BookModelItemSummary
    ) {
        if (item.isExpandedDesc) {
            if (expandedHeight == 0) {
                expandedHeight = descView.height
            }
        } else {
            if (collapsedHeight == 0) {
                collapsedHeight = descView.height
            }
        }
    }

    /**
     * Expanding hides the "more" container and removes the line cap. Either state fixes the height
     * to the recorded value only when one has been captured; otherwise the existing height stays.
     */
    private fun applyExpandState(
        descView: TextView,
        item: BookModelItemSummary,
        bookDesContainer: View
    ) {
        val layoutParams = descView.layoutParams
        if (item.isExpandedDesc) {
            bookDesContainer.visibility = View.GONE
            descView.setMaxLines(Int.MAX_VALUE)
            if (expandedHeight > 0) {
                layoutParams.height = expandedHeight
            }
        } else {
            bookDesContainer.visibility = View.VISIBLE
            if (collapsedHeight > 0) {
                layoutParams.height = collapsedHeight
            }
        }

        descView.layoutParams = layoutParams
    }

    /**
     * Creates the horizontal layout manager and tag adapter only on the first bind; later binds
     * reuse an existing tag adapter and just pass it new tags.
     */
    private fun bindTags(holder: BaseRVHolder, tags: List<Tag?>?) {
        val recyclerView = holder.getView<RecyclerView>(BaseR.id.rv_tags) ?: return
        val tagsAdapter: RecyclerView.Adapter<*>? = recyclerView.getAdapter()
        if (tagsAdapter == null) {
            recyclerView.layoutManager = ExceptionLinearLayoutManager(
                recyclerView.context,
                RecyclerView.HORIZONTAL, false
            )
            val bookTagsAdapter = BookDetailItemTagItemAdapter(recyclerView.context, fragment)
            bookTagsAdapter.setTags(tags)
            recyclerView.adapter = bookTagsAdapter
        } else if (tagsAdapter is BookDetailItemTagItemAdapter) {
            tagsAdapter.setTags(tags)
        }

        // 内容稳定后，标签可横向滑动时才标记并上报
        APP.post {
            val canScroll = recyclerView.canScrollHorizontally(-1) || recyclerView.canScrollHorizontally(
                1
            )
            if (canScroll) {
                setTagAndExpose(holder, tagTagList)
            }
        }
    }

    /**
     * Returns -1 when there is no list or the position is out of range; otherwise returns the
     * item's own type code.
     */
    fun getItemViewType(position: Int): Int {
        val items = this.items ?: return -1
        if (position < 0 || position >= items.size) {
            return -1
        }
        return items[position].type
    }

    /**
     * Clickable author name, built with theme colours for normal and pressed text and a grey press
     * background. A click passes this span's label to the shared action.
     */
    private inner class AuthorSpan(private val label: String, private val action: (String) -> Unit) :
        SpanTextHelper.PressableSpan(
            APP.getColor(R.color.app_theme_color),
            APP.getColor(R.color.app_theme_color),
            APP.getColor(R.color.ripple_gray_2000)
        ) {
        override fun onClick() {
            action.invoke(label)
        }

        fun getLabel(): String {
            return label
        }

        fun getAction(): (String) -> Unit {
            return action
        }
    }
}
