/*
 * Shows a book's chapter list in a side window and opens the chapter the reader taps. show stores
 * the activity and hands the window to a WindowControl. build fills the header from the public
 * fields, so they must be set before it runs, and then requests the first page. Each page reply
 * goes through renderChapters into InnerChapterListAdapter, whose load-more callbacks call
 * loadMore again for the next page. currentPage, pageCount and loading are the paging state that
 * loadMore and renderChapters share. A tap runs onChapterClick, which picks an opener from
 * bookType, feeUnit, the chapter price and whether the book file is on disk.
 */
package com.torbedor.read.kt.bookdetail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.style.ScreenAdaptUtil
import com.torbedor.iReader.JNI.runtime.Book_Property
import com.torbedor.iReader.JNI.runtime.LayoutCore
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.PATH
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter
import com.torbedor.iReader.nativeBookStore.model.ChapterBean
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.tools.FILE
import com.torbedor.iReader.ui.window.AbsGestureWindow
import com.torbedor.iReader.ui.window.WindowControl
import com.torbedor.read.R
import com.torbedor.read.kt.bookdetail.model.BookChapterListBean
import com.torbedor.read.kt.statistic.model.FromPageParam
import app.bookopen.BookOpener
import app.reader.LocalBookOpener
import kf.SensorsStats
import nb.ImageUtil
import app.api.ChapterService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookDetailChapterListWindow : AbsGestureWindow {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Created by show if not already set. Showing, closing and isShowing all go through it with
     * the same id 900000015.
     */
    var control: WindowControl? = null
    /**
     * Set by show and passed to the adapter when renderChapters first builds it.
     */
    lateinit var activity: Activity
    var feeUnit = 0
    var bookType = 0
    var complete = false
    var fullName: String = ""
    var bookId: String = "0"
    var bookName: String = ""
    var bookCoverUrl: String = ""
    /**
     * Last page number the server reported, or 0 before any reply; the next request asks for
     * currentPage + 1.
     */
    private var currentPage: Int = 0
    /**
     * Total page count from the last rendered reply; it is 0 until the first page arrives.
     */
    private var pageCount: Int = 0
    /**
     * True while a request is in flight, so repeated load-more callbacks do not send another
     * request.
     */
    private var loading: Boolean = false

    override fun build(id: Int) {
        super.build(id)

        disableFocus()
        enableAnimation()
        val root = mInflater.inflate(R.layout.pop_detail_chapter_list, null) as ViewGroup
        // The window is 88.75% of the screen width and full height; a 1080 px wide screen gives
        // 958.5, truncated to 958 px.
        addRoot(root, LinearLayout.LayoutParams((0.8875f * APP.getDisplayMetrics(context).widthPixels).toInt(), ViewGroup.LayoutParams.MATCH_PARENT))

        ScreenAdaptUtil.applyPadding(root, ScreenAdaptUtil.getScreenDirection())

        // Tapping the top area closes the window.
        root.findViewById<View>(R.id.cl_top).setOnClickListener {
            control?.dissmiss(900000015)
        }

        findViewById<TextView>(R.id.tv_title)?.apply {
            text = bookName
        }

        findViewById<TextView>(R.id.tv_status)?.apply {
            text = if (complete)APP.getString(R.string.book_status_finished) else ""
        }

        findViewById<ImageView>(R.id.iv_cover)?.apply {
            // Loads bookCoverUrl into the cover image.
            ImageUtil.loadCover(findViewById(R.id.iv_cover), bookCoverUrl)
        }
        // The progress dialog is hidden by either callback of the request that loadMore sends.
        APP.showProgressDialog()
        loadMore()
    }
    
    fun isShowing(): Boolean {
        return control?.isShowing(900000015) ?: false
    }
    
    //-----------------------------------------------------------------------------
    //region#dismissWindow
    fun dismissWindow() {
        control?.dissmiss(900000015)
    }
    //endregion

    //-----------------------------------------------------------------------------
    //region#loadMore,renderChapters

    private fun loadMore() {

        if (loading) {
            return
        }

        // Stops only when pageCount is at least 1 and below currentPage. Before the first reply
        // pageCount is 0, so the range is empty and the first page is always requested.
        if (pageCount in 1 until currentPage) {
            return
        }

        // No request is sent when bookId parses to 0 or less, as with the default "0".
        bookId.toInt().takeIf { it > 0 }?.let { id ->

            loading = true
            // Asks for page currentPage + 1 with 20 chapters per page, so the first request is for
            // page 1.
            val chapterService = ChapterService().getChapterList(id, currentPage + 1, 20)

            chapterService.enqueue(object : Callback<Result<BookChapterListBean>> {
                override fun onFailure(call: Call<Result<BookChapterListBean>>, t: Throwable) {

                    APP.hideProgressDialog()
                    t.printStackTrace()
                    loading = false
                }

                override fun onResponse(call: Call<Result<BookChapterListBean>>, response: Response<Result<BookChapterListBean>>) {


                    APP.hideProgressDialog()

                    // Renders only when the reply has a body whose chapter data is non-empty. An
                    // empty page leaves the list and the paging state unchanged.
                    response.body()?.let { result ->
                        result.body
                    }?.let { bookChapterListBean ->

                        bookChapterListBean.takeIf {
                            !it.data.isNullOrEmpty()
                        }?.let {

                            // Posted to the UI thread because renderChapters touches views.
                            APP.runOnUiThread {
                                renderChapters(it)
                            }
                        }

                    }
                    // Cleared on every response, including those that render nothing.
                    loading = false
                }
            })
        }
    }


    private fun renderChapters(bookChapterListBean: BookChapterListBean) {

        // Does nothing if the window has no rv_container.
        findViewById<RecyclerView>(R.id.rv_container)?.let { viewGroup ->

            val chapterAdapter = viewGroup.adapter ?: kotlin.run {

                // The adapter and the vertical layout manager are created once, on the first
                // rendered page; later pages reuse the adapter already on the RecyclerView.
                val _adapter = InnerChapterListAdapter(activity)
                // Retry and load-more both go to loadMore, whose guards decide whether a request
                // is sent. Row clicks are handled per row in onBindRecyclerHolder instead.
                _adapter.setOnLoadMoreListener(object : BaseRVLoadMoreAdapter.OnLoadMoreListener {
                    override fun onRetry() {
                        loadMore()
                    }

                    override fun onLoadMore() {
                        loadMore()
                    }

                    override fun onItemClick(view: View?) {}
                })

                with(viewGroup) {

                    LinearLayoutManager(viewGroup.context, RecyclerView.VERTICAL, false).let {
                        layoutManager = it
                    }

                    adapter = _adapter
                }

                _adapter
            }

            (chapterAdapter as InnerChapterListAdapter)

            // Paging state is updated here, not in loadMore, so it changes only once a non-empty
            // page is shown.
            currentPage = bookChapterListBean.page.current_page
            pageCount = bookChapterListBean.page.page_count
            // Each loaded page's data is appended to the adapter's items through addItems.
            chapterAdapter.addItems(bookChapterListBean.data)
            chapterAdapter.notifyDataChanged()

            // On the last page, for example page 3 of 3, the footer switches to its end state.
            if (currentPage == pageCount) chapterAdapter.showLoadEnd()


        }


    }
    //endregion

    //-----------------------------------------------------------------------------
    //region show
    fun show(activity: Activity) {
        // Must be set before the first page renders, because renderChapters reads activity.
        this.activity = activity
        if (control == null) {
            control = WindowControl(activity)
        }
        control?.show(900000015, this)
        // Logs a screen view each time the window is shown.
        BEvent.firebaseScreenEvent("book_catalog")
    }
    //endregion

    override fun contains(x: Float, y: Float): Boolean {
        // Reports every point as inside the window.
        return true
    }

    // 章节列表的适配器
    inner class InnerChapterListAdapter(activity: Activity) : BaseRVLoadMoreAdapter<ChapterBean>(activity) {

        /**
         * Rows inflate book_detail_chapter_list_item. The adapter is an inner class so that rows
         * can read the window's book fields.
         */
        override fun onCreateRecyclerHolder(viewGroup: ViewGroup?, viewType: Int): BaseRVHolder {
            return BaseRVHolder.create(context, LayoutInflater.from(context).inflate(R.layout.book_detail_chapter_list_item, viewGroup, false))

        }

        override fun onBindRecyclerHolder(viewHolder: BaseRVHolder, position: Int) {
            // Each row is a ChapterBean here because getItemType always returns 1.
            val bean = items?.get(position) as ChapterBean
            val outer: BookDetailChapterListWindow = this@BookDetailChapterListWindow
            viewHolder.setText(R.id.tv_name, bean.mName)
            val freeTv: TextView = viewHolder.getView(R.id.tv_free) as TextView
            // A price of 0 or less shows the free label and a positive price hides it. Both
            // branches set the visibility because rows are reused.
            if (bean.mPrice <= 0.0) {
                freeTv.visibility = View.VISIBLE
            } else {
                freeTv.visibility = View.GONE
            }

            viewHolder.itemView.setOnClickListener {
                onChapterClick(bean,outer)
            }

        }

        /**
         * The load-more footer row is a ChapterBean with mLoadStatus 1, which keeps every item in
         * the list a ChapterBean.
         */
        override fun createLoadMoreBean(): ChapterBean {
            val bean = ChapterBean()
            bean.mLoadStatus = 1
            return bean
        }

        /**
         * Opens the chapter first, then logs a catalog click with the book id and name and the
         * chapter id and name.
         */
        private fun onChapterClick(bean: ChapterBean,outer: BookDetailChapterListWindow) {
            openChapter(bean)
            val param: MutableMap<String, String> = HashMap<String, String>()
            param.put("type", "catalogclick")
            param.put("id", outer.bookId)
            param.put("name", outer.bookName)
            param.put("cid", bean.mId.toString())
            param.put("cname", bean.mName)
            BEvent.firebaseEvent("book_detail_click", param)
        }


        private fun openChapter(bean: ChapterBean) {
            // sid is the chapter id passed to every opener below.
            val sid = bean.mId

            SensorsStats.trackPage("书籍详情页_目录")
            val outer: BookDetailChapterListWindow = this@BookDetailChapterListWindow

            // 点击打开本地阅读并判断不是ZYEpub试阅本地文件才打开，其他直接走打开阅读流程
            if (outer.bookType == 1) {
                // For bookType 1, a local epub goes to the book opener unless it is a ZYEpub trial
                // and the chapter is paid. With no local file, only chapters priced exactly 0.0 go
                // there. Every case that does not return falls through to the path-based logic
                // below.
                val filePath: String = PATH.getBookDir() + outer.fullName + ".epub"
                if (FILE.isExist(filePath)) {
                    val prop: Book_Property? = LayoutCore.getFileBookProperty(filePath)
                    // A file whose property is null is treated as not a trial and opens directly.
                    if (prop == null || !prop.isZYEpubTrail() || bean.mPrice == 0.0) {
                        BookOpener.getInstance()
                                .openChapter(outer.bookId, outer.fullName, outer.bookType, sid, FromPageParam("书籍详情页", "bookdetail", outer.bookId))
                        return
                    }
                } else {
                    if (bean.mPrice == 0.0) {
                        BookOpener.getInstance()
                                .openChapter(outer.bookId, outer.fullName, outer.bookType, sid, FromPageParam("书籍详情页", "bookdetail", outer.bookId))
                        return
                    }
                }
            }
            // bookType 0 uses the .ebk3 file name and every other type uses .epub.
            val bookPath: String = PATH.getBookDir() + outer.fullName + (if (outer.bookType == 0) ".ebk3" else ".epub")
            // feeUnit 10 gives readType 3, and any other value gives readType 1.
            val readType: Int = if (outer.feeUnit == 10) 3 else 1
            // Local opening needs readType 1, a bookType other than 2 and the file on disk. For
            // example, a paid chapter of a local ZYEpub trial with bookType 1 and feeUnit 5 lands
            // here and opens locally.
            if (readType == 1 && outer.bookType != 2
                    && FILE.isExist(bookPath)) {
                // A chapter id of 0 or below is raised to 1.
                LocalBookOpener.startTask(bookPath, Math.max(1, sid), false)
            } else {
                BookOpener.getInstance().openChapterWithPath(APP.getCurrActivity(), outer.feeUnit, outer.bookId, bookPath, readType, sid.toString(), bean.mName, outer.bookType, "chapter_list")
            }
        }

        override fun getItemType(position: Int): Int {
            return 1
        }
    }


}
