/*
 * Shows a category's book list, with an optional horizontal strip of sibling categories and a
 * bottom popup of status and tag filters. onCreate reads the category id, list id, title and
 * source page from the arguments. onViewCreated sets up the title bar and list, then observes the
 * categories of the list id from an activity-scoped view model. When categories arrive, one is
 * marked selected, its filters are copied into the tags, selectedTag, filterStatuses and
 * selectedFilterStatu fields, and book loading starts through the presenter. Choosing a category,
 * status or tag rewrites those fields and calls fetchBooks again, while showBooks, showEmptyView,
 * showErrorView and refreshAdapter update the list, empty and error views.
 */
package com.torbedor.read.kt.fragment

import app.launch.dipToPixel
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager
import com.torbedor.iReader.nativeBookStore.adapter.MoreListRecyclerAdapter
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase
import com.torbedor.iReader.nativeBookStore.model.BookItemBean
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager
import com.torbedor.iReader.tools.Util
import com.torbedor.iReader.ui.extension.view.FlowLayout
import com.torbedor.read.R
import com.torbedor.read.databinding.CategoryDetailFragmentLayout2Binding
import com.torbedor.read.kt.adapter.CategoryHorScrollableAdapter
import com.torbedor.read.kt.model.CategoryItemBean
import com.torbedor.read.kt.model.CategoryItemBeanWithSelected
import com.torbedor.read.kt.model.FilterStatu
import com.torbedor.read.kt.model.FromPage
import com.torbedor.read.kt.view.ScrollViewWithMaxHeight
import com.torbedor.read.kt.viewmodel.AllCategoryViewModel
import dialog.PopupDialog
import app.launch.DrawableTinter
import launcher.BookLauncher
import presenter.CategoryDetailPresenter
import kf.SensorsStats

/**
 * Keeps the current category and filter choices in mutable fields, which are rewritten before
 * every fetchBooks call; fetchBooks itself hands only a page-turning flag to the presenter built
 * around this fragment.
 */
class CategoryDetailFragment2 : BookStoreFragmentBase() {

    //ui

    private lateinit var binding: CategoryDetailFragmentLayout2Binding

    /**
     * Created in onCreate with this fragment; every book load goes through its loadBooks, and
     * selecting a category resets its current page to firstPage() before loading.
     */
    private lateinit var presenter: CategoryDetailPresenter
    /**
     * Created on the first popup and reused afterwards; onDestroyView dismisses it if it is still
     * showing.
     */
    private var popupDialog: PopupDialog? = null
    /**
     * Inflated from storeLoadingError on the first showErrorView call; onDestroyView clears it so
     * a recreated view inflates its own copy.
     */
    var errorView: View? = null

    /**
     * Reads the lateinit binding, so any access before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    val bindingOrThrow: CategoryDetailFragmentLayout2Binding
        get() = binding

    //data
    private var listId: String? = ""
    private var title: String = ""
    /**
     * Starts from the argument and is replaced when categories are built or one is selected;
     * analytics events and the book detail source string read it.
     */
    var categoryId: String? = ""

    private var fromPage: FromPage? = null

    /**
     * The owner is the activity, so this instance and the categories it loads are shared with
     * other fragments of that activity.
     */
    private val viewModel: AllCategoryViewModel by viewModels({ requireActivity() })

    /**
     * Comma-split filter tags of the current category; applyFilters makes the first entry the
     * selected tag.
     */
    var tags: List<String>? = null
    var selectedTag: String? = ""

    /**
     * Status filters of the current category; the popup decides which one is selected by comparing
     * its status value with selectedFilterStatu's status value.
     */
    var filterStatuses: List<FilterStatu>? = null
    var selectedFilterStatu: FilterStatu? = null


    /**
     * The same list object is handed to the strip adapter, so selection flags changed here appear
     * after notifyDataSetChanged.
     */
    private var categoryItems: List<CategoryItemBeanWithSelected>? = null

    /**
     * Created lazily by showBooks and cleared in onDestroyView, so a new view gets a new adapter
     * attached to its own list.
     */
    var adapter: MoreListRecyclerAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryId = arguments?.getString("categoryId")
        listId = arguments?.getString("id")
        // The as? cast turns a missing or differently typed argument into null, and fromPageName
        // then falls back to an empty string.
        fromPage = arguments?.getSerializable("FROM_PAGE_INFO") as? FromPage
        title = arguments?.getString("TITLE_NAME") ?: ""
        presenter = CategoryDetailPresenter(this)


