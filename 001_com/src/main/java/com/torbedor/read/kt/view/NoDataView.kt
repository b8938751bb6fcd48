/*
 * Fills a vertical linear layout with an image, a tip line, an optional action button and a
 * recommended-books section taken from no_data_error_layout. Callers choose a state through
 * showLoadFailed or showState. showState can also start an asynchronous request through
 * BookRepository; a successful result becomes up to three book tiles, which a Flow helper arranges
 * inside a ConstraintLayout. The pending request is kept in recommendCall so showLoadFailed can
 * cancel it. Tiles from an earlier result are tracked so that a later result replaces them instead
 * of adding to them.
 */
package com.torbedor.read.kt.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.R
import com.torbedor.read.kt.model.AuthorBookData
import com.torbedor.read.kt.model.RecommendItemV2
import com.torbedor.read.kt.statistic.model.FromPageParam
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import mg.BookRepository
import nb.ImageUtil
import app.bookopen.BookOpener

class NoDataView
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    var image: Drawable? = null
    var buttonTxt = ""
    var onclickListener: View.OnClickListener? = null
    var constrainLayout: ConstraintLayout? = null
    var text = ""
    var title: TextView? = null
    // Holds the most recent recommendation request. It is set each time loading starts and
    // cancelled by showLoadFailed.
    private var recommendCall: Call<Result<AuthorBookData>>? = null
    // Holds the tiles added by showRecommendBooks, so the next result can remove exactly these
    // children and leave the other children of the ConstraintLayout in place.
    private val recommendItemViews = mutableListOf<View>()

    // Looked up on every read rather than cached.
    val button: Button
        get() = findViewById<Button>(R.id.btn_id)

    // Inflates with this view as the parent, so the layout's views become children that
    // findViewById on this view can reach; the recommendation container and its title can only be
    // found after that.
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        inflate(context, R.layout.no_data_error_layout, this)
        constrainLayout = findViewById(R.id.recommend_book_id)
        title = findViewById(R.id.recommend_title_id)
    }

    private fun loadRecommendBooks() {
        val bookRepository = BookRepository()
        // The call is stored before it is enqueued, so showLoadFailed can cancel it while the
        // response is still pending.
        val call = bookRepository.getAuthorBooks("", "")
        recommendCall = call
        call.enqueue(object : Callback<Result<AuthorBookData>> {
            override fun onResponse(call: Call<Result<AuthorBookData>>, response: Response<Result<AuthorBookData>>) {
                // A null body, or a result whose isOk is false, leaves the view unchanged.
                val result = response.body()
                result?.let {
                    if (it.isOk) {
                        showRecommendBooks(it.body.recommend_books)
                    }
                }
            }

            override fun onFailure(call: Call<Result<AuthorBookData>>, t: Throwable) {

            }
        })
    }

    // Switches to the fixed load-failed state: the no-network image, the failure text and the
    // reload label, with the top spacer's weight set to 0.66. The button is shown only when a
    // listener is passed, and clicks on it are forwarded to that listener.
    fun showLoadFailed(listener: OnClickListener? = null) {
        val params = (findViewById<View>(R.id.top_margin)).layoutParams as LinearLayoutCompat.LayoutParams
        params.weight = 0.66f
        val imageView = ContextCompat.getDrawable(context, R.drawable.default_icon_no_net)
        (findViewById<ImageView>(R.id.image)).setImageDrawable(imageView)
        (findViewById<TextView>(R.id.text_tip_id)).setText(resources.getString(R.string.loading_failed))
        (findViewById<Button>(R.id.btn_id)).setText(resources.getString(R.string.tap_to_reload))
        if (listener == null) {
            (findViewById<Button>(R.id.btn_id)).visibility = View.GONE
        } else {
            (findViewById<Button>(R.id.btn_id)).visibility = View.VISIBLE
            (findViewById<Button>(R.id.btn_id)).setOnClickListener {
                listener.onClick(it)
            }
        }
        // Cancels any recommendation request still in flight, then hides the recommendation area
        // and its title.
        recommendCall?.cancel()
        constrainLayout?.visibility = View.GONE
        title?.visibility = View.GONE
    }

    /**
     *
     * @param imageDrawable 图片drawable
     * @param tip           提示
     * @param heightPer     顶部间距的布局权重
     * @param buttonTxt     按钮文字，为空时隐藏按钮
     * @param isShowRecommend  是否显示推荐列表
     * @param listener      按钮点击监听
     */
    fun showState(
        imageDrawable: Drawable, tip: String, heightPer: Float = 1f, buttonTxt: String? = null,
        isShowRecommend: Boolean = false,  listener: OnClickListener? = null
    ) {
        // Writes heightPer into the top spacer's layout weight, changing the existing params
        // object in place.
        val params = (findViewById<View>(R.id.top_margin)).layoutParams as LinearLayoutCompat.LayoutParams
        params.weight = heightPer
        (findViewById<ImageView>(R.id.image)).setImageDrawable(imageDrawable)
        (findViewById<TextView>(R.id.text_tip_id)).setText(tip)
        // The label is applied whenever it is given, even if the button then stays hidden.
        buttonTxt?.let {
            (findViewById<Button>(R.id.btn_id)).setText(buttonTxt)
        }
        // The button is shown only when it has both a label and a listener; for example, a label
        // with no listener still leaves it GONE.
        if ( buttonTxt == null || listener == null){
            (findViewById<Button>(R.id.btn_id)).visibility = View.GONE
        } else {
            (findViewById<Button>(R.id.btn_id)).visibility = View.VISIBLE
            (findViewById<Button>(R.id.btn_id)).setOnClickListener {
                listener.onClick(it)
            }
        }
        // This only starts the request; the recommendation section stays as it is until a
        // successful response arrives.
        if (isShowRecommend) {
            loadRecommendBooks()
        }
    }


    // Does nothing when either the container or the list is null. Otherwise it removes the
    // previous tiles, inflates new ones with generated ids, binds each cover and name, and passes
    // the ids to the Flow helper, which arranges the views it references. The section and its
    // title are then made visible.
    private fun showRecommendBooks(recommendBooks: List<RecommendItemV2>?) {
        val igIds: IntArray
        if (constrainLayout != null && recommendBooks != null) {
            igIds = IntArray(recommendBooks.size)
            recommendItemViews.forEach { constrainLayout?.removeView(it) }
            recommendItemViews.clear()
            var size = 0
            val count = recommendBooks.size
            while (size < count) {
                // Items added by an earlier call are removed above before new children are added.
                val contentItemView = View.inflate(context, R.layout.single_book_item, null)
                // Flow refers to its children by id, so each tile gets a fresh unique one.
                contentItemView.id = View.generateViewId()
                igIds[size] = contentItemView.id
                constrainLayout?.addView(contentItemView)
                recommendItemViews.add(contentItemView)
                ImageUtil.loadImage(contentItemView.findViewById(R.id.search_result_book_item_view__icon), recommendBooks.get(size).pic_url)
                contentItemView.findViewById<TextView>(R.id.book_name).text = recommendBooks.get(size).display_book_name

                // Copies the loop counter because a Kotlin lambda captures a var by reference;
                // reading size inside the click listener would return its value after the loop had
                // ended.
                val index = size
                contentItemView.setOnClickListener {
                    // Opens the tapped book with its id as a string, its name and its type, a
                    // literal 0, and a FromPageParam built from two "none" strings and the id.
                    BookOpener.getInstance().openBook(
                        recommendBooks[index].book_id.toString(),
                        recommendBooks[index].display_book_name,
                        recommendBooks[index].book_type,
                        0,
                        FromPageParam("none", "none", recommendBooks[index].book_id.toString())
                    )
                }
                // Limits the list to three tiles. With five books, indices 0, 1 and 2 are added,
                // and the loop breaks after index 2 without incrementing.
                if (size >= 2)
                    break;
                ++size
            }
            constrainLayout?.findViewById<Flow>(R.id.flow_group)?.setReferencedIds(igIds)
            constrainLayout?.visibility = View.VISIBLE
            title?.visibility = View.VISIBLE
        }
    }
}
