/*
 * Shows an end-of-book recommendation card inside the reader activity, with a book name, a title,
 * an indented blurb and an open button. setData or bind fills the views from a RecommendBook, and
 * setData also copies the reader's font size, color, typeface and line spacing from the render
 * config. The blurb goes into two views: a visible one and a measuring copy styled the same way.
 * After each layout pass, adjustMaxLines reads the copy's line bottoms and limits the visible view
 * to the lines that fit. The button opens the book through a deep link and logs a click event.
 */
package com.torbedor.read.kt.read.forcerecommend

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.model.RecommendBook
import com.torbedor.iReader.read.Config.ConfigChanger
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.LayoutBookEndForceRecommendBinding
import com.torbedor.read.kt.statistic.model.ClickNewBookLatpageEventModel

import app.core.FontManager

import jd.LanguageUtil

import pg.EventTracker

import router.DeepLinkRouter

import kotlin.math.max

class BookEndForceRecommendLayout : ConstraintLayout {
    /**
     * Assigned in every constructor through inflateBinding, so it is ready before setData, bind or
     * any setter runs.
     */
    lateinit var mBinding: LayoutBookEndForceRecommendBinding
    lateinit var mActivityTxt: Activity_RalvoLia_TXT
    constructor(context: Activity_RalvoLia_TXT) : this(context, null)
    constructor(context: Activity_RalvoLia_TXT, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Activity_RalvoLia_TXT, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Must be set before inflateBinding, because inflation uses this activity's layout
        // inflater.
        mActivityTxt = context
        inflateBinding()
    }

    fun setData(isBookDone: Boolean, recommendBook: RecommendBook, configChanger: ConfigChanger) {
        mBinding.recommendName.text = recommendBook.bookName
        mBinding.recommendTitle.text = recommendBook.recommendTitle
        setContent(recommendBook.recommendContent, ConfigMgr.getInstance().getReadConfig().mIndentLength)
        mBinding.endText.text =
            APP.getString(if (isBookDone) R.string.recommend_book_status_des_end else R.string.recommend_book_status_des_updating)
        configChanger.getRenderConfig().let {
            setTextSize(it.fontSize)
            setTextColor(it.fontColor)
            val lang = LanguageUtil.getLanguage()
            // Language tags starting with "th-" use fontName, tags starting with "es-" use
            // fontOtherFamily, and all others use fontEnFamily.
            val typeface: String = when {
                lang.startsWith("th-") -> it.fontName
                lang.startsWith("es-") -> it.fontOtherFamily
                else -> it.fontEnFamily
            }
            setTypeFace(typeface)
            setLineSpace(it.lineSpacingRatio)
        }
        // Each call replaces the listener, so a click opens the book passed most recently.
        mBinding.recommendButton.setOnClickListener {
            this.openRecommendBook(recommendBook)
        }
    }

