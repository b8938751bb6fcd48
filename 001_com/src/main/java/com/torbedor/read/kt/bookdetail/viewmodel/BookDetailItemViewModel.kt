/*
 * Builds and caches the item list for a book's detail screen and fetches its recommendation list,
 * publishing both through LiveData. getModelItems requests the book detail for topicId. On
 * success, buildModelItems turns the detail into the top items, caches them in modelItems and
 * rebuilds bottomItems with a loading placeholder, divider, title and status row. getRecommendList
 * fetches recommendations separately, and addRecommendItems inserts them at the front of
 * bottomItems once. Later calls repost modelItems or recommendList instead of requesting again, so
 * topicId must be set before the first call and hideTrialContent before buildModelItems runs.
 */
package com.torbedor.read.kt.bookdetail.viewmodel

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager
import com.torbedor.iReader.nativeBookStore.model.CommentBean
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.tools.RequestUtil
import com.torbedor.read.R
import com.torbedor.read.kt.bookdetail.fragment.BookDetailItemFragment
import com.torbedor.read.kt.bookdetail.model.BookModelItemCommentList
import com.torbedor.read.kt.bookdetail.model.BookModelItemDivider
import com.torbedor.read.kt.bookdetail.model.BookModelItemNoComment
import com.torbedor.read.kt.bookdetail.model.BookModelItemRecommend
import com.torbedor.read.kt.bookdetail.model.BookModelItemRecommendLoading
import com.torbedor.read.kt.bookdetail.model.BookModelItemStatus
import com.torbedor.read.kt.bookdetail.model.BookModelItemSummary
import com.torbedor.read.kt.bookdetail.model.BookModelItemTabBar
import com.torbedor.read.kt.bookdetail.model.BookModelItemTag
import com.torbedor.read.kt.bookdetail.model.BookModelItemTitle
import com.torbedor.read.kt.bookdetail.model.BookModelItemTitleComment
import com.torbedor.read.kt.bookdetail.model.BookModelItemViewPager
import com.torbedor.read.kt.bookdetail.model.IBookModelItem
import com.torbedor.read.kt.model.BookDetail
import com.torbedor.read.kt.model.RecommendBody
import com.torbedor.read.kt.model.RecommendItem
import com.torbedor.read.kt.viewmodel.BaseViewModel

import app.util2.StringUtil

import kf.SensorsStats

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import mg.BookRepository

import api.BookApi

class BookDetailItemViewModel : BaseViewModel<IBookModelItem, BookApi>() {
    /**
     * Book id sent with both requests and put into comment bundles; while it is empty,
     * getModelItems returns listData without making a request.
     */
    var topicId = ""

    var fragment: BookDetailItemFragment? = null

    lateinit var infoId: String

    lateinit var infoType: String

    /**
     * Top items from the last successful buildModelItems; once non-empty, getModelItems reposts
     * them instead of fetching.
     */
    var modelItems: MutableList<IBookModelItem> = ArrayList()

    var bookDetail: BookDetail? = null

    /**
     * Items shown below the top list; each buildModelItems replaces it with a fresh list, and
     * recommendations are inserted at its front.
     */
    var bottomItems: MutableList<IBookModelItem> = ArrayList()

    /**
     * Set by buildModelItems: true when trial_content is non-empty after hideTrialContent has been
     * applied.
     */
    var hasTrialContent = false

    /**
     * When true, buildModelItems blanks trial_content, so the screen gets a plain title instead of
     * the tab bar.
     */
    var hideTrialContent = false

    var recommendLoaded = false

    /**
     * Last list accepted by addRecommendItems; when non-empty, getRecommendList reposts it without
     * a request.
     */
    var recommendList: List<RecommendItem>? = null

    private var titleComment: BookModelItemTitleComment? = null

    /**
     * Placeholder put first in bottomItems; buildModelItems sets its index, and a failed
     * recommendation request sets its error flag.
     */
    var recommendLoading = BookModelItemRecommendLoading(0, false)

    val recommendLiveData = MutableLiveData<List<RecommendItem>>()


    private val bookRepository = BookRepository()

