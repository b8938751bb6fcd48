/*
 * Shows a book's last page: once the view model's recommendation call returns, it fills the
 * comment entry, up to three of the author's other books and a swipeable carousel of recommended
 * covers. Selecting a carousel page stores that item as the view model's selectedItem, loads its
 * author text (which reaches showContent through ownedBookData) and refreshes the coupon and
 * add-to-library buttons. The scroll position decides whether the floating buttons appear, and
 * pulling past the bottom and letting go opens the selected book. Adding to the shelf records
 * pendingBookId; a message with what 222, or the next onResume, then switches the add button to
 * its added state.
 */
package com.torbedor.read.kt.fragment

import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase
import com.torbedor.iReader.nativeBookStore.fragment.DetailCommentFragment
import com.torbedor.iReader.tools.Util
import com.torbedor.iReader.ui.extension.view.ZYTitleBar
import com.torbedor.read.R
import com.torbedor.read.kt.bookdetail.adapter.BookDetailVPHeaderAdapter
import com.torbedor.read.kt.model.AuthorBookItem
import com.torbedor.read.kt.model.BookCover
import com.torbedor.read.kt.model.FromPage
import com.torbedor.read.kt.model.RecommendItem
import com.torbedor.read.kt.statistic.model.FromPageParam
import com.torbedor.read.kt.transformer.ScaleInTransformerBottom
import com.torbedor.read.kt.viewmodel.RecommendViewModel
import router.BookRouter
import app.launch.dipToPixel
import app.launch.DrawableTinter
import app.bookopen.BookOpener
import scrollkit.ViewExpandCollapse
import nb.ImageUtil
import nb.StoreNavigator
import kf.SensorsStats
import pg.ViewExposure
import kotlinx.android.synthetic.main.fragment_recommend_v2.*
import org.json.JSONArray
import kotlin.math.abs

