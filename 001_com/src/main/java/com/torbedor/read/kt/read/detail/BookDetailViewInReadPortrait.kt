package com.torbedor.read.kt.read.detail

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.material.chip.Chip
import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.read.R
import com.torbedor.read.databinding.BookDetailItemTagItemInReadBinding
import com.torbedor.read.databinding.ReaderBookDetailBinding
import com.torbedor.read.kt.read.detail.model.BookDetailBodyInRead
import com.torbedor.read.kt.read.detail.model.Tag
import com.torbedor.read.kt.statistic.model.ClickBookDetailButton
import com.torbedor.read.kt.statistic.model.EnterBookDetailPage

import app.ad.MessageDialog

import colorutil.ColorUtil

import app.launch.toPixel
import app.launch.DrawableTinter

import toast.ToastUtil

import nb.ImageUtil
import com.torbedor.iReader.plugin.PluginFactory

import pg.EventTracker

import router.DeepLinkRouter

import app.util2.StringUtil

/**
 * The constructor takes the reader activity itself, not a plain Context, and init stores it in
 * activityTxt so every later inflate, drawable lookup and dialog uses that activity.
 */
class BookDetailViewInReadPortrait @JvmOverloads constructor(
    context: Activity_RalvoLia_TXT,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BookDetailViewInRead(context, attrs, defStyleAttr) {

    /**
     * Assigned only in initView; every binder, refreshTheme and onMeasure read it, so initView has
     * to run before any of them or the lateinit access throws.
     */
    lateinit var binding: ReaderBookDetailBinding
    /**
     * Panel background color written by refreshTheme and later blended by
     * showSummaryDialogOrExpand into the description fade; it stays 0 until refreshTheme finds a
     * config changer.
     */
    var bgColorInt = 0

    /**
     * Cover top margins are converted to pixels once at construction: 30 for the scroll page-turn
     * mode and 80 otherwise, as chosen in applyMargins.
     */
    var coverTopMarginScrollH = (30).toPixel()
    var coverTopMarginNormal = (80).toPixel()
    var copyRightBottomMarginScrollH = (0).toPixel()
    var copyRightBottomMarginNormal = (20).toPixel()

    init {
        activityTxt = context
    }

    /**
     * The binding is inflated with this view as parent, and the loading state is shown until
     * bindBookDetail supplies data.
     */
    override fun initView() {
        val inflater = activityTxt.layoutInflater
        binding = ReaderBookDetailBinding.inflate(
            inflater, this
        )
        showLoading()
    }

    @SuppressLint("SetTextI18n")
    override fun bindBookDetail(bookDetailBody: BookDetailBodyInRead?, reloadBookDetailBody: () -> Unit) {
        // Margins are set first so they match the current page-turn mode before any content
        // becomes visible.
        applyMargins()
        this.bookDetail = bookDetailBody
        bindAll(reloadBookDetailBody)
    }

    /**
     * 边缘间距
     */
    fun applyMargins() {
        val topMargin: Int
        val bottomMargin: Int
        // 3 = scroll page-turn mode
        if (ConfigMgr.getInstance().readConfig.mBookEffectMode == 3) {
            topMargin = coverTopMarginScrollH
            bottomMargin = (0).toPixel()
        } else {
            topMargin = coverTopMarginNormal
            bottomMargin = (20).toPixel()
        }
        (binding.ivCover.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The comparison leaves the params untouched when the value already matches, which
            // matters because onMeasure calls applyMargins on every pass.
            if (this.topMargin != topMargin) this.topMargin = topMargin
        }
        (binding.copyright.layoutParams as ConstraintLayout.LayoutParams).apply {
            if (this.bottomMargin != bottomMargin) this.bottomMargin = bottomMargin
        }
    }

    /**
     * Without a config changer on the read fragment this returns at once and keeps the previous
     * colors and bgColorInt.
     */
    override fun refreshTheme() {
        val configChanger = activityTxt.readFragment?.configChanger ?: return
        val read = configChanger.renderConfig
        bgColorInt = resolveTextColor(activityTxt, read)
        val textColorHex = Integer.toHexString(read.textColor)

        // Each variant is the text color's hex string with a two-digit hex alpha applied by
        // ColorUtil.withAlpha; for example the "80" variant becomes the gray used for secondary
        // labels.
        val endColor = ColorUtil.withAlpha(textColorHex, "14")
        val startColor1 = ColorUtil.withAlpha(textColorHex, "66")
        val gray = ColorUtil.withAlpha(textColorHex, "80")
        val grayAlpha53 = ColorUtil.withAlpha(textColorHex, "99")
        val grayAlpha10 = ColorUtil.withAlpha(textColorHex, "0C")

        // Alpha "FF" makes the background opaque, whatever alpha bgColorInt carried.
        val windowBackgroundColor = ColorUtil.withAlpha(Integer.toHexString(bgColorInt), "FF")
        binding.root.setBackgroundColor(windowBackgroundColor)

        binding.tvBookName.setTextColor(read.textColor)
        binding.tvAuthor.setTextColor(read.textColor)
        binding.tvChapterTip.setTextColor(gray)
        binding.rankNum.setTextColor(gray)

        binding.score.setTextColor(read.textColor)
        binding.reviewer.setTextColor(gray)
        binding.viewsCount.setTextColor(read.textColor)
        binding.views.setTextColor(gray)
        binding.tvSummary.setTextColor(read.textColor)
        binding.tvDescription.setTextColor(grayAlpha53)

        binding.copyright.setTextColor(startColor1)
        binding.summaryDivider.setBackgroundColor(grayAlpha10)

        // Only chips that already exist are tinted, which is why bindAll calls refreshTheme after
        // bindTags.
        tintTagChips(endColor, read.textColor)

        tintEndDrawable(binding.tvAuthor, R.drawable.icon_arrow_right_black)
        // In that flavor bindScoreAndReviews removes the reviewer's end arrow, so it is not tinted
        // and set again here.
        if (!APP.isStorySomeFlavor()) {
            tintEndDrawable(binding.reviewer, R.drawable.icon_arrow_right_black)
        }
        tintEndDrawable(binding.rankNum, R.drawable.icon_arrow_right_black)
        tintEndDrawable(binding.copyright, R.drawable.icon_arrow_right_black)

        // Night mode, or a theme name containing "cheme5" or "cheme6", selects the first mask
        // color; showSummaryDialogOrExpand repeats the same test for the fade gradient.
        val mask = if (ConfigMgr.getInstance().generalConfig.mEnableNight || ConfigMgr.getInstance().readConfig.mRead_Theme.themeName.contains("cheme5") || ConfigMgr.getInstance().readConfig.mRead_Theme.themeName.contains("cheme6")) {
            APP.getResColor(R.color.search_harf_transparent_bg)
        } else {
            APP.getResColor(R.color.color_33ffffff)
        }
        binding.summaryLayer.setBackgroundColor(mask)
        binding.reviewLayer.setBackgroundColor(mask)
        // mutate() gives this arrow its own drawable state, so the tint does not reach other views
        // that load the same resource.
        ContextCompat.getDrawable(activityTxt, R.drawable.expose_description_in_read)?.mutate()?.let {
            binding.expendArrow.setImageDrawable(DrawableCompat.wrap(it).apply {
                setTintList(ColorStateList.valueOf(read.textColor))
            })
        }
    }

    /**
     * Every child of flowTags is cast to Chip, which holds for the views bindTags adds; any other
     * child type would throw ClassCastException.
     */
    private fun tintTagChips(endColor: Int, textColor: Int) {
        for (i in 0 until binding.flowTags.childCount) {
            binding.flowTags.getChildAt(i).let {
                val chip = it as Chip
                chip.chipBackgroundColor = ColorStateList.valueOf(endColor)
                chip.setTextColor(textColor)
            }
        }
    }

    /**
     * A non-null body fills every section and reveals the groups; a null body runs the no-data
     * branch inside runCatching, so any exception there is swallowed. Both paths end in
     * refreshTheme.
     */
    private fun bindAll(reloadPage: () -> Unit) {
        bookDetail?.apply {
            with(binding) {
                ImageUtil.loadImage(ivCover, book_detail.cover)
                tvBookName.text = StringUtil.toDisplayText(book_detail.full_name)
                tvChapterTip.text = book_detail.getChapterTip()
                bindAuthor(this@apply)
                bindRankInfo(this@apply)
                bindScoreAndReviews(this@apply)
                bindPopularCount(this@apply)
                bindTags(book_detail.tags)
                bindAddToShelf()
                bindCopyright(this@apply)
                bindDescription(this@apply)

                // The content groups become visible only after every section is bound, so a partly
                // filled panel never shows.
                summaryGroup.visibility = View.VISIBLE
                reviewGroup.visibility = View.VISIBLE
                coverGroup.visibility = View.VISIBLE

                noDataView.visibility = View.GONE
                mdProgress.visibility = View.GONE
            }
        } ?: runCatching {
            with(binding) {
                mdProgress.visibility = View.GONE
                rankIdRoot.visibility = View.GONE
                summaryGroup.visibility = View.GONE
                reviewGroup.visibility = View.GONE
                coverGroup.visibility = View.GONE
                noDataView.visibility = View.VISIBLE
                // The no-data button gets a transparent background, and its click calls the reload
                // callback that was passed to bindBookDetail.
                noDataView.button.background = ContextCompat.getDrawable(activityTxt, R.drawable.no_data_btn_trans_bg)
                noDataView.button.setOnClickListener {
                    reloadPage()
                }
            }
        }
        refreshTheme()
    }

    private fun bindAuthor(it: BookDetailBodyInRead) {
        binding.tvAuthor.text = it.book_detail.getAuthor()
        // Tapping the author opens store fragment 18 with the first author's name, the book id and
        // the source label.
        binding.tvAuthor.setOnClickListener { _ ->
            reportClick("author")
            BookStoreFragmentManager.getInstance().apply {
                val bundle = Bundle()
                // An empty author list gives a null label.
                bundle.putString("LABEL", it.book_detail.authors.firstOrNull()?.name)
                bundle.putString("mBookId", it.book_detail.id)
                bundle.putString("source", "书籍详情页")
                launchFragment(18, bundle, true)
            }
        }
    }

    /**
     * A null tag list leaves the current chips as they are; a non-null list, including an empty
     * one, clears flowTags first.
     */
    private fun bindTags(tags: List<Tag>?) {
        if (tags != null) {
            val flowViewIds = IntArray(tags.size)
            binding.flowTags.removeAllViews()
            // Running width estimate: the start value plus, for each tag, its measured text width
            // and 34 units of padding. Skipped tags still add to the total, so once one tag does
            // not fit, none of the later tags are added either.
            var width = 0f + (5).toPixel()
            for ((index, tag) in tags.withIndex()) {
                val child = BookDetailItemTagItemInReadBinding.inflate(
                    activityTxt.layoutInflater, binding.flowTags, false
                )
                child.root.apply {
                    text = tag.name
                    // Each chip gets a generated view id, which is also stored in flowViewIds.
                    id = generateViewId()
                }
                flowViewIds[index] = child.root.id
                width += (child.root.paint.measureText(tag.name) + (34).toPixel())
                // only tags that still fit into the screen width are added
                if (width < DeviceInfor.DisplayWidth() - (5).toPixel()) {
                    binding.flowTags.addView(child.root)
                    child.root.setOnClickListener {
                        reportClick("categoryTags")
                        // A tag click opens the search plugin with the tag name as keyWord and
                        // request code 6.
                        PluginFactory.launchSearchPlugin(activityTxt, Bundle().apply { putString("keyWord", tag.name) }, 6)
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindAddToShelf() {
        try {
            val addToShelfView = binding.addToBookshelf
            activityTxt.readFragment?.currentBookItem()?.mAddToShelf.let {
                // let is called without ?. here, so a missing fragment or book item gives it ==
                // null, and the not-added state is shown.
                val addedToShell = it == 0
                if (addedToShell) {
                    // 已添加到书架
                    addedToShelfAction(addToShelfView, this)()
                } else {
                    // 未添加到书架
                    DrawableTinter.setDrawableStart(addToShelfView, ContextCompat.getDrawable(activityTxt, R.drawable.add_to_bookshelf))
                        .apply {
                            // The start drawable set just above is read back and tinted with the
                            // app theme color.
                            DrawableTinter.getDrawableStart(addToShelfView)
                                ?.setTint(APP.getResColor(R.color.app_theme_color))
                        }
                    addToShelfView.text = APP.getString(R.string.add_to_bookshelf)
                    addToShelfView.setTextColor(APP.getResColor(R.color.md_text_color))
                    addToShelfView.setOnClickListener {
                        confirmAddToShelf(activityTxt, addToShelfView, this)
                    }
                }
            }
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Shows the spinner and hides every content group, including the rank block.
     */
    private fun showLoading() {
        with(binding) {
            mdProgress.visibility = View.VISIBLE
            rankIdRoot.visibility = View.GONE
            summaryGroup.visibility = View.GONE
            reviewGroup.visibility = View.GONE
            coverGroup.visibility = View.GONE
        }
    }

    /**
     * The expand control starts hidden; updateDescriptionLayout shows it later only if the
     * measured text overflows.
     */
    private fun bindDescription(it: BookDetailBodyInRead) {
        binding.tvDescription.apply {
            text = it.book_detail.description
            binding.descriptionExpend.visibility = View.GONE

            binding.expendArrow.setOnClickListener {
                reportClick("summary")
                showSummaryDialog()
            }

            binding.expendGra.setOnClickListener {
                reportClick("summary")
                showSummaryDialog()
            }
        }
    }

    private fun bindCopyright(bookDetail: BookDetailBodyInRead?) {
        bookDetail?.let {
            with(binding.copyright) {
                if (it.book_detail.copyright_limited == 1) {
                    text = APP.getString(R.string.uncopyright_tip)
                } else {
                    text = APP.getString(R.string.copyright_tip_no_info)
                }
                setOnClickListener {
                    reportClick("copyright")
                    // 显示完整的版权信息
                    showCopyrightDialog()
                }
            }
        }
    }

    private fun bindScoreAndReviews(bookDetail: BookDetailBodyInRead?) {
        bookDetail?.also {
            with(binding) {
                // With no ranking the rank block is hidden, so the score and reviewer texts are
                // enlarged and the reviews block is anchored to the parent's start.
                if (it.ranking == null) {
                    score.textSize = 21F
                    reviewer.textSize = 12F
                    (reviewsIdRoot.layoutParams as ConstraintLayout.LayoutParams).startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                }
                score.text = it.book_detail.getScoreStr()
                reviewer.text = it.getReviewerCount()
                reviewer.setOnClickListener { _ ->
                    reportClick("comment")
                    val bundle = Bundle()
                    bundle.putString("topicId", it.book_detail.id)
                    // The reviewer tap opens store fragment 2, using the book id as topicId.
                    BookStoreFragmentManager.getInstance().startFragment(2, bundle)
                }

                // in this flavor the reviewer entry is not clickable
                if (APP.isStorySomeFlavor()) {
                    // The listener is replaced by one that does nothing, and the end arrow is
                    // removed so the entry no longer looks tappable.
                    reviewer.setOnClickListener {
                        // Noop
                    }
                    DrawableTinter.setDrawableEnd(reviewer, null)
                }


            }
        }
    }

    private fun bindPopularCount(bookDetail: BookDetailBodyInRead?) {
        bookDetail?.also {
            with(binding) {
                viewsCount.text = it.book_detail.popular_count
                // Sized the same way as the score when there is no ranking, so both stat columns
                // match.
                if (it.ranking == null) {
                    viewsCount.textSize = 21F
                    views.textSize = 12F
                }

            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindRankInfo(bookDetail: BookDetailBodyInRead?) {
        bookDetail ?: return
        // A present ranking fills the rank block and makes it tappable; a null ranking hides the
        // block at the end of this method.
        bookDetail.ranking.also {
            with(binding) {
                it?.also { rankInfo ->
                    rankIdRoot.visibility = View.VISIBLE
                    rankType.text = rankInfo.rankingTypeName
                    rankNum.text = rankInfo.rankIndexStr
                    DrawableTinter.getDrawableStart(rankType)?.setTint(APP.getResColor(R.color.app_theme_color))
                    DrawableTinter.getDrawableEnd(rankType)?.setTint(APP.getResColor(R.color.app_theme_color))
                    rankIdRoot.setOnClickListener {
                        reportClick("rankLabel")
                        // The deep link carries the ranking's categoryId and rankingType as query
                        // parameters; an empty string is passed as the second argument.
                        DeepLinkRouter.openDeepLink(
                            "native://ranking?categoryId=${rankInfo.categoryId}&rankingType=${rankInfo.rankingType}",
                            ""
                        )
                    }
                }
                if (it == null) rankIdRoot.visibility = View.GONE
            }
        }
    }

    private fun reportClick(content: String) {
        // No event is sent while bookDetail is null; otherwise the book id, display name, the
        // button key and the page-arrive key are tracked.
        bookDetail?.let {
            EventTracker.trackEvent(
                ClickBookDetailButton.getClickBookDetailButton(
                    it.book_detail.id,
                    StringUtil.toDisplayText(it.book_detail.full_name),
                    content,
                    EnterBookDetailPage.s_page_arrive_key
                )
            )
        }
    }

    private fun showSummaryDialog() {
        // Nothing opens when the description is null.
        bookDetail?.book_detail?.description?.let {
            val dialog = MessageDialog(activityTxt).apply {
                setTitle(APP.getString(R.string.summary))
                setMessage(it)
            }
            // The message view exists once the dialog is shown.
            dialog.show()
            dialog.messageView?.apply {
                gravity = Gravity.LEFT
                movementMethod = ScrollingMovementMethod()
                // The text is capped at half of this view's height and scrolls inside it.
                maxHeight = this@BookDetailViewInReadPortrait.height / 2
                isVerticalScrollBarEnabled = true
            }
        }
    }

    private fun showCopyrightDialog() {
        bookDetail?.book_detail?.also {
            val content = if (it.copyright_limited == 1) {
                APP.getString(R.string.uncopyright_tip)
            } else {
                val copyRightInfo = activityTxt.readFragment?.layoutCore?.bookInfo?.mCopyright
                val copyRightInfoEmpty = copyRightInfo.isNullOrBlank()
                if (copyRightInfoEmpty) {
                    APP.getString(R.string.copyright_tip_no_info)
                } else {
                    // 有版权信息
                    String.format(APP.getString(R.string.copyright_tip), copyRightInfo)
                }
            }
            val dialog = MessageDialog(activityTxt).apply {
                setTitle(APP.getString(R.string.copyright_notice))
                setMessage(content)
            }
            dialog.show()
            // Unlike the summary dialog, no maxHeight is set here, so the message view keeps
            // whatever height the dialog gives it.
            dialog.messageView?.apply {
                gravity = Gravity.START
                movementMethod = ScrollingMovementMethod()
                isVerticalScrollBarEnabled = true
            }
        }
    }

    /**
     * 确认添加到书架
     */
    private fun confirmAddToShelf(
        activityTxt: Activity_RalvoLia_TXT?,
        addToShelfView: AppCompatTextView,
        thiz: BookDetailViewInReadPortrait
    ) {
        // The click is reported even when no current book exists. With a book, mAddToShelf is set
        // to 0 (on the shelf), saved through DBAdapter, a toast is shown and the view switches to
        // the added state.
        thiz.reportClick("addShelf")
        val book = activityTxt?.readFragment?.currentBookItem()
        if (book != null) {
            // 添加到书架
            book.mAddToShelf = 0
            DBAdapter.getInstance().updateBookAddShelf(book)
            ToastUtil.showCustomToast(APP.getString(R.string.toast_book_added))
            addedToShelfAction(addToShelfView, thiz)()
        }
    }


    /**
     * Returns a lambda, so callers add (). It always clears the icon and sets the added text, but
     * the dimmed color and the listener removal happen only when a config changer exists; without
     * one the old click listener stays.
     */
    private fun addedToShelfAction(
        addToShelfView: AppCompatTextView,
        thiz: BookDetailViewInReadPortrait
    ) = {
        DrawableTinter.setDrawableStart(addToShelfView, null)
        addToShelfView.text = APP.getString(R.string.added_to_bookshelf)
        val configChanger = thiz.activityTxt.readFragment?.configChanger
        if (configChanger != null) {
            val read = configChanger.renderConfig
            val tintColorBg = Integer.toHexString(read.textColor)
            val someAlpha = ColorUtil.withAlpha(tintColorBg, "80")
            addToShelfView.setTextColor(someAlpha)
            addToShelfView.setOnClickListener(null)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Margins, tag clipping and description truncation all need measured sizes, so they run
        // after the parent has measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        applyMargins()
        hideClippedTags()
        updateDescriptionLayout()
    }

    private fun updateDescriptionLayout() {
        // Skipped until the description has a positive measured height and a text layout, so the
        // early measure passes change nothing.
        if (binding.tvDescription.measuredHeight <= 0 || binding.tvDescription.layout == null) return
        binding.tvDescription.let {

            // A box shorter than one line cannot show any text, so the description is hidden
            // instead of showing a clipped line.
            if (it.measuredHeight < it.lineHeight) {
                it.visibility = View.GONE
                return@let
            } else {
                it.visibility = View.VISIBLE
            }
            // The full description is laid out at the view's measured width with its paint to get
            // its height without line limits; StaticLayout.Builder is used from API 23 (M) onward,
            // and the older constructor before that.
            val staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder.obtain(
                bookDetail?.book_detail?.description?:"", 0, it.text.length, it.paint, it.measuredWidth
            ).build() } else {
                StaticLayout(bookDetail?.book_detail?.description?:"", it.paint, it.measuredWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true)
            }
            if (staticLayout.height > it.measuredHeight) {
                // Lines that fit are found by integer division; for example a measured height of
                // 250 with a lineHeight of 48 gives 5 lines, and the expand control and its fade
                // are then shown.
                it.maxLines = it.measuredHeight / it.lineHeight
                binding.descriptionExpend.visibility = View.VISIBLE
                showSummaryDialogOrExpand()
            } else {
                // When the whole text fits, the line limit is removed and the expand control
                // hidden.
                it.maxLines = Int.MAX_VALUE
                binding.descriptionExpend.visibility = View.GONE
            }
        }

    }

    private fun showSummaryDialogOrExpand() {
        // Requires a config changer, matching the condition under which refreshTheme sets
        // bgColorInt.
        if (activityTxt.readFragment?.configChanger == null) return
       val gradientBg = if (ConfigMgr.getInstance().generalConfig.mEnableNight || ConfigMgr.getInstance().readConfig.mRead_Theme.themeName.contains("cheme5") || ConfigMgr.getInstance().readConfig.mRead_Theme.themeName.contains("cheme6")) {
            APP.getResColor(R.color.search_harf_transparent_bg)
        } else {
            APP.getResColor(R.color.color_33ffffff)
        }

        // Blending the panel background with the same mask used for the summary layer gives the
        // color the description actually sits on. The arrow is filled with it, and the gradient
        // fades from it to the same color at alpha "00".
        val colorWhiteString = ColorUtil.blendColors(bgColorInt, gradientBg)
        binding.expendArrow.setBackgroundColor(colorWhiteString)
        val bgPackColor = "#" + Integer.toHexString(colorWhiteString)

        val endColor = ColorUtil.withAlpha(bgPackColor, "00")
        // The expendGra background has to be a GradientDrawable, or this cast throws.
        val layoutDrawable = (binding.expendGra.background) as GradientDrawable
        layoutDrawable.colors = intArrayOf(colorWhiteString, endColor)
    }

    /**
     * 裁剪tagView
     */
    private fun hideClippedTags() {
        // Runs only when tags exist and flowTags has a width, so a layout that has not been
        // measured hides nothing.
        if (binding.flowTags.childCount <= 0) return
        if (binding.flowTags.width <= 0) return
        for (i in 0 until binding.flowTags.childCount) {
            val view = binding.flowTags.getChildAt(i)
            // A chip whose right edge reaches the flow width becomes INVISIBLE and keeps its
            // space. Nothing here makes it visible again; only bindTags replaces the chips.
            if (view.x + view.width >= binding.flowTags.width) {
                view.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The arrow is tinted with the view's current text color list, so refreshTheme must set the
     * text color before calling this for the arrow to match.
     */
    private fun tintEndDrawable(view: TextView, @DrawableRes resId: Int) {
        ContextCompat.getDrawable(activityTxt, resId)?.mutate()?.let {
            DrawableCompat.wrap(it).apply {
                setTintList(view.textColors)
                DrawableTinter.setDrawableEnd(view, this)
            }
        }
    }

}