    private fun hasRecommendItem(): Boolean {
        // addRecommendItems checks this to skip inserting when an item of type 16 is already
        // present.
        return bottomItems.any { position -> position.type == 16 }
    }

    /**
     * Removes the first bottom item only when its type is 15 and returns 1; an empty list or any
     * other first type leaves the list as is and returns -1.
     */
    fun removeLeadingTitle(): Int {
        return if (bottomItems.isEmpty() || bottomItems[0].type != 15) {
            -1
        } else {
            bottomItems.removeAt(0)
            1
        }
    }

    fun getRecommendList(): MutableLiveData<List<RecommendItem>> {
        val recommendList = this.recommendList
        if (recommendList != null && recommendList.isNotEmpty()) {
            recommendLiveData.postValue(this.recommendList)
        } else {
            bookRepository.getRecommendBooks(topicId).enqueue(object : Callback<Result<RecommendBody>> {
                override fun onFailure(call: Call<Result<RecommendBody>>, t: Throwable) {
                    recommendLoading.error = true
                    recommendLiveData.postValue(null)
                }

                override fun onResponse(call: Call<Result<RecommendBody>>, response: Response<Result<RecommendBody>>) {
                    val data = response.body()
                    // A missing body or a result that is not ok is handled like a network failure:
                    // the loading item is flagged and null is posted, so observers must accept
                    // null.
                    if (data != null && data.isOk) {
                        recommendLiveData.postValue(data.body?.data ?: emptyList())
                    } else {
                        recommendLoading.error = true
                        recommendLiveData.postValue(null)
                    }
                }
            })
        }
        return recommendLiveData
    }

    fun openComment(commentBean: CommentBean?) {
        val bundle = Bundle()
        bundle.putString("topicId", topicId)
        bundle.putSerializable("commentBean", commentBean)
        BookStoreFragmentManager.getInstance().startFragment(2, bundle)
    }

    /**
     * Synchronized so two callers cannot both pass the hasRecommendItem check and insert the list
     * twice. Returns the new bottomItems size, or 0 for an empty list or when recommendations are
     * already present; e.g. 4 bottom items plus 3 recommendations returns 7.
     */
    @Synchronized
    fun addRecommendItems(fromList: List<RecommendItem>): Int {
        if (fromList.isNotEmpty() && !hasRecommendItem()) {
            this.recommendList = fromList
            val list = fromList.map {
                BookModelItemRecommend(it.book_id, it.book_name, it.author, it.desc, it.score, it.pic_url, it.popular_count)
            }
            // Inserted at index 0, ahead of the loading placeholder.
            bottomItems.addAll(0, list)
            recommendLoaded = true
            return bottomItems.size
        }
        return 0
    }

    override fun createRepository(): BookApi {
        return BookApi()
    }

    fun getModelItems(): MutableLiveData<List<IBookModelItem>> {
        if (topicId.isEmpty()) {
            return listData
        }
        if (modelItems.isNotEmpty()) {
            listData.postValue(modelItems)
        } else {
            repository.getBookDetail(topicId, "3").enqueue(object : Callback<Result<BookDetail>> {

                override fun onFailure(call: Call<Result<BookDetail>>, t: Throwable) {
                    listData.postValue(null)
                }

                override fun onResponse(call: Call<Result<BookDetail>>, response: Response<Result<BookDetail>>) {
                    val data = response.body()
                    if (data != null && data.isOk) {
                        // The built list is posted after a 300 ms delay; buildModelItems returns
                        // null for an invalid detail, so observers may still receive null here.
                        APP.runDelayed(300L) {
                            listData.postValue(buildModelItems(data.body))
                        }
                    } else {
                        listData.postValue(null)
                        // Reports the failed exposure with is_normal_expose false and the result
                        // code as text, which is null when there was no body.
                        SensorsStats.INSTANCE.track(
                                "book_details_expose",
                                "book_id",
                                topicId,
                                "is_normal_expose",
                                false,
                                "error_code",
                                data?.code?.toString()
                        )
                    }
                }
            })
        }
        return listData
    }

