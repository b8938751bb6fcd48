/*
 * Shows an author's other books as a load-more list that can end with a recommendation block.
 * getItemType picks the view type from each item's class, and onCreateItemViewHolder either
 * inflates a book row or builds a RecommendBookWithTitleAndGotoStore view. Building that view also
 * turns hasMore off, which ends load-more. onBindItemViewHolder fills book rows with text, cover,
 * click handling and exposure tags, and gives the recommend view its data plus the list of book
 * ids it shows. A book click gathers the covers of every book row in items and hands them to the
 * book-detail navigation, then records the click with SensorsStats.
 */
package com.torbedor.read.kt.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean
import com.torbedor.read.R
import com.torbedor.read.kt.model.AuthorBookItem
import com.torbedor.read.kt.model.BookCover
import com.torbedor.read.kt.model.FromPage
import com.torbedor.read.kt.model.RecommendItemOnAuthorBook
import com.torbedor.read.kt.view.RecommendBookWithTitleAndGotoStore
import router.BookRouter
import kf.SensorsStats
import nb.ImageUtil
import org.json.JSONObject
import pg.ViewExposure
import app.util2.StringUtil
import org.json.JSONArray
import nb.StoreNavigator
import java.util.LinkedHashMap

class AuthorBooksAdapter(activity: Activity, recycleView: RecyclerView?) :
    BaseRVLoadMoreAdapter<LoadMoreBean>(activity) {

    /**
     * Tracks the attached RecyclerView: true while dragging or settling, false once idle. If
     * recycleView is null no listener is added and it stays false.
     */
    var isScrolling = false
    companion object {
        const val VIEW_TYPE_BOOK = 1
        const val VIEW_TYPE_RECOMMEND = 2
    }
    init {
        // Starts true so the base adapter offers load-more until a recommend holder is created.
        hasMore = true
        recycleView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
    }

    override fun getNoMoreText(): String {
        return super.getNoMoreText()
    }

    /**
     * An item of any other class falls back to VIEW_TYPE_BOOK and gets the book layout, but
     * onBindItemViewHolder sets nothing on it. items!! throws if the list is null.
     */
    override fun getItemType(position: Int): Int {
        val curData=items!![position]
        if (curData is AuthorBookItem){
            return VIEW_TYPE_BOOK
        }else if (curData is RecommendItemOnAuthorBook){
            return VIEW_TYPE_RECOMMEND
        }else{
            return VIEW_TYPE_BOOK
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): BaseRVHolder {
        return BaseRVHolder.create(
            activity, when(viewType) {
                VIEW_TYPE_RECOMMEND -> {
                    // This runs when the holder is created, not on each bind, so load-more stops
                    // the first time a recommend view is built.
                    hasMore = false
                    RecommendBookWithTitleAndGotoStore(activity)
                }
                else->{
                    activity.layoutInflater.inflate(R.layout.item_author_books, parent, false)
                }
            }
        )
    }

    override fun onBindItemViewHolder(holder: BaseRVHolder?, position: Int) {
        // A position at or past the end returns without binding; for example, size 3 and position
        // 3 binds nothing.
        if ((items?.size ?: 0) <= position) return
        val curData = items!![position]
        if (holder == null || curData == null) return

        if (curData is AuthorBookItem){
            val item = curData
            holder.setText(R.id.tv_name, item.book_name)
            // The second line shows categorys when it is non-empty and otherwise falls back to
            // author_name.
            holder.setText(
                R.id.tv_author, if (StringUtil.isEmpty(item.categorys)) item.author_name
                else item.categorys
            )
            holder.setText(com.vellelor.iReader.R.id.tv_desc, item.desc)
            val tvRead = holder.getView<TextView>(R.id.tv_hot)
            val tvDot = holder.getView<TextView>(R.id.tv_dot)
            // The read count and its separator dot are hidden together when read_uv is null, blank
            // or "0". A value such as "12" shows both, with the text formatted through
            // hot_num_read.
            if (item.read_uv.isNullOrBlank() || item.read_uv == "0") {
                tvRead.visibility = View.GONE
                tvDot.visibility = View.GONE
            } else {
                tvRead.visibility = View.VISIBLE
                tvDot.visibility = View.VISIBLE
                tvRead.text = APP.getString(R.string.hot_num_read, item.read_uv)
            }

            ImageUtil.loadImage(holder.getView<ImageView>(com.vellelor.iReader.R.id.iv_cover), item.pic_url)
            // The listener captures curData from this bind. onBookClick casts it to
            // AuthorBookItem, which holds because this branch only runs for that type.
            val listener = View.OnClickListener(fun(v: View) {
                onBookClick(curData, v)
            })
            holder.itemView.setOnClickListener(listener)
            // Tags the row for the exposure tracker with the book id and name; a null name is sent
            // as an empty string.
            ViewExposure.bindExposeEvent(holder.itemView, "book_expose")
            ViewExposure.bindExposeParams(
                holder.itemView,
                "first_page", "\u4f5c\u8005\u5176\u4ed6\u4e66\u9875\u9762",
                "book_id", item.book_id.toString(),
                "book_name", item.book_name ?: ""
            )

        } else if (curData is RecommendItemOnAuthorBook){
            (holder.itemView as RecommendBookWithTitleAndGotoStore).setData(curData)
            // Exceptions here are swallowed;
            // the view data is already set, so only the exposure properties are lost.
            try{
                // writer_recommend_list is a JSON array of the recommended ids as strings, so ids
                // 5 and 9 give ["5","9"]. When data is null no exposure event is bound at all.
                val items = curData.data
                items?.let {
                    ViewExposure.bindExposeEvent(holder.itemView, "writer_recommend_expose")
                    val propertys=JSONObject()
                    val list = JSONArray()
                    for(item in it){
                        list.put(item.book_id.toString())
                    }
                    propertys.put("writer_recommend_list", list)
                    ViewExposure.bindExposeProperties(holder.itemView, propertys)
                }
            }catch (e:Exception){

            }
        }
    }

    /**
     * Load-more placeholders are AuthorBookItem, so getItemType gives them the book view type.
     */
    override fun createLoadMoreBean(): AuthorBookItem {
        return AuthorBookItem()
    }

    /**
     * Covers come from the whole current items list. Entries that are not AuthorBookItem, and ids
     * of zero or less, are skipped, and a null pic_url becomes "". For example, ids 3, 0 and 7
     * give covers for 3 and 7. The lambda handed to openBookDetail opens the book list with those
     * covers, the clicked id and name, and "read_lastpage". The source and click tracking run
     * after openBookDetail returns.
     */
    private fun onBookClick(data: LoadMoreBean?, v: View?) {
        // 获取作者的书籍列表，用于阅读跳转
        var covers = ArrayList<BookCover>()
        items?.forEach { item->
            if (item is AuthorBookItem) {
                item.book_id.let {
                    if (it > 0) {
                        covers.add(BookCover(it.toString(), item.pic_url ?: ""))
                    }
                }
            }
        }

        // The cast throws if data is not an AuthorBookItem; the only caller passes one.
        val book_id=(data as AuthorBookItem).book_id.toString()
        BookRouter.navigator.openBookDetail(data.book_name, -1, book_id){
            StoreNavigator.openBookListWithSource(covers, book_id, "", "", data.book_name ?: "", "", "\u4f5c\u8005\u5176\u4ed6\u4e66", "read_lastpage")
        }
        SensorsStats.setSource("\u4f5c\u8005\u5176\u4ed6\u4e66")
        SensorsStats.INSTANCE.track(
            "writer_author_click",
            "book_id", data.book_id.toString(),
            "book_name", data.book_name
        )
    }
    private fun trackChannelClick(
        type: String, celltype: String?, cellstyle: String?, showhot: Int, location: Int = 0, id: String? = "", name: String? = ""
    ) {
        if (isScrolling) return
        val params = LinkedHashMap<String, String?>()
        params["type"] = type
        params["celltype"] = celltype ?: ""
        params["cellstyle"] = cellstyle
        params["location"] = location.toString()
        params["id"] = id
        params["name"] = name
        params["showhot"] = showhot.toString()
        BEvent.firebaseEvent("channel_click", params)
    }
}
