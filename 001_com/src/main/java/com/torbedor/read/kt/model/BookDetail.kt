/*
 * Holds one book's detail record and turns its raw price, time, status, tag and size fields into
 * display strings, using the app's string resources and, for time windows, the current clock. The
 * helper methods only read constructor values and never change the record. Each one returns an
 * empty string (or null for tags) when there is nothing to show, so callers can hide that part of
 * the page.
 */
package com.torbedor.read.kt.model

import android.text.TextUtils
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.delayunlock.bean.DelayInfo
import app.util2.StringUtil
import org.json.JSONArray

data class BookDetail(
    val area: List<Any>,
    val attempt_file_size: Int,
    val authors: List<Author>?,

    val base_price: Int,
    val chapter_begin: Int,
    val chapter_count: Int,
    val chapter_price_unit: Int,
    val copyBelong: String,
    val copyright_code: String,
    val cover: String,
    val description: String,
    val fee_unit: Int,
    val file_size: Int,
    val full_name: String,
    var id: Int,
    val is_ad_free: Int,
    val is_complete: Boolean,
    val is_free: Boolean,
    val is_kr_forbid: Boolean,
    val is_left_start: Int,
    val is_vouchers: Int,
    val isbn: String,
    val lang: Int,
    val last_chapter_time: String,
    val name: String,
    val original_flag: Boolean,
    val pic_drama: Any,
    val porn: Int,
    val preview: List<Any>,

    val price: Double,
    val price_per_unit: Int,
    val promo_type: Int,// 非 0 为大促
    val pub_price: Double,
    val pub_price_unit: String,// 单位
    val publisher: String,
    val put_away_date: String,
    val rel_book: RelBook,
    val score: Float,
    val tags: List<Tag>?,
    val type: Int,
    val vip_price: Int,
    val word_count: Int, // type == 0 时此字段有效


    val free_start_time: String,
    val free_end_time: String,
    val promo_start_time: String,
    val promo_end_time: String,
    val popular_count: String?,
    val comment: Comment?,
    val has_batch_discount: Int, // 批量购买
    var trial_content: String?,

    val copyright_limited: Int? = 0,
    val delay_info: DelayInfo? = null,
) {

    fun getAuthorString(): String {
        // joinToString uses its default ", " separator, so authors A and B give "A, B". A null
        // list gives "", but an empty list also gives "".
        return authors?.joinToString { it.name } ?: ""
    }

    // Free books use the free window; other books use the promo window only when promo_type is
    // non-zero. The end time is returned only while now lies inside that window, wrapped in the
    // book_end_time text.
    fun getEndTime(): String {
        val endTimeStr = if (is_free) {
            // The added 1 ms means that when now equals the parsed start exactly, the window has
            // not yet begun. The end is exclusive too, so the window is start < now < end.
            val startTime = Util.dateStr2Long(free_start_time) + 1
            val endTime = Util.dateStr2Long(free_end_time)
            val nowDate = System.currentTimeMillis()
            if (startTime <= nowDate && nowDate < endTime) {
                free_end_time
            } else {
                ""
            }
        } else {
            if (promo_type != 0) {
                val startTime = Util.dateStr2Long(promo_start_time) + 1
                val endTime = Util.dateStr2Long(promo_end_time)
                val nowDate = System.currentTimeMillis()
                if (startTime <= nowDate && nowDate < endTime)
                    promo_end_time
                else
                    ""
            } else
                ""
        }
        return if (!StringUtil.isEmpty(endTimeStr))
            APP.getString(R.string.book_end_time, endTimeStr)
        else
            ""
    }

    // Returns current unit price over base price, so base 10 and current 8 give 0.8. A free
    // current price gives 0, and a base of 0 or less gives 1.
    fun getPriceDiscountRate(): Float {
        return if (price_per_unit == 0) {
            0F
        } else {
            val discount = if (base_price > 0) {
                price_per_unit / base_price.toFloat()
            } else {
                1F
            }
            discount
        }
    }

    // Returns [base price text, current price text]. fee_unit 20 adds a per-unit suffix: per
    // cartoon chapter for type 2, otherwise per word-count unit or per text chapter from
    // chapter_price_unit. Any other value keeps the plain coin unit.
    fun getPriceInfo(): Array<String> {
        var finalBasePrice: String
        var finalCurrPrice: String

        var priceUnit = " " + APP.getString(R.string.icoins)
        if (fee_unit == 10) {
            priceUnit = " " + APP.getString(R.string.icoins)
        } else if (fee_unit == 20) {
            if (type == 2) {
                priceUnit = " " + APP.getString(R.string.icoins) + "/" + APP.getString(R.string.chapter_cartoon)
            } else {
                if (chapter_price_unit == 0) {
                    priceUnit = " " + APP.getString(R.string.icoins) + "/" + APP.getString(R.string.book_detail_word_count_depict)
                } else if (chapter_price_unit == 1) {
                    priceUnit = " " + APP.getString(R.string.icoins) + "/" + APP.getString(R.string.chapter_txt)
                }
            }
        }
        finalBasePrice = if (base_price == 0) {
            APP.getString(R.string.free)
        } else base_price.toString() + priceUnit


        // 单价（折扣价）
        finalCurrPrice = if (price_per_unit == 0) {
            APP.getString(R.string.free)
        } else price_per_unit.toString() + priceUnit

        // A base price below the current price is hidden, so no price is shown as struck through
        // below its own sale price.
        if (base_price < price_per_unit) {
            finalBasePrice = ""
        }
        // Equal texts leave only the base price. For example, base 10 and current 10, or both
        // free, give a blank second entry.
        if (finalBasePrice == finalCurrPrice) {
            finalCurrPrice = ""
        }

        return arrayOf(finalBasePrice, finalCurrPrice)
    }

    // Only types 0 and 2 get a status: completed books show the completed label, others show how
    // long ago the last chapter came out.
    fun getStatus() = (if (type == 0 || type == 2) {
        if (is_complete) {
            APP.getString(R.string.book_status_completed)
        } else {
            if (!TextUtils.isEmpty(last_chapter_time)) {
                BookDetailFragment.formatTimeAgo(last_chapter_time, APP.getResources())
            } else ""
        }
    } else "")
        // 整理最后的返回结果
        .let {
            // Only a non-empty status for an unfinished book is put into the book_status_info
            // format; the completed label passes through unchanged.
            if (!TextUtils.isEmpty(it) && !is_complete) {
                String.format(APP.getString(R.string.book_status_info), it)
            } else it
        }


    // Null tags give null rather than an empty array.
    fun getTagsJsonArray(): JSONArray? = tags?.map { it.name }?.let { JSONArray(it) }

    // 展示格式为： 字数：****千字 或者 文件大小：***M
    fun getWordCount(): String = if (type == 0){
        if(word_count > 0){
            // Integer division by 1000 drops the remainder, so 12,345 words show as 12.
            APP.getString(R.string.book_word_num) + word_count / 1000 + APP.getString(R.string.book_detail_word_count_depict)
        }else{
            ""
        }
    }else if(type == 1){
        if(file_size > 0){
            // Type 1 shows the file size text from Util.fileSize2Str; types other than 0 and 1
            // give "".
            APP.getString(R.string.book_file_size) + Util.fileSize2Str(file_size.toLong())
        }else{
            ""
        }
    }else{ "" }
}
