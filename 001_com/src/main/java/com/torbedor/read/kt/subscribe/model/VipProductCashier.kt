/*
 * Holds one subscription product for the cashier list and builds styled price text for it. The
 * companion helpers take a plain string and return a SpannableStringBuilder. Two of them style
 * each index range returned by getDigitIndexInStr with a color or a size, plus bold and, on
 * Android P and later, a font loaded from the app assets. The other two strike through a given
 * range of a price string. isAvailable checks the fields against fixed rules, and getType reports
 * 2 as the cashier item type.
 */
package com.torbedor.read.kt.subscribe.model

import android.graphics.Typeface
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan

import com.torbedor.iReader.app.APP
import com.torbedor.read.R

/**
 * For isAvailable to be true, rightShow must hold 2 or 3 entries and productCycleType must be 1, 2
 * or 3.
 */
data class VipProductCashier(
    val productId: String,//商品 id
    val externalProductId: String,//外部商品 id
    val isIntroducePriceAllowed: Boolean,//是否允许使用介绍价
    val introducePrice: IntroducePrice, //介绍价
    val titleShow: String, //展示标题
    val subTitleShow: String, //副标题
    val nameShow: String, //商品名称
    val cornerShow: String,//角标描述
    val normalPriceShow: String?,//正常价格展示
    val introducePriceShow: String?,//介绍价展示
    val priceShow: String, //价格展示
    val firstGetRightShow: String,//第一次权益描述
    val rightShow: MutableList<String>,//权益展示
    val productCycleType: Int//复购类型
) : CashierItemType {
    companion object {
        /**
         * Each range from getDigitIndexInStr is treated as inclusive, so endIndex + 1 is the
         * exclusive end passed to setSpan. Color, bold and, on API 28 and later, the asset font
         * are all applied to that same range.
         */
        fun getNumberInStrColorSpan(str: String, color: Int): SpannableStringBuilder {
            val spannableStringBuilder = SpannableStringBuilder(str)
            for (data in getDigitIndexInStr(str)) {
                val styleSpan = ForegroundColorSpan(color)
                //末尾的数字后面添加空格
                if (data.endIndex >= str.length - 1) {
                    spannableStringBuilder.append(" ")
                }
                spannableStringBuilder.setSpan(
                    styleSpan,
                    data.starIndex,
                    data.endIndex + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                // The TypefaceSpan constructor that takes a Typeface exists only from API 28, so
                // older devices get color and bold only. The font is loaded from assets again for
                // every range.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val typefaceSpan = TypefaceSpan(
                        Typeface.createFromAsset(
                            APP.getAppContext().assets,
                            "CherryDin.OTF"
                        )
                    );
                    spannableStringBuilder.setSpan(
                        typefaceSpan,
                        data.starIndex,
                        data.endIndex + 1,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
                val styleBold = StyleSpan(Typeface.BOLD)
                spannableStringBuilder.setSpan(
                    styleBold,
                    data.starIndex,
                    data.endIndex + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            return spannableStringBuilder
        }

        /**
         * Follows the same flow as the color variant but sets an AbsoluteSizeSpan. The true flag
         * makes sizeDp count as dp rather than pixels.
         */
        fun getNumberInStrSizeSpan(str: String, sizeDp: Int): SpannableStringBuilder {
            val spannableStringBuilder = SpannableStringBuilder(str)
            for (data in getDigitIndexInStr(str)) {
                //末尾的数字后面添加空格
                if (data.endIndex >= str.length - 1) {
                    spannableStringBuilder.append(" ")
                }
                val spanSize = AbsoluteSizeSpan(
                    sizeDp,
                    true
                )
                spannableStringBuilder.setSpan(
                    spanSize, data.starIndex, data.endIndex + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val typefaceSpan = TypefaceSpan(
                        Typeface.createFromAsset(
                            APP.getAppContext().assets,
                            "CherryDin.OTF"
                        )
                    );
                    spannableStringBuilder.setSpan(
                        typefaceSpan,
                        data.starIndex,
                        data.endIndex + 1,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }

                val styleBold = StyleSpan(Typeface.BOLD)
                spannableStringBuilder.setSpan(
                    styleBold,
                    data.starIndex,
                    data.endIndex + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )

            }
            return spannableStringBuilder
        }


        /**
         * Returns null when str is null or empty, or the range is negative, reversed or not inside
         * str. Here end is exclusive and may equal str.length: the character at index end is not
         * styled. For "¥30", start 0 and end 3 strike the whole string.
         */
        fun getPriceStrikethroughSpan(
            str: String?,
            start: Int,
            end: Int
        ): SpannableStringBuilder? {
            if (str == null || str.isEmpty() || start < 0 || end < 0 || start > end || start >= str.length || end > str.length) {
                return null
            }
            val spannableStringBuilder = SpannableStringBuilder(str)
            //中心删除线，半透明文字颜色
            val strikethroughSpan = StrikethroughSpan()
            spannableStringBuilder.setSpan(
                strikethroughSpan,
                start,
                end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            // All four spans share start..end: strikethrough, the color R.color.color_99ffffff, a
            // fixed size of 10 dp (true flag) and normal style, so bold from surrounding text is
            // not applied in that range.
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(APP.getColor(R.color.color_99ffffff)),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannableStringBuilder.setSpan(
                AbsoluteSizeSpan(10, true),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannableStringBuilder.setSpan(
                StyleSpan(Typeface.NORMAL), start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            return spannableStringBuilder
        }


        /**
         * Uses the same null-returning guard as getPriceStrikethroughSpan but adds only the
         * strikethrough, leaving the color, size and style of the text unchanged.
         */
        fun getPriceStrikethroughSpanInRead(
            str: String?,
            start: Int,
            end: Int
        ): SpannableStringBuilder? {
            if (str == null || str.isEmpty() || start < 0 || end < 0 || start > end || start >= str.length || end > str.length) {
                return null
            }
            val spannableStringBuilder = SpannableStringBuilder(str)
            //中心删除线
            val strikethroughSpan = StrikethroughSpan()
            spannableStringBuilder.setSpan(
                strikethroughSpan,
                start,
                end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            return spannableStringBuilder
        }
    }

    /**
     * Every instance reports the constant 2, whatever its field values.
     */
    override fun getType(): Int = 2
    /**
     * Recomputed on each read. For example, non-blank ids, a rightShow of size 3 and
     * productCycleType 2 give true, while productCycleType 0 or 4, or a rightShow of size 1, give
     * false.
     */
    val isAvailable: Boolean
        get() {
            // productId is a non-null String, so this only rejects empty or whitespace-only ids,
            // and the same holds for externalProductId.
            if (productId.isNullOrBlank()) return false
            if (externalProductId.isNullOrBlank()) return false
            if (rightShow.size != 2 && rightShow.size != 3) return false
            if (productCycleType != 1 && productCycleType != 2 && productCycleType != 3) return false
            return true
        }
}
