/*
 * Base container for the book-detail panel inside the reader activity. It holds the bound detail
 * data and the view flags. Subclasses build their UI in initView and react to changes through
 * bindBookDetail and refreshTheme. It can also swallow every touch.
 */
package com.torbedor.read.kt.read.detail

import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.read.Core.RenderConfig
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.read.kt.read.detail.model.BookDetailBodyInRead

/**
 * 阅读页内嵌的「书籍详情」视图基类，具体 UI 由子类（如 [BookDetailViewInReadLandscape]）实现。
 */
open class BookDetailViewInRead @JvmOverloads constructor(
    context: Activity_RalvoLia_TXT,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This is declared before the init block, so it is already set when initView runs; subclasses
     * rely on it to reach the activity's inflater, book id and read fragment.
     */
    var activityTxt: Activity_RalvoLia_TXT = context

    /**
     * 绑定的书籍详情数据。
     */
    var bookDetail: BookDetailBodyInRead? = null

    /**
     * Open so subclasses can supply the detail some other way; by default it mirrors bookDetail.
     */
    open val bookDetailBody: BookDetailBodyInRead?
        get() = bookDetail

    /**
     * 视图是否处于主页面上。
     */
    var inMainViewPage: Boolean = false

    /**
     * 是否需要重新布局。
     */
    var needRelayout: Boolean = true

    /**
     * 为 false 时拦截全部触摸事件。
     */
    var enAbleClick: Boolean = true

    /**
     * Runs during base construction, before any subclass property initializers, so overrides of
     * initView must not rely on subclass fields that have initial values.
     */
    init {
        initView()
    }

    /**
     * 子类的 UI 初始化，基类为空实现。
     */
    open fun initView() {}

    /**
     * 绑定书籍详情数据。默认仅持有 [bookDetail]，由子类覆写以刷新 UI。
     */
    open fun bindBookDetail(bookDetailBody: BookDetailBodyInRead?, reloadBookDetailBody: () -> Unit) {
        this.bookDetail = bookDetailBody
    }

    /**
     * 刷新颜色。默认为空，由子类（如 [BookDetailViewInReadLandscape]）覆写。
     */
    open fun refreshTheme() {
    }

    /**
     * Returning false without calling super means neither this view nor its children see the
     * event, and the parent treats it as unhandled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (!enAbleClick) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 基类返回 true，[BookDetailViewInReadLandscape] 返回 false。
     */
    open fun isTouchEnabled(): Boolean = true

    /**
     * 使用纸张背景时取纸张的主色，否则返回配置中的背景色。
     */
    fun resolveTextColor(activityTxt: Activity_RalvoLia_TXT, renderConfig: RenderConfig): Int {
        var color: Int = renderConfig.bgColor
        if (renderConfig.isUseBgImgPath()) {
            // The reader draws no palette of the paper image here, so the paper theme's dominant
            // colour stands for it.
            color = APP.getResColor(com.torbedor.read.R.color.read_bg_theme_paper_dominantswatch_color)
        }
        return color
    }
}