        // Reports the category id from the arguments, before any category in the strip has been
        // chosen.
        BEvent.firebaseEvent("category_click", "category_show",categoryId);

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CategoryDetailFragmentLayout2Binding.inflate(inflater)
        rootView = binding.root
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        errorView = null
        adapter = null
        // Dismisses the popup so it does not outlive the view whose fields it edits.
        popupDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindingOrThrow.apply {
            detailTitleBar.apply {
                adjustForStatusBar()
                titleView.textSize = 17f
                titleView.setTextColor(APP.getResColor(R.color.font_black))
                setTitleText(title)
                leftIconView.setImageResource(R.drawable.icon_back)
                setIconOnClickListener(onBackClick)
            }


            // Pull-to-refresh is disabled here; startRefreshLater and stopRefreshLater still drive
            // the indicator from code.
            binding.refreshLayout
                .apply {
                    setColorSchemeColors(APP.getResColor(R.color.app_theme_color))
                    setRefreshableView(booksListView)
                    isEnabled = false
                    setOnRefreshListener { refreshBooks() }
                }
            binding.booksListView.layoutManager =
                ExceptionLinearLayoutManager(activity)
            // Stays invisible until showBooks attaches the first adapter.
            binding.booksListView.visibility = View.INVISIBLE

            binding.categoryParamExpandLayout.setOnClickListener(onExpandClick)
            DrawableTinter.getDrawableEnd(binding.categoryParamExpandLayout)
                ?.setTint(APP.getResColor(R.color.app_theme_color))

            observeCategories()


            SensorsStats.INSTANCE.track(
                "category_details_expose",
                "category_name",
                title,
                "source",
                fromPageName
            )
        }

    }


    private val onBackClick = View.OnClickListener {
        BookStoreFragmentManager.getInstance().popFragment(true)
    }

    /**
     * The listener does nothing, but setting it makes the error view clickable, so taps on it are
     * consumed and do not reach the content below.
     */
    private val errorViewOnClick =
        View.OnClickListener { }

    private val onExpandClick = View.OnClickListener { showTagPopup() }

    /**
     * Runs when the view is created and again from the category retry button; the observer is
     * bound to the view lifecycle, so it stops delivering once the view is destroyed.
     */
    private fun observeCategories() {
        viewModel.loadCategories(listId).observe(viewLifecycleOwner) {
            onCategoriesLoaded(it)
        }
    }


    private fun showTagPopup() {
        // With no statuses and no tags there is nothing to choose, so no popup opens.
        if (filterStatuses.isNullOrEmpty() && tags.isNullOrEmpty()) {
            return
        }
        if (popupDialog == null) {
            popupDialog = PopupDialog(context, R.style.DialogYesDimEnabled)
        }

        // A fresh content view is inflated on every call, so both flows are rebuilt from the
        // current selection fields.
        val contentView =
            View.inflate(activity, R.layout.category_tag_pop_dialog_layout, null) as ViewGroup

        popupDialog?.apply {
            setContentView(contentView)
            val statusViews =
                contentView.findViewById<FlowLayout>(R.id.tag_dialg_status_flow_id)
            bindStatuses(statusViews, filterStatuses)

            val tagViews = contentView.findViewById<FlowLayout>(R.id.tag_dialg_tags_flow_id)
            bindTags(tagViews, tags)

            contentView.findViewById<TextView>(R.id.done_id)
                .setOnClickListener {
                    popupDialog?.dismiss()
                }
            // Caps the scroll area at half the display height minus 60dp; for example, 2400px tall
            // at density 3 gives 1200 − 180 = 1020px.
            contentView.findViewById<ScrollViewWithMaxHeight>(R.id.tag_scroll_view_id)
                .setMMaxHeight(DeviceInfor.DisplayHeight() / 2 - Util.dipToPixel(contentView.resources, 60))
            setWindowGravity(Gravity.BOTTOM)
            show()
        }
    }

    private fun showCategories(data: List<CategoryItemBean>?) {
        if (data == null) {
            return
        }
        bindingOrThrow.categoryList.apply {
            visibility = View.VISIBLE
            layoutManager = ExceptionLinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL, false
            )
            // Besides wrapping the data, this call can overwrite categoryId, the filter fields and
            // the title bar text.
            val items = buildCategoryItems(data, categoryId)
            categoryItems = items
            if (items == null) {
                showErrorView()
                return
            }
            adapter = CategoryHorScrollableAdapter(
                context,
                items,
                object : CategoryHorScrollableAdapter.OnItemClickListener {

                    // Order matters: selectCategory updates categoryId and the filters before the
                    // page is reset and books are fetched, so the analytics event and the load
                    // both use the newly chosen category.
                    override fun onItemSelected(categoryIds: String, position: Int) {
                        selectCategory(position)
                        BEvent.firebaseEvent("category_click", "category_click",categoryId);
                        adapter?.notifyDataSetChanged()
                        presenter.setCurrentPage(presenter.firstPage())
                        fetchBooks()
                    }
                }
            )
            // buildCategoryItems always marks an item when the data is non-empty, so the index
            // found here is a valid position.
            var selectedPosition = categoryItems?.indexOfFirst { it.isSelected } ?: 0
            // Scrolls the selected item to an offset of half the screen width minus 105dp; for
            // example, 1080px wide at density 3 gives (1080 − 315) / 2 = 382px.
            val offset = (DeviceInfor.DisplayWidth() - Util.dipToPixel(resources, 105)) / 2
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(selectedPosition, offset)
            fetchBooks()

        }
    }


    private fun fetchBooks(pageTurning: Boolean = false) {
        presenter.loadBooks(pageTurning)
    }


    private fun selectCategory(selectedPosition: Int) {
        categoryItems?.apply {
            // A position at or beyond the list size is ignored and leaves the selection unchanged.
            if (selectedPosition < size) {
                forEach {
                    it.isSelected = false
                }
                get(selectedPosition).isSelected = true
                get(selectedPosition).itemBean?.apply {
                    categoryId = this.category_ids
                    bindingOrThrow.detailTitleBar.setTitleText(name)
                    // If the new item has no tags or statuses, applyFilters keeps the previous
                    // category's values for that kind of filter.
                    applyFilters(this)
                }

            }
        }
    }



    private fun applyFilters(currentItem: CategoryItemBean)  {
        // For example, "hot,new" yields tags [hot, new] with selectedTag "hot"; parts are not
        // trimmed, so "a, b" yields "a" and " b".
        if (!currentItem.filter_tags.isNullOrBlank()) {
            tags = currentItem.filter_tags!!.split(",")
            selectedTag = tags!![0]
        }
        if (!currentItem.filter_status.isNullOrEmpty()) {
            filterStatuses = currentItem.filter_status
            selectedFilterStatu = filterStatuses!![0]
        }
    }

    @SuppressLint("InflateParams")
    private fun bindStatuses(
        flowView: FlowLayout,
        statuses: List<FilterStatu>?
    ) {
        if (statuses.isNullOrEmpty()) {
            return
        }
        flowView.removeAllViews()
        // A status with a null status value is never shown as selected.
        statuses.forEach { status ->
            val isSelected  = status.status?.let { i -> i == selectedFilterStatu?.status } ?: false

            val tagView = createTagView(status.name, isSelected)
            flowView.addView(tagView)
            tagView.setOnClickListener {
                onFilterStatusClick(status, flowView)
            }
        }

    }

    @SuppressLint("InflateParams")
    private fun bindTags(flowView: FlowLayout, tags: List<String>?) {
        if (tags.isNullOrEmpty()) {
            return
        }
        flowView.removeAllViews()
        // Each tag view starts selected only if its text equals selectedTag.
        tags.forEach { value ->

            val tagView = createTagView(value, value == selectedTag)
            flowView.addView(tagView)
            tagView.setOnClickListener {
                onTagClick(value, flowView)
            }
        }

    }

    private fun highlightTag(flowView: FlowLayout, tag: String?) {
        val viewCount = flowView.childCount
        for (i in 0 until viewCount) {
            val childView = flowView.getChildAt(i)
            val tagView = childView.findViewById<TextView>(R.id.tag_id)
            // Selection follows the text shown, so only children of the flow passed in change; the
            // other flow keeps its highlight.
            tagView.isSelected = tagView.text == tag
        }
    }

    /**
     * @param data category list
     * @param cachedCategoryId 缓存的 categoryId
     */
    fun buildCategoryItems(
        data: List<CategoryItemBean>?, cachedCategoryId: String?
    ): List<CategoryItemBeanWithSelected>? {
        // For example, with ids [a, b, c] and cached id "b", item b is selected and its filters
        // are applied; with cached id "x", item a is selected and categoryId becomes "a". Null
        // data gives a null result.
        val categoryItems = data?.run {
            var contains = false
            val processList = map {
                CategoryItemBeanWithSelected(it, false).also { v ->
                    val itemCategoryId = it.category_ids
                    // If several items share the cached id, all of them are marked selected, and
                    // the filters of the last match are kept.
                    if (itemCategoryId != null && itemCategoryId == cachedCategoryId) {
                        contains = true
                        applyFilters(it)
                        v.isSelected = true
                    }
                }
            }
            if (!contains && processList.isNotEmpty()) {
                processList[0].isSelected = true
                this[0].also {
                    categoryId = it.category_ids
                    // Filters of the fallback item are applied only when it has an id, but the
                    // title is always set to its name.
                    if (it.category_ids != null) {
                        applyFilters(it)
                    }
                    bindingOrThrow.detailTitleBar.setTitleText(it.name)
                }
            }
            processList
        }
        return categoryItems
    }

    @SuppressLint("InflateParams")
    private fun createTagView(text: String?, isSelected: Boolean = false): ViewGroup {
        val tagView =
            View.inflate(activity, R.layout.category_tag_pop_dialog_item, null) as ViewGroup
        tagView.findViewById<TextView>(R.id.tag_id).apply {
            this.text = text
            background = ContextCompat.getDrawable(
                context,
                R.drawable.bg_category_tag_selector
            )
            this.isSelected = isSelected
        }
        return tagView
    }

    /**
     * Returns the source page name, or an empty string when the argument or its from value is
     * missing.
     */
    private val fromPageName: String
        get() {
            fromPage?.apply {
                this.from?.let { return it }
            }
            return ""
        }

    private fun onFilterStatusClick(status: FilterStatu, flowView: FlowLayout) {
        val map = hashMapOf<String, String?>()
        map["type"] = "category_click"
        // A null categoryId is sent as the text "null", because toString on a null String? returns
        // it.
        map["id"] = categoryId.toString()
        map["tagname"] = status.name

        BEvent.firebaseEvent("category_click",map)
        // The selection is saved before fetchBooks, so the load uses the clicked status.
        selectedFilterStatu = status
        highlightTag(flowView, status.name)
        fetchBooks()

        SensorsStats.INSTANCE.track(
            "category_details_status_click",
            "status_name",
            status.name,
            "source",
            fromPageName
        )

    }
    private fun onTagClick(tag: String, flowView: FlowLayout) {
        val map = hashMapOf<String, String?>()
        map["type"] = "category_click"
        map["id"] = categoryId.toString()
        map["tagname"] = tag

        BEvent.firebaseEvent("category_click",map)
        selectedTag = tag
        highlightTag(flowView, tag)
        fetchBooks()

        SensorsStats.INSTANCE.track(
            "category_details_tag_click",
            "tagname",
            selectedTag ?: "",
            "source",
            fromPageName
        )
    }

    private fun onCategoriesLoaded(data: List<CategoryItemBean>?) {
        // Hides the progress dialog whatever the result: null shows the category-mode error view.
        APP.hideProgressDialog()
        if (data == null) {
            showErrorView()
        } else {
            // With categories, the content sits 80dp down and the list 124dp down, below the
            // strip; without them, the content moves to 0dp and the list to 44dp, and books load
            // at once.
            if (data.size > 0) {
                bindingOrThrow.categoryList.visibility = View.VISIBLE
                (bindingOrThrow.contentLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    dipToPixel(80)
                (bindingOrThrow.refreshLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    dipToPixel(124)
                bindingOrThrow.categoryParamExpandLayout.visibility = View.VISIBLE
                showCategories(data)
            } else {
                bindingOrThrow.categoryList.visibility = View.GONE
                (bindingOrThrow.contentLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    0
                (bindingOrThrow.refreshLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    dipToPixel(44)
                bindingOrThrow.categoryParamExpandLayout.visibility = View.GONE
                fetchBooks()
            }
        }
    }

    /**
     * Always returns the private retryCode, 2, which showErrorView compares with its own parameter
     * of the same name.
     */
    val errorRetryCode: Int
        get() = retryCode

    val itemClickListener: MoreListRecyclerAdapter.ItemActionListener =
        object : MoreListRecyclerAdapter.ItemActionListener {

            override fun onItemClick(view: View?, adapterPosition: Int) {
                // Book items carry their BookItemBean in the view tag; any other click is ignored.
                if (view?.tag == null || view.tag !is BookItemBean) {
                    return
                }
                // Builds the source from the title bar text, which holds the selected category's
                // name after selection.
                SensorsStats.setSource("分类_" + bindingOrThrow.detailTitleBar.titleView?.text?.toString())
                val bookItem = view.tag as BookItemBean
                val bookId = bookItem.bookId.toString()
                BookLauncher.DefaultLauncher.launch(
                    bookItem.bookName,
                    bookItem.type,
                    bookId
                ) {
                    // This block opens the book detail page with a source string built from
                    // categoryId.
                    BookStoreFragmentManager.getInstance().openBookDetail(
                        bookId,
                        bookItem.coverUrl,
                        bookItem.bookName,
                        bookItem.author,
                        bookItem.isKrForbid,
                        "pp:categorylist_pt:pt_pi:$categoryId",
                        this@CategoryDetailFragment2.view
                    )
                }

                BEvent.firebaseEventBook("category_click","category_click",categoryId,bookItem.bookName);

                SensorsStats.INSTANCE.track(
                    "category_details_book_click",
                    "category_name", title,
                    "book_name", bookItem.bookName,
                    "book_id", bookId,
                    "source", fromPageName
                )
            }

            override fun onRetry() {
                // Clears the loading flag before asking for the next page again.
                adapter?.isLoading = false
                fetchBooks(true)
            }


            override fun onRefresh() {
                fetchBooks(true)
            }
        }

    /**
     * The default retry mode of showErrorView, used when the categories fail to load; 2 marks a
     * failed book load.
     */
    val firstPosition = 1

    private val retryCode = 2

    /**
     * With code 1, retry observes the categories again, the strip is hidden and the error view
     * sits at the top. With code 2, retry fetches books and the error view is pushed down 123dp so
     * the strip stays visible.
     */
    fun showErrorView(retryCode: Int = firstPosition) {
        // The stub is inflated only once per view. The retry listener is set on every call, so it
        // uses the retryCode of the latest call.
        if (errorView == null) {
            errorView = bindingOrThrow.storeLoadingError.inflate()?.also {
                it.setBackgroundColor(APP.getResColor(R.color.public_white))
                it.setOnClickListener(errorViewOnClick)
            }
        }
        errorView?.also {
            it.findViewById<TextView>(R.id.online_error_btn_retry).setOnClickListener {
                // Here retryCode is the parameter, so this compares the constant 2 with the
                // caller's code.
                if (errorRetryCode == retryCode) {
                    fetchBooks()
                } else {
                    observeCategories()
                }
            }
        }

        // Hides the strip only for category failures, where it has nothing to show.
        if (firstPosition == retryCode) {
            bindingOrThrow.categoryList.visibility = View.INVISIBLE

        }
        errorView?.apply {
            if (errorRetryCode == retryCode) {
                (layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    Util.dipToPixel(context, 123)
            } else {
                (layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            }
            visibility = View.VISIBLE
        }
    }

    /**
     * Always returns View.INVISIBLE, the visibility just applied, even when no error view has been
     * inflated.
     */
    fun hideErrorView(): Int {
        errorView?.visibility = View.INVISIBLE
        return View.INVISIBLE
    }

    fun showEmptyView() {
        bindingOrThrow.emptyView.visibility = View.VISIBLE
        // Setting the empty listener makes the empty view consume taps.
        bindingOrThrow.emptyView.setOnClickListener { }
    }

    /**
     * Hides the empty view, creates and attaches the adapter on first use, and then replaces the
     * rows or, when pageTurning is true, appends them.
     */
    fun showBooks(data: List<BookItemBean>, pageTurning: Boolean = false) {
        bindingOrThrow.emptyView.visibility = View.GONE
        if (adapter == null) {
            adapter = MoreListRecyclerAdapter(itemClickListener, null, false)
                .apply { setModuleInfo("分类", "分类详情页面", title) }
            bindingOrThrow.booksListView.apply {
                adapter = this@CategoryDetailFragment2.adapter
                visibility = View.VISIBLE
            }
        }
        adapter?.run {
            // The update is posted to the list's message queue, and setHasMore(true) is set first,
            // so the adapter expects more pages until refreshAdapter says otherwise.
            bindingOrThrow.booksListView.post {
                setHasMore(true)
                if (pageTurning) {
                    appendBooks(data)
                } else {
                    setBooks(data)
                }
            }
        }
    }


    /**
     * Marks the end of the data on the list's queue, after any update already posted by showBooks.
     */
    fun refreshAdapter() {
        bindingOrThrow.booksListView.post {
            adapter?.setEndReached(true)
            adapter?.setHasMore(false)
        }
    }

    fun startRefreshLater() {
        bindingOrThrow.refreshLayout.post { startRefreshing() }
    }

    fun stopRefreshLater() {
        bindingOrThrow.refreshLayout.post { stopRefreshing() }
    }

    private fun refreshBooks() {
        fetchBooks()
    }

    private fun startRefreshing() {
        // Skips the call when isUnavailable() reports true, as stopRefreshing does too.
        if (isUnavailable()) {
            return
        }
        bindingOrThrow.refreshLayout.startRefresh()
    }

    private fun stopRefreshing() {
        if (isUnavailable()) {
            return
        }
        bindingOrThrow.refreshLayout.stopRefresh()
    }
}
