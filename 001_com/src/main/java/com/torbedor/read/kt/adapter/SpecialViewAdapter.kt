/*
 * Binds a paged list of topic book rows and a "no more data" footer. Each book row shows its
 * cover, title and description, plus cellType-specific extras: a tag strip, a discount or
 * free-read label, a countdown, or a read/receive button. Tapping a row or its read button opens
 * the book through BookOpener and sends Firebase and Sensors click events. For cellType 6 the
 * button instead claims a reward through SpecialItemsRepository and, on success, writes status
 * back into the BookItem so later binds show it as received. The adapter's subjectId and
 * subjectName tag every event and the FromPageParam.
 */
package com.torbedor.read.kt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.google.android.material.button.MaterialButton
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.nativeBookStore.ui.view.ZYHorizontalScrollView
import com.torbedor.read.R
import com.torbedor.read.kt.model.SuccessfulInt
import com.torbedor.read.kt.repository.SpecialItemsRepository
import com.torbedor.read.kt.statistic.model.FromPageParam
import com.torbedor.read.kt.view.CountDownView2

import kf.SensorsStats
import book.BookItem
import bookopen.BookOpener
import network.Call
import network.Callback
import network.Response
import recommend.RecommendItem
import pg.ViewExposure
import nb.ImageUtil

