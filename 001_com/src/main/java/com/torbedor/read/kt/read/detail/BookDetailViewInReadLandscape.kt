/*
 * Landscape version of the reader's book-detail panel. It inflates its binding into itself and
 * shows the open book's cover and name straight away. It then overwrites them with the fetched
 * detail when bindBookDetail is called. refreshTheme recolours the title from the render config,
 * and isTouchEnabled reports touch as disabled.
 */
package com.torbedor.read.kt.read.detail

import android.util.AttributeSet
import com.torbedor.iReader.app.URL
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.read.databinding.ReaderBookDetailLandBinding
import com.torbedor.read.kt.read.detail.model.BookDetailBodyInRead
import nb.ImageUtil
import app.util2.StringUtil

class BookDetailViewInReadLandscape @JvmOverloads constructor(
    context: Activity_RalvoLia_TXT,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BookDetailViewInRead(context, attrs, defStyleAttr) {

    /**
     * lateinit because it is assigned in initView, which the base constructor calls; reading it
     * before then throws.
     */
    lateinit var binding: ReaderBookDetailLandBinding

    override fun initView() {

        val inflater = activityTxt.layoutInflater
        binding = ReaderBookDetailLandBinding.inflate(inflater, this)

        val runtimeBookId = activityTxt.bookId2.toString()
        // A runtime book id of "0" counts as absent and falls back to the id in the read
        // fragment's arguments, which may itself be null.
        val bookId = if (runtimeBookId != "0") runtimeBookId else activityTxt.readFragment?.arguments?.getString(Activity_RalvoLia_TXT.KEY_BOOK_ID)

        showLocalBookInfo()

    }

    // 详情数据到达前，先用当前打开书籍的信息展示封面与书名
    private fun showLocalBookInfo(){
        // Leaves the views untouched when there is no read fragment or no current book.
        val book = activityTxt.readFragment?.currentBookItem() ?: return
        val coverUrl = "https://api.bookstore.example/store/book/cover_pic?book_id=${book.mBookID}"


        ImageUtil.loadImage(binding.ivCover, URL.withCommonParams(coverUrl))
        // A null name shows as empty text.
        binding.tvBookName.text = book.mName ?: ""

    }

    override fun bindBookDetail(
        bookDetailBody: BookDetailBodyInRead?,
        reloadBookDetailBody: () -> Unit
    ) {
        bookDetail = bookDetailBody
        refreshBookDetailViews(reloadBookDetailBody)
    }

    override fun refreshTheme() {
        // Does nothing until the read fragment and its config changer exist.
        val renderConfig = activityTxt.readFragment?.configChanger?.renderConfig ?: return
        val textColor = "#${Integer.toHexString(resolveTextColor(activityTxt, renderConfig))}"
        val color = renderConfig.textColor
        val rgb = Integer.toHexString(color)

        // The title takes the config's text colour directly.
        binding.tvBookName.setTextColor(color)
    }

    //用详情数据刷新封面与书名
    private fun refreshBookDetailViews(reloadBookDetailBody: () -> Unit){
        val detail = bookDetail?.book_detail
        // With a null body or no book_detail, the views keep what the local-book preview set.
        if (detail != null) {
            ImageUtil.loadImage(binding.ivCover, URL.withCommonParams(detail.cover))
            // If normalize returns null, the title shows as empty text.
            binding.tvBookName.text = StringUtil.normalize(detail.full_name) ?: ""
        }
    }

    /**
     * This only reports touch as disabled; dispatchTouchEvent still blocks touches based on
     * enAbleClick alone.
     */
    override fun isTouchEnabled(): Boolean = false

}