    /** The recommended book alone, without the reader's text settings. */
    fun bind(recommendBook: RecommendBook) {
        mBinding.recommendName.text = recommendBook.bookName
        mBinding.recommendTitle.text = recommendBook.recommendTitle
        setContent(recommendBook.recommendContent, ConfigMgr.getInstance().getReadConfig().mIndentLength)
        mBinding.recommendButton.setOnClickListener { openRecommendBook(recommendBook) }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after super.onLayout, so the measured heights and the content view's top it reads
        // are already set for this pass.
        adjustMaxLines()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    // Limits the visible content to the lines of the measuring text that fit above the button.
    fun adjustMaxLines() {
        val rootHeight = mBinding.getRoot().measuredHeight
        val contentHeight = rootHeight - mBinding.recommendContent.top
        val layoutParams = mBinding.recommendButton.layoutParams as LayoutParams
        // The reserved space is the button's measured height plus the dp_50 dimension plus its top
        // margin. For example, root 1000 px and content top 300 give 700; a button of 120 + 150 +
        // 30 = 300 leaves maxHeight 400.
        val buttonHeight =
            mBinding.recommendButton.measuredHeight + resources.getDimension(R.dimen.dp_50) + layoutParams.topMargin
        val maxHeight = contentHeight - buttonHeight.toInt()
        // Before the measuring copy has been laid out, its layout is null and maxLines is left
        // unchanged.
        mBinding.recommendContentFake.layout?.let { layout ->
            val lineCount = layout.lineCount
            var maxLines: Int = lineCount
            for (i in 0 until lineCount) {
                val bottom: Int = layout.getLineBottom(i)
                // Takes the index of the first line that overflows. With bottoms 100, 200, 300,
                // 400, 500 and maxHeight 400, index 4 overflows, so 4 lines show. If no line
                // overflows, every line shows.
                if (bottom > maxHeight) {
                    maxLines = i
                    break
                }
            }
            // Setting maxLines on a TextView requests a new layout, which calls onLayout again, so
            // it is assigned only when the value changes.
            if (mBinding.recommendContent.maxLines != maxLines) {
                mBinding.recommendContent.maxLines = maxLines
            }
        }
    }

    /**
     * Rebuilds from the plain text, so the old margin span is dropped and a new one is applied.
     */
    fun setIndent(indent: Float) = setContent(mBinding.recommendContent.text.toString(), indent)

    fun setLineSpace(lineSpace: Float) {
        mBinding.recommendContent.setLineSpacing(0f, 1 + lineSpace)
        mBinding.recommendContentFake.setLineSpacing(0f, 1 + lineSpace)
        mBinding.endText.setLineSpacing(0f, 1 + lineSpace)
        mBinding.recommendTitle.setLineSpacing(0f, 1 + lineSpace)
        mBinding.recommendName.setLineSpacing(0f, 1 + lineSpace)
    }

    fun setTextColor(textColor: Int) {
        mBinding.recommendContent.setTextColor(textColor)
        mBinding.endText.setTextColor(textColor)
        mBinding.recommendTitle.setTextColor(textColor)
        mBinding.recommendName.setTextColor(textColor)
        mBinding.recommendButton.setTextColor(textColor)
        mBinding.lineBelowText.setBackgroundColor(textColor)
        mBinding.arrowIcon.setColorFilter(textColor)
    }

    fun setTextSize(textSize: Int) {
        mBinding.recommendTitle.textSize
        // The size arrives in pixels and is converted to sp for the TextView textSize setter. The
        // button is drawn 2 sp smaller.
        val textSizeSp = Util.px2spF(context, textSize.toFloat())
        mBinding.recommendContent.textSize = textSizeSp
        mBinding.recommendContentFake.textSize = textSizeSp
        mBinding.endText.textSize = textSizeSp
        mBinding.recommendTitle.textSize = textSizeSp
        mBinding.recommendName.textSize = textSizeSp
        mBinding.recommendButton.textSize = textSizeSp - 2
    }

    fun setTypeFace(fontName: String) {
        FontManager.getInstance().getTypeface(fontName).let {
            mBinding.recommendContent.setTypeface(it, Typeface.NORMAL)
            mBinding.recommendContentFake.setTypeface(it, Typeface.NORMAL)
            mBinding.endText.setTypeface(it, Typeface.NORMAL)
            mBinding.recommendTitle.setTypeface(it, Typeface.NORMAL)
            // Only the book name uses the bold italic style.
            mBinding.recommendName.setTypeface(it, Typeface.BOLD_ITALIC)
            mBinding.recommendButton.setTypeface(it, Typeface.NORMAL)
        }
    }

    fun inflateBinding() {
        mBinding = LayoutBookEndForceRecommendBinding.inflate(mActivityTxt.getLayoutInflater(), this, true)
    }

    fun openRecommendBook(recommendBook: RecommendBook) {
        DeepLinkRouter.pending.set(false)
        val notShelf =
            !DBAdapter.getInstance().isBookOnShelf(Integer.parseInt(recommendBook.bookId))
        // Books not on the shelf open with chapterid=1 added to the route.
        val extraRouteParams = if (notShelf) "&chapterid=1" else "";
        DeepLinkRouter.openDeepLink(
            "native://trialread?id=" + recommendBook.bookId + "&requestCode=220901"
                    + extraRouteParams,
            "strongly_recommend_book_last_page"
        )
        EventTracker.trackEvent(ClickNewBookLatpageEventModel(recommendBook.bookId, "ahead"))
    }

    private fun setContent(recommendContent: String, indent: Float) {
        val builder = SpannableStringBuilder(recommendContent)
        builder.setSpan(
            LeadingMarginSpan.Standard((max(indent, 0f) * mBinding.recommendContent.paint.measureText("\u3000")).toInt(), 0),
            0,
            recommendContent.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mBinding.recommendContent.text = builder
        // The same styled text goes to the measuring copy so its line breaks match the visible
        // view.
        mBinding.recommendContentFake.text = builder
    }


}