class SpecialViewAdapter(private val subjectName: String, private val subjectId: Int, private val context: Context)
    : PagingDataAdapter<RecommendItem, BaseRVHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Two book rows count as the same item when their bookIds compare equal, and any two
         * footers match each other. A book and a footer never match. Contents are compared with
         * ==, so a changed field in an entry with the same bookId triggers a rebind.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RecommendItem>() {
            override fun areItemsTheSame(oldItem: RecommendItem, newItem: RecommendItem) = oldItem is RecommendItem.RecommendBook2 && newItem is RecommendItem.RecommendBook2
                    && oldItem.entity.bookId.compareTo(newItem.entity.bookId) == 0 || oldItem is RecommendItem.Footer && newItem is RecommendItem.Footer

            override fun areContentsTheSame(oldItem: RecommendItem, newItem: RecommendItem) = oldItem == newItem
        }
    }

    /**
     * The layout resource id is used as the view type, so onCreateViewHolder can inflate it
     * directly. Any other item, including a null from getItem, maps to -1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item is RecommendItem.RecommendBook2) {
            R.layout.special_detail_item
        } else if (item is RecommendItem.Footer) {
            R.layout.page_nomore_data_footer_view_item
        } else {
            -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        // viewType is the layout id chosen in getItemViewType. It is inflated with APP's current
        // context rather than parent's context.
        val inflate = LayoutInflater.from(APP.getCurrentContext()).inflate(viewType, parent, false)
        return BaseRVHolder.create(APP.getCurrentContext(), inflate)
    }

    override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
        val item = getItem(position)
        if (item is RecommendItem.RecommendBook2) {
            bindItem(holder, item.entity)
        } else if (item is RecommendItem.Footer) {
            // footer needs no binding
        }
    }

    /**
     * Adds the 《 and 》 marks only where they are missing. For example "Foo" becomes "《Foo》",
     * "《Foo" becomes "《Foo》" and "《Foo》" is returned unchanged.
     */
    private fun wrapTitle(title: String): String {
        return buildString {
            if (!title.startsWith("《")) {
                append("《")
            }
            append(title)
            if (!title.endsWith("》")) {
                append("》")
            }
        }
    }

    /**
     * Fills one book row. When item is null, nothing is set and no listeners are replaced. The
     * text colour is resolved once up front and shared by the label branches for cellTypes 1 to 6.
     */
    fun bindItem(holder: BaseRVHolder, item: BookItem?) {
        val ivCover = holder.getView<ImageView>(R.id.image_view_id)
        val tvTitle = holder.getView<TextView>(R.id.title_id)
        val tvDes = holder.getView<TextView>(R.id.des_id)
        val tvPrize = holder.getView<TextView>(R.id.text_left_button_id)
        val tvCountDown = holder.getView<CountDownView2>(R.id.tv_store_item_active_time)
        val btnRead = holder.getView<MaterialButton>(R.id.btn_receive_id)
        val rootId = holder.getView<ConstraintLayout>(R.id.root_id)
        val tagsScroll = holder.getView<ZYHorizontalScrollView>(R.id.tags_horizontal_scrollview)

        val textColor = ContextCompat.getColor(context, R.color.md_text_color)

        item?.apply {
            // A tap anywhere on the row logs a Firebase topic_click, opens the book with its
            // bracketed title, then sends topic_details_click and book_click to Sensors.
            rootId.setOnClickListener {
                val map = HashMap<String, String>()
                map["type"] = "topic_click"
                map["bookname"] = bookName
                map["celltype"] = cellType.toString()
                BEvent.firebaseEvent("topic_click", map)
                // FromPageParam carries the subject id as its third value, and the first two are
                // fixed to "none".
                BookOpener.getInstance().openBook(bookId, wrapTitle(bookName), source, FromPageParam("none", "none", subjectId.toString()))
                SensorsStats.trackWithParams("topic_details_click",
                        "topic_id", subjectId.toString(),
                        "topic_name", subjectName,
                )
                SensorsStats.trackWithParams("book_click",
                        "first_page", "福利",
                        "second_page", "专题功能",
                        "module_name", subjectName,
                        "module_id", subjectId.toString(),
                        "book_id", bookId,
                        "book_name", bookName
                )
            }
            //封面
            ImageUtil.load(ivCover, cover, R.drawable.book_detail_def_cover)
            //标题
            tvTitle.text = bookName
            //简单描述
            tvDes.text = description
            // Holders are recycled, so every optional view is hidden first and each cellType
            // branch re-shows only what it uses. A cellType outside 0 to 6 leaves just the cover,
            // title and description.
            tvCountDown.visibility = View.GONE
            tvPrize.visibility = View.GONE
            btnRead.visibility = View.GONE
            tagsScroll.visibility = View.GONE

            when (cellType) {

                //tags
                0 -> {
                    // cellType 0 replaces the label text with "TAGS" in black. Both the label and
                    // the tag strip stay hidden unless at least one tag chip is added below.
                    tvPrize.text = "TAGS"
                    tvPrize.setTextColor(ContextCompat.getColor(context, R.color.font_black))

                    tagsScroll.isHorizontalScrollBarEnabled = false
                    tagsScroll.isVerticalScrollBarEnabled = false

                    // A new horizontal row is built on each bind. The removeAllViews call just
                    // below drops the previous row, so chips from an earlier book don't pile up on
                    // a recycled holder.
                    val horLinear = LinearLayout(context)
                    horLinear.layoutParams = FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    horLinear.orientation = LinearLayout.HORIZONTAL
                    tagsScroll.removeAllViews()
                    tagsScroll.addView(horLinear)

                    // Tags are comma-separated and blank pieces are skipped. For example "a,,b"
                    // makes two chips, and null tags make none.
                    tags?.split(',')?.forEach { tag ->
                        if (tag.isNotBlank()) {
                            val tagView = LayoutInflater.from(context).inflate(
                                    R.layout.special_item_tag_hor_scrollable_hor_item, null, false)
                            tagView.findViewById<TextView>(R.id.tv_tag).text = tag
                            val lp = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT)
                            // dp_10 is read as a float pixel value and truncated to an int start
                            // margin for each chip.
                            lp.marginStart = context.resources.getDimension(R.dimen.dp_10).toInt()
                            horLinear.addView(tagView, lp)
                        }
                    }
                    //gone prize if no tag
                    if (horLinear.childCount > 0) {
                        // The strip and the label become visible only when the loop added at least
                        // one chip.
                        tagsScroll.visibility = View.VISIBLE
                        tvPrize.visibility = View.VISIBLE
                    }
                }

                //bulk discount
                1 -> {
                    // discount is treated as a fraction and scaled to a whole number. For example
                    // 0.85 gives (85.0).toInt() = 85, which fills the bulk_discount_off format.
                    tvPrize.text = String.format(context.resources.getString(R.string.bulk_discount_off),
                            (discount * 100).toInt())
                    tvPrize.visibility = View.VISIBLE
                    tvPrize.setTextColor(textColor)

                    btnRead.text = context.resources.getString(R.string.read)
                    btnRead.visibility = View.VISIBLE
                    // The button is enabled only when status equals 1, and any other value greys
                    // it out.
                    btnRead.isEnabled = status == 1 //1 enable
                    // This click repeats the row's open-book flow and topic_details_click, but
                    // sends no book_click event.
                    btnRead.setOnClickListener {
                        val map = HashMap<String, String>()
                        map["type"] = "topic_click"
                        map["bookname"] = bookName
                        map["celltype"] = cellType.toString()
                        BEvent.firebaseEvent("topic_click", map)
                        BookOpener.getInstance().openBook(bookId, wrapTitle(bookName), source, FromPageParam("none", "none", subjectId.toString()))

                        SensorsStats.trackWithParams("topic_details_click",
                                "topic_id", subjectId.toString(),
                                "topic_name", subjectName
                        )
                    }
                }

                //limited free
                2 -> {
                    // Here discount is used as-is and truncated. For example 30.0 shows as 30 and
                    // 30.9 also shows as 30.
                    tvPrize.text = String.format(context.resources.getString(R.string.chapters_limited_free_per),
                            discount.toInt())
                    tvPrize.visibility = View.VISIBLE
                    tvPrize.setTextColor(textColor)

                    tvCountDown.visibility = View.VISIBLE
                    // A null countDown displays as 0. cellTypes 3, 4 and 5 use the same fallback.
                    tvCountDown.updateDisplay(countDown?.toLong() ?: 0)
                }

                //limited 100% free
                3 -> {
                    tvPrize.text = context.resources.getString(R.string.limited_free_100_per)
                    tvPrize.visibility = View.VISIBLE
                    tvPrize.setTextColor(textColor)

                    tvCountDown.visibility = View.VISIBLE
                    tvCountDown.updateDisplay(countDown?.toLong() ?: 0)
                }

                //limited discount
                4 -> {
                    // Scaled the same way as cellType 1. For example discount 0.7 shows as 70.
                    tvPrize.text = String.format(context.resources.getString(R.string.limited_off_per),
                            (discount * 100).toInt())
                    tvPrize.visibility = View.VISIBLE
                    tvPrize.setTextColor(textColor)

                    tvCountDown.visibility = View.VISIBLE
                    tvCountDown.updateDisplay(countDown?.toLong() ?: 0)
                }

                //limited offer
                5 -> {
                    tvPrize.text = context.resources.getString(R.string.limited_time_offer)
                    tvPrize.visibility = View.VISIBLE
                    tvPrize.setTextColor(textColor)

                    tvCountDown.visibility = View.VISIBLE
                    tvCountDown.updateDisplay(countDown?.toLong() ?: 0)
                }

                //free read 100%
                6 -> {
                    tvPrize.text = context.resources.getString(R.string.free_read_100_per)
                    tvPrize.visibility = View.VISIBLE
                    tvPrize.setTextColor(textColor)

                    // The button reflects claim state. Status 1 shows an enabled "receive" button,
                    // and anything else shows a disabled "received" button.
                    btnRead.visibility = View.VISIBLE
                    btnRead.isEnabled = status == 1 //1 enable

                    if (btnRead.isEnabled) {
                        //0 disable 1 enabled
                        btnRead.text = context.resources.getString(R.string.receive)
                    } else {
                        //success
                        btnRead.text = context.resources.getString(R.string.received)
                    }

                    btnRead.setOnClickListener {

                        // Each tap sends an asynchronous claim for this subject and book. The
                        // result only changes the UI inside the callback, so repeated taps before
                        // it returns send repeated requests.
                        SpecialItemsRepository()
                                .receiveReward(subjectId, bookId)
                                .enqueue(object : Callback<Result<SuccessfulInt>> {
                                    override fun onResponse(call: Call<Result<SuccessfulInt>>, response: Response<Result<SuccessfulInt>>) {
                                        if (response.isSuccessful) {
                                            val result = response.body()
                                            if (result?.isOk == true) {
                                                // Writing status back into the bound BookItem makes
                                                // a later rebind of this entry show "received"
                                                // without reloading the page.
                                                status = 0      //0 success 1 enable
                                                btnRead.isEnabled = false
                                                btnRead.text = context.resources.getString(R.string.received)
                                            } else {
                                                // An HTTP success whose body is not ok shows the
                                                // server's msg, which may be null.
                                                APP.showToast(response.body()?.msg)
                                            }

                                        } else {
                                            // A non-successful HTTP response and a network failure
                                            // (onFailure) show the same retry message.
                                            APP.showToast(context.resources.getString(R.string.receive_failed_please_try_again))
                                        }
                                    }

                                    override fun onFailure(call: Call<Result<SuccessfulInt>>, t: Throwable) {
                                        APP.showToast(context.resources.getString(R.string.receive_failed_please_try_again))
                                    }
                                })

                        // This event is sent as soon as the request is queued, whatever the
                        // claim's outcome.
                        SensorsStats.trackWithParams("topic_details_click",
                                "topic_id", subjectId.toString(),
                                "topic_name", subjectName
                        )
                    }
                }
            }

            // Exposure tracking on the row view reuses the same page, module and book parameters
            // as the book_click event.
            ViewExposure.bindExposeEvent(holder.itemView, "book_expose")
            ViewExposure.bindExposeParams(holder.itemView,
                "first_page", "福利",
                "second_page", "专题功能",
                "module_name", subjectName,
                "module_id", subjectId.toString(),
                "book_id", bookId,
                "book_name", bookName
            )
        }
    }
}
