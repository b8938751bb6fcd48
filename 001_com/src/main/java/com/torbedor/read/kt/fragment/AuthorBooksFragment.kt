/*
 * Lists an author's books in the base load-more list. createPresenter supplies
 * AuthorBooksPresenter and createAdapter supplies AuthorBooksAdapter. The arguments provide the
 * book id, title and source, and onViewCreated styles the title bar and reports an exposure event.
 * Results arrive either through onListLoaded, where a null or empty batch shows a "no more"
 * message from a ViewStub inflated on demand, or through showAuthorBooks, which appends one
 * recommendation item after the books.
 */
package com.torbedor.read.kt.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import authorbooks.AuthorBooksPresenter
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter
import com.torbedor.iReader.nativeBookStore.fragment.BaseListItemFragment
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean
import com.torbedor.read.R
import com.torbedor.read.kt.adapter.AuthorBooksAdapter
import com.torbedor.read.kt.model.RecommendItemOnAuthorBook
import com.torbedor.read.kt.model.RecommendItemV2
import mvp.ItemListPresenter
import kf.SensorsStats

class AuthorBooksFragment : BaseListItemFragment<ItemListPresenter, LoadMoreBean>() {

    init {
        // page is set while the fragment is being constructed, before any lifecycle callback or
        // loading can run.
        this.page = 1
    }

    private var tvNoMoreData: TextView? = null
    var bookId: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument leaves bookId as an empty string.
        bookId = arguments?.getString("mBookId") ?: ""
        titleBar.setBackgroundResource(R.color.public_white)
        titleBar.leftIconView.setImageResource(R.drawable.icon_back)
        titleBar.setTitleTextColor(APP.getColor(R.color.font_black))
        titleBar.setTitleText(arguments?.getString("TITLE_NAME") ?: "")
        titleBar.titleView.paint.isFakeBoldText = true
        shadowLayout.setBottomShadowShow(false)
        shadowLayout.showShadow()
        shadowLayout.findViewById<ViewGroup>(R.id.content_root)?.setBackgroundResource(R.color.public_white)
        val source = arguments?.getString("source") ?: ""
        SensorsStats.INSTANCE.track("writer_expose", "source", source)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back finishes the whole activity and returns true, so the base class never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity?.finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun createAdapter(): BaseRVLoadMoreAdapter<*> {
        return AuthorBooksAdapter(
            this.activity ?: APP.getCurrActivity(),
            this.recyclerView
        )
    }

    override fun createPresenter(): ItemListPresenter {
        return AuthorBooksPresenter(this)
    }

    private fun showNoMoreData() {
        // The work is posted to the handler; if the handler is null, nothing is shown.
        handler?.post {
            // ViewStub.inflate replaces the stub in the hierarchy, so a later lookup by id would
            // return null. That is why the inflated TextView is kept in tvNoMoreData and inflation
            // happens only once.
            if (tvNoMoreData == null) {
                val viewStub = view?.findViewById<View>(R.id.vs_no_data) as ViewStub?
                tvNoMoreData = if (viewStub != null) viewStub.inflate() as TextView else null
            }
            tvNoMoreData?.apply {
                visibility = View.VISIBLE
                text = APP.getString(R.string.tips_no_more_books)
            }
        }
    }

    override fun onListLoaded(items: List<LoadMoreBean?>?) {
        // An empty or null batch never reaches the base class; it only shows the "no more"
        // message.
        if (items.isNullOrEmpty()) {
            showNoMoreData()
        } else {
            handler?.post {
                // A later non-empty batch hides any "no more" message shown earlier.
                tvNoMoreData?.visibility = View.GONE
            }
            super.onListLoaded(items)
        }
    }

    fun showAuthorBooks(author_book: List<LoadMoreBean>, recommend: List<RecommendItemV2>?, author: String) {
        // This path calls the base loader directly and skips the empty check. For example, 3 books
        // plus 2 recommendations give 4 entries, the last one being a RecommendItemOnAuthorBook.
        val datas = ArrayList<LoadMoreBean>()
        datas.addAll(author_book)
        if (recommend != null && recommend.isNotEmpty()) {
            val recommendItem = RecommendItemOnAuthorBook(recommend, author)
            datas.add(recommendItem)
        }
        super.onListLoaded(datas)
    }
}