    fun openAllComments() {
        val bundle = Bundle()
        bundle.putString("topicId", topicId)
        BookStoreFragmentManager.getInstance().startFragment(2, bundle)
        BEvent.firebaseEvent("book_detail_click", "viewall")
    }

    fun likeComment(commentId: String) {
        val hashMap: MutableMap<String, String> = HashMap()
        hashMap["comment_id"] = commentId
        hashMap["topic_id"] = topicId
        hashMap["root_comment_id"] = commentId
        // Fire-and-forget: the callback ignores the outcome, so a failed like is not reported
        // back.
        RequestUtil.onPostData("https://api.books.example/store/comment/like", hashMap) { _, _, _ -> }
        BEvent.firebaseEvent("book_detail_click", "comment_like", commentId)

    }


    /**
     * Returns null, leaving bookDetail and modelItems unchanged, when data is null, its id is zero
     * or less, or its name is empty.
     */
    fun buildModelItems(data: BookDetail?): List<IBookModelItem>? {
        if (data == null || data.id <= 0 || StringUtil.isEmpty(data.name)) return null
        val detail = data.also {
            this.bookDetail = it
        }
        val items = ArrayList<IBookModelItem>()
        items.add(BookModelItemSummary(detail.name, detail.authors, "", detail.popular_count, detail.description, detail.chapter_count, detail.score, detail.is_complete, detail.delay_info))
        // Running counter passed to dividers and the loading item. With tags, listed comments and
        // trial content, dividers get 1 and 3, and index reaches 7 for the loading item and the
        // bottom divider.
        var index = 1
        if (!detail.tags.isNullOrEmpty()) {
            items.add(BookModelItemDivider(index++))
            items.add(BookModelItemTag(detail.tags))
            index++
        }
        items.add(BookModelItemDivider(index++))
        detail.comment?.data.let {
            if (!it.isNullOrEmpty()) {
                titleComment = BookModelItemTitleComment(APP.getString(R.string.label_top_reviews), APP.getString(R.string.book_detail_all_comment))
                items.add(titleComment!!)
                if (items.size == 1) {
                    items.add(it[0])
                } else {
                    items.add(BookModelItemCommentList(it))
                }
                index++
            } else {
                // has_comment without a data list gives the reviews title followed by a divider,
                // with no comment rows.
                if (detail.comment?.has_comment == true) {
                    titleComment = BookModelItemTitleComment(APP.getString(R.string.label_top_reviews), APP.getString(R.string.book_detail_all_comment))
                    items.add(titleComment!!)
                    items.add(BookModelItemDivider(++index))
                } else {
                    // No comments at all gives a plain title and a no-comment item.
                    items.add(BookModelItemTitle(APP.getString(R.string.label_top_reviews)))
                    items.add(BookModelItemNoComment())
                    index++
                }
            }
        }
        index++
        if (hideTrialContent) {
            detail.trial_content = ""
        }
        // Empty trial content gives the trending title; otherwise a tab bar is added and the
        // counter moves one step further.
        if (detail.trial_content.isNullOrEmpty()) {
            hasTrialContent = false
            items.add(BookModelItemTitle(APP.getString(R.string.label_trending_stories)))
        } else {
            hasTrialContent = true
            items.add(BookModelItemTabBar())
            index++
        }
        items.add(BookModelItemViewPager(this))
        // A fresh list drops any recommendations inserted earlier, so hasRecommendItem turns false
        // and addRecommendItems can insert them again.
        bottomItems = ArrayList()
        bottomItems.add(recommendLoading.also { it.index = index })
        bottomItems.add(BookModelItemDivider(index++))
        bottomItems.add(BookModelItemTitle(APP.getString(R.string.book_detail_bookinfo)))
        // The first two entries of getPriceInfo fill the status row, and the last argument joins
        // the up-time label with put_away_date.
        detail.getPriceInfo().also {
            bottomItems.add(BookModelItemStatus(it[0], it[1], detail.getEndTime(), detail.getStatus(), detail.getWordCount(), APP.getString(R.string.book_detail_up_time) + detail.put_away_date))
        }

        this.modelItems = items
        return items
    }
}
