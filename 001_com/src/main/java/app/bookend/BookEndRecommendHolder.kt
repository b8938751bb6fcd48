/*
 * Keeps one fetched recommended book and one lazily created recommendation layout for the end of a
 * book in the reader activity. obtainLayout has to run first, because the layout-forwarding
 * methods use safe calls and do nothing while the layout is null. requestRecommendBook stores the
 * fetched book and passes it to the callback. bind then shows the layout with that book, or hides
 * the layout if no book has arrived yet. The report methods send tracking events only once a book
 * is stored.
 */
package app.bookend

import android.view.View
import com.torbedor.iReader.nativeBookStore.model.RecommendBook
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.read.Config.ConfigChanger
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.read.kt.read.forcerecommend.BookEndForceRecommendLayout
import com.torbedor.read.kt.statistic.model.ClickNewBookLatpageEventModel
import com.torbedor.read.kt.statistic.model.EnterBookNewLastpageEventModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.jvm.JvmField
import repository.RecommendRepository
import pg.EventTracker

class BookEndRecommendHolder {

    private var layout: BookEndForceRecommendLayout? = null
    private var recommendBook: RecommendBook? = null
    private var activity: Activity_RalvoLia_TXT? = null

    @JvmField
    var isShown: Boolean = false

    fun isLayoutAttached(): Boolean {
        return layout?.isAttachedToWindow ?: false
    }

    fun setTextSize(txtSize: Int) {
        layout?.setTextSize(txtSize)
    }

    fun setLineSpacing(lineSpacing: Float) {
        layout?.setLineSpace(lineSpacing)
    }

    /**
     * A later call returns the existing layout, which stays tied to whichever activity first
     * created it, even though the activity field is overwritten on every call.
     */
    fun obtainLayout(activity: Activity_RalvoLia_TXT): BookEndForceRecommendLayout {
        this.activity = activity
        if (this.layout == null) {
            this.layout = BookEndForceRecommendLayout(activity)
        }
        return this.layout!!
    }

    fun requestRecommendBook(bookType: Int, callback: (book: RecommendBook) -> Unit) {
        // Retrofit delivers the result asynchronously, so recommendBook is still null until
        // onResponse runs.
        RecommendRepository().fetchLaunchBookList(bookType, 1).enqueue(object :
            Callback<Result<RecommendBook>> {

            override fun onResponse(
                call: Call<Result<RecommendBook>>,
                response: Response<Result<RecommendBook>>
            ) {
                // A null body or a null inner body leaves the stored book unchanged and skips the
                // callback, and so does a network failure, since onFailure is empty.
                if (response.body() != null) {
                    (response.body()?.body)?.also {
                        recommendBook = it
                        callback(it)
                    }
                }
            }

            override fun onFailure(call: Call<Result<RecommendBook>>, t: Throwable) {
            }
        })
    }

    fun hasRecommendBook(): Boolean {
        return recommendBook != null
    }

    fun bind(isOnNightMode: Boolean, configChanger: ConfigChanger) {
        if (recommendBook != null) {
            layout?.setVisibility(View.VISIBLE)
            layout?.setData(isOnNightMode, recommendBook!!, configChanger)
        } else {
            layout?.setVisibility(View.GONE)
        }

    }

    fun bindRecommendBook() {
        // Unlike bind, this method does no null check, so calling it before a book is stored
        // throws.
        layout?.bind(recommendBook!!)
    }

    fun release() {
    }

    fun setTextColor(color: Int) {
        layout?.setTextColor(color)
    }

    fun setTypeface(fontName: String) {
        layout?.setTypeFace(fontName)
    }

    fun setIndent(mIndent: Float) {
        layout?.setIndent(mIndent)
    }

    fun reportEnterLastpage() {
        if (recommendBook != null) {
            EventTracker.trackEvent(
                EnterBookNewLastpageEventModel(recommendBook!!.bookId)
            )
        }
    }

    fun reportClickLastpage() {
        if (recommendBook != null) {
            EventTracker.trackEvent(
                ClickNewBookLatpageEventModel(recommendBook!!.bookId, "back")
            )
        }
    }
}