class FragmentRecommendV2 : BookStoreFragmentBase() {
    private val viewModel: RecommendViewModel by viewModels()
    /**
     * Cleared whenever a bottom swipe begins from state 0, set when the state goes from 2 to 3
     * beyond the 40dp threshold, and read once the view has settled back at state 0 with zero
     * translation.
     */
    private var pullTriggered = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, so the container's layout params are not applied; the view
        // is stored in the base class's rootView.
        rootView = inflater.inflate(R.layout.fragment_recommend_v2, null)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the gesture change that onViewCreated makes on Android 10.
        setUseGuesture(false)
        (activity as FragmentActivityBase).setGuestureEnable(true)
    }

    override fun onResume() {
        super.onResume()
        // Covers a book added to the library while this page was hidden: if the selected
        // recommendation's id is now in the local database, the add button is locked.
        viewModel.selectedItem?.book_id?.let { bookId ->
            if (DBAdapter.getInstance().queryBookIDIsExist(Integer.parseInt(bookId))) {
                showAddedState()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden only inside the recommendation observer below, whether or not the body is null.
        APP.showProgressDialog()
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // The 100 ms delay lets the host activity finish its own setup before its gesture is
            // disabled.
            APP.postDelayed(100L) { (activity as FragmentActivityBase?)?.setGuestureEnable(false) }
        }
        arguments?.let {
            // Absent strings become empty; isComplete also picks the status text set further down.
            val topicId = it.getString("topicId").orEmpty()
            viewModel.channel = topicId
            viewModel.subType = it.getString("topicName").orEmpty()
            viewModel.type = it.getString("KEY_AUTHOR_NAME").orEmpty()
            viewModel.isShowRecommend = it.getBoolean("isComplete", false)

            // Bound to viewLifecycleOwner so results that arrive after the view is destroyed are
            // not delivered.
            viewModel.loadRecommend().observe(viewLifecycleOwner) { body ->
                APP.hideProgressDialog()
                body?.run {
                    updateCommentCount(comment_count)
                    // A null author count counts as 0, which keeps the "more" link hidden.
                    bindAuthorBooks(author_book, author_book_count ?: 0)
                    bindRecommend(data)
                    SensorsStats.INSTANCE.track("book_last_expose", "book_id", viewModel.bookId, "book_name", viewModel.bookName)
                }
            }
        }
        val titleBar: ZYTitleBar = mZYTitleBar
        titleBar.adjustForStatusBar()
        titleBar.setTitleRes(R.string.title_last_page)
        val titleColor = APP.getResColor(R.color.font_black)
        titleBar.setTitleTextColor(titleColor)
        titleBar.getTitleView().getPaint().setFakeBoldText(true)
        titleBar.getLeftIconView().setImageResource(R.drawable.icon_back)
        titleBar.setOnClickListener { sv_container.smoothScrollTo(0, 0) }

        fab_back_top.setOnClickListener {
            sv_container.smoothScrollTo(0, 0)
        }
        tv_status.setText(if (viewModel.isShowRecommend) R.string.the_end else R.string.novel_unfinished_desc)
        tv_all_comment.setOnClickListener { openComments(false) }
        mbtn_comment.setOnClickListener { openComments(true) }
        BEvent.firebaseScreenEvent("read_lastpage")
    }

    override fun handleMessage(msg: Message?) {
        if (msg?.what == 222) {
            // Message 222 carries a book id in obj; it only counts when it matches the id stored
            // by addToBookshelf, and it is ignored once the fragment is unavailable.
            if (isUnavailable()) return
            val bookId = msg.obj.toString()
            if (bookId.isNotBlank() && viewModel.pendingBookId == bookId) {
                showAddedState()
            }
        } else {
            super.handleMessage(msg)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the whole host activity rather than returning to an earlier fragment.
            activity?.finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getFragmentName(): String = "FragmentRecommendV2"

    private fun showAddedState() {
        fab_add.setImageResource(R.drawable.icon_library_added)
        // Disabling the button stops the same book from being added twice.
        fab_add.isEnabled = false
    }

    private fun bindRecommend(items: List<RecommendItem>?) {
        // With no recommendations the carousel stays hidden and neither the scroll listener nor
        // the pull-to-open behaviour is installed.
        if (items.isNullOrEmpty()) return
        sv_container.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            updateFloatingButtons()
        })
        // One threshold, in pixels, serves both the pull hint text and the open trigger.
        val height = dipToPixel(40)
        ViewExpandCollapse.ofScrollView(sv_container)?.apply {
            // The offset is negative while pulling up; if 40dp is 120px, an offset of -150 shows
            // the release hint and -100 keeps the pull hint.
            setVarTop { _, _, offset ->
                if (-offset > height) tv_pull_tips?.setText(R.string.release_to_enter_read)
                else tv_pull_tips?.setText(R.string.pull_to_enter_read)
            }
            // Pulling past the bottom far enough and letting it bounce back opens the selected book.
            setSwipeBottom { decor, oldState, newState ->
                if (oldState == 0) pullTriggered = false
                val distance = abs(decor.view.translationY)
                // With a 120px threshold, letting go at a translation of 150 arms the trigger,
                // while letting go at 100 does not.
                if (oldState == 2 && newState == 3 && distance > height) pullTriggered = true
                if (pullTriggered && newState == 0 && distance == 0f) {
                    // A second trigger within 500 ms is dropped, so one gesture cannot open the
                    // book twice.
                    if (Util.doubleClickFilter(500)) return@setSwipeBottom
                    viewModel.selectedItem?.let {
                        SensorsStats.setSource("书籍尾页_猜你喜欢推荐")
                        val props = mapOf("type" to "last_chapter_read", "bookId" to it.book_id)
                        BookOpener.getInstance().openBook(it.book_id, it.book_full_name, it.book_type, 2, "read_lastpage", FromPageParam("none", "none", viewModel.bookId))
                        BEvent.iEvent("click", viewModel.bookId, props)
                        BEvent.firebaseEventBook("last_page_click", "continue_reading", it.book_id, it.book_name)
                    }
                }
            }
        }

        // Each loadAuthor result, including a failed one delivered as null, arrives here.
        viewModel.ownedBookData.observe(viewLifecycleOwner) { showContent(it) }
        // Gathers every recommended id for the single exposure event sent at the end of this
        // method.
        val bundleResBookIds = JSONArray()
        val rv = vp_covers
        rv.visibility = View.VISIBLE
        rv.setPageTransformer(createTransformer(rv))
        val list = BookDetailVPHeaderAdapter(rv.context)
        list.layoutResId = R.layout.item_recommend_book_cover
        // Covers are built in list order, so a pager position is also the index into items used in
        // onPageSelected.
        list.addCovers(List(items.size) { i ->
            val item = items[i]
            bundleResBookIds.put(item.book_id)
            BookCover(item.book_id, item.pic_url.orEmpty())
        })
        list.listener = object : BookDetailVPHeaderAdapter.OnCoverClickListener {
            override fun onCoverClick(view: View, position: Int) {
                // Tapping a cover selects its page, which then runs the page-selected callback.
                vp_covers.currentItem = position
            }
        }
        rv.adapter = list
        rv.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Each page change makes that item the current selection and refreshes the author
                // text and buttons.
                setItem(items[position])
                ViewExposure.bindExposeEvent(vp_covers, "book_expose")
                ViewExposure.bindExposeParams(vp_covers, "first_page", "书籍尾页", "second_page", "猜你喜欢",
                    "module_name", viewModel.bookName, "module_id", viewModel.bookId,
                    "book_id", items[position].book_id, "book_name", items[position].book_name)
            }
        })
        SensorsStats.INSTANCE.track("interested_book_expose", "book_id", viewModel.bookId, "book_name", viewModel.bookName, "interested_book_list", bundleResBookIds)
    }

    private fun showContent(content: String?) {
        // A null content means the author text could not be loaded, so the text view turns into a
        // retry button that reloads it for the current selection.
        if (content == null) {
            tv_pull_tips.visibility = View.GONE
            tv_content?.apply {
                text = getString(R.string.online_net_error_tip)
                setTextColor(APP.getResColor(R.color.app_theme_color))
                gravity = Gravity.CENTER
                setBackgroundResource(R.drawable.ripple_btn_bg)
                setOnClickListener {
                    viewModel.selectedItem?.let { item -> viewModel.loadAuthor(item.book_id) }
                }
            }
        } else {
            tv_pull_tips.visibility = View.VISIBLE
            tv_content.apply {
                // Each line break is doubled, so "a\nb" is shown as "a\n\nb".
                text = content.replace("\n", "\n\n")
                setTextColor(APP.getResColor(R.color.font_black))
                gravity = Gravity.START
                background = null
                // Removes the retry listener left over from an earlier failure.
                setOnClickListener(null)
            }
        }
    }

    /**
     * Makes the item the current selection: starts its author load, fills the name, coupon and add
     * button, then reapplies the scroll-based visibility.
     */
    private fun setItem(item: RecommendItem) {
        viewModel.selectedItem = item
        viewModel.loadAuthor(item.book_id)
        BEvent.firebaseEventBook("last_page_click", "recomment_show", item.book_id, item.book_name)
        tv_guess.visibility = View.VISIBLE
        tv_book_name.text = item.book_name
        // A coupon is offered only while has_coupon is 1 and it has not been drawn; the scale is
        // reset because a successful claim shrinks the view to 0.
        if (item.has_coupon == 1 && !item.is_draw) {
            val discountView = tv_discount
            // For example, a coupon_discount of 30 shows "30%\nOFF"; visibility itself is left to
            // updateFloatingButtons.
            discountView.text = "${item.coupon_discount}%\nOFF"
            discountView.scaleX = 1f
            discountView.scaleY = 1f
            discountView.setOnClickListener { claimCoupon(item, discountView) }
        } else {
            tv_discount.visibility = View.GONE
        }
        if (DBAdapter.getInstance().queryBookIDIsExist(Integer.parseInt(item.book_id))) {
            showAddedState()
        } else {
            fab_add.setImageResource(R.drawable.icon_add_library)
            fab_add.isEnabled = true
            fab_add.setOnClickListener { addToBookshelf(item, it) }
        }
        updateFloatingButtons()
    }

    private fun updateFloatingButtons() {
        // Missing views count as 0, so the floating buttons show only after scrolling past the top
        // of tv_guess.
        val scroll = sv_container?.scrollY ?: 0
        val origin = tv_guess?.top ?: 0
        // The labelled run lets return@x skip the hide branch that follows.
        run x@{
            if (scroll > origin) {
                fab_back_top.visibility = View.VISIBLE
                // Any null selection yields false through the == true comparison, hiding the
                // coupon.
                val couponVisible = viewModel.selectedItem?.let { item -> item.has_coupon == 1 && !item.is_draw } == true
                tv_discount.visibility = if (couponVisible) View.VISIBLE else View.GONE
                fab_add.visibility = View.VISIBLE
                return@x
            }
            fab_back_top.visibility = View.GONE
            tv_discount.visibility = View.GONE
            fab_add.visibility = View.GONE
        }
    }

    private fun showAllBooks() {
        val mBookStoreManager = BookStoreFragmentManager.getInstance()
        val bundle = Bundle().apply {
            // Passes the label and current book id to store fragment 18, with this page as the
            // source.
            putString("LABEL", viewModel.label)
            putString("mBookId", viewModel.bookId)
            putString("source", "书籍尾页")
        }
        mBookStoreManager.startFragment(18, bundle)
        BEvent.firebaseEvent("last_page_click", "author_all_click")
    }

    private fun bindAuthorBooks(books: List<AuthorBookItem>?, count: Int) {
        if (books.isNullOrEmpty()) return
        // Only three slots exist, so the "more" link appears only when the author has more than
        // three books.
        tv_more.visibility = if (count <= 3) View.GONE else View.VISIBLE
        tv_more.setOnClickListener { showAllBooks() }
        cv_author_books.visibility = View.VISIBLE
        // All of the author's books, not only the three shown, are handed on to the book list
        // opened from a cover.
        val bookCovers = ArrayList<BookCover>()
        val writerBindList = JSONArray()
        books.forEach {
            writerBindList.put(it.book_id.toString())
            bookCovers.add(BookCover(it.book_id.toString(), it.pic_url.orEmpty()))
        }
        fun bindItem(group: View, coverView: ImageView, nameView: TextView, item: AuthorBookItem) {
            group.visibility = View.VISIBLE
            ImageUtil.load(coverView, item.pic_url)
            nameView.text = item.book_name
            (coverView.parent as ViewGroup).runCatching {
                getChildAt(0).setOnClickListener {
                    SensorsStats.setSource("书籍尾页_作者其他书")
                    // Passes a block that opens the book list starting at this book, with all of
                    // the author's covers.
                    BookRouter.navigator.openBookDetail(item.book_name, -1, item.book_id.toString()) {
                        StoreNavigator.openBookListWithSource(bookCovers, item.book_id.toString(), "", "",
                            item.book_name.orEmpty(), "", "", "read_lastpage")
                    }
                    BEvent.firebaseEventBook("last_page_click", "author_click", item.book_id.toString(), item.book_name)
                    SensorsStats.INSTANCE.track("book_click", "first_page", "书籍尾页", "second_page", "作者的其他书",
                        "module_name", viewModel.bookName, "module_id", viewModel.bookId,
                        "book_id", item.book_id.toString(), "book_name", item.book_name.orEmpty())
                }
            }
            BEvent.firebaseEventBook("last_page_click", "author_show", item.book_id.toString(), item.book_name)
            // Runs once per bound slot, so the full writer list is sent up to three times.
            SensorsStats.INSTANCE.track("writer_book_expose",
                "book_id", viewModel.bookId, "book_name", viewModel.bookName,
                "writer_book_list", writerBindList)
            ViewExposure.bindExposeEvent(coverView.parent as ViewGroup, "book_expose")
            ViewExposure.bindExposeParams(coverView.parent as ViewGroup, "first_page", "书籍尾页", "second_page", "作者的其他书",
                "module_name", viewModel.bookName, "module_id", viewModel.bookId, "book_id",
                item.book_id.toString(), "book_name", item.book_name.orEmpty())
        }
        // Books after the third have no slot and are skipped.
        books.forEachIndexed { index, item ->
            if (index == 0) bindItem(gp_book_1, iv_cover_1, tv_book_name_1, item)
            if (index == 1) bindItem(gp_book_2, iv_cover_2, tv_book_name_2, item)
            if (index == 2) bindItem(gp_book_3, iv_cover_3, tv_book_name_3, item)
        }
    }

    private fun claimCoupon(item: RecommendItem, discount: TextView) {
        // Every tap adds a new observer; the result is written to item.is_draw, so later refreshes
        // hide a claimed coupon.
        viewModel.checkBookOwned(item.coupon_key).observe(viewLifecycleOwner) { success ->
            item.is_draw = success
            if (success) {
                discount.animate().scaleX(0f).start()
                // The end action reads tv_discount through a null-safe call because the view may
                // be gone when the animation ends.
                discount.animate().scaleY(0f).withEndAction { tv_discount?.visibility = View.GONE }.start()
                APP.showToast(R.string.claim_success)
            } else {
                discount.visibility = View.VISIBLE
                APP.showToast(R.string.claim_failed)
            }
        }
        BEvent.firebaseEventBook("last_page_click", "claim_coupon", item.book_id, item.book_name)
    }

    private fun addToBookshelf(item: RecommendItem, view: View) {
        if (Util.doubleClickFilter(500)) return
        // Stored before the request so that the message handler can match the id later; nothing on
        // screen changes here.
        viewModel.pendingBookId = item.book_id
        BookOpener.getInstance().addToBookshelf(item.book_id, item.book_full_name, item.book_type, 0, "")
        BEvent.firebaseEventBook("last_page_click", "add_bookshelf", item.book_id, item.book_name)
    }

    private fun openComments(isFromButton: Boolean) {
        DetailCommentFragment.open(viewModel.bookId, isFromButton)
    }

    private fun updateCommentCount(count: Int) {
        tv_all_comment?.apply {
            // The arrow drawable is shown only when there are comments to open.
            if (count > 0) {
                setText(R.string.btn_all_comments)
                DrawableTinter.setDrawableEnd(this, ContextCompat.getDrawable(context, R.drawable.user_arrow))
            } else {
                setText(R.string.tips_no_comments)
                DrawableTinter.setDrawableEnd(this, null)
            }
        }
    }

    private fun createTransformer(vp2: ViewPager2): ViewPager2.PageTransformer {
        val transformer = CompositePageTransformer().apply {
            val margin = dipToPixel(0)
            val m = 0.665f
            // Neighbouring pages are scaled with a factor of 0.665.
            addTransformer(ScaleInTransformerBottom(m))
            (vp2.getChildAt(0) as RecyclerView).apply {
                val spaceBottom = margin + context.resources.getDimensionPixelOffset(R.dimen.last_page_view_page_item_padding)
                setPadding(spaceBottom, 0, spaceBottom, 0)
                clipToPadding = false
            }
        }
        return transformer
    }
}
