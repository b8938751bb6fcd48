/*
 * Shows one recommended book as a card on the book detail page and handles a click on it. bind
 * fills a CommonItemView from a BookModelItemRecommend, shows a cached cover or requests one
 * through VolleyLoader, and registers exposure tracking parameters. onItemClick builds a Bundle
 * for the book page, hands the opening to DetailAds.openBook and sends click analytics. Both
 * methods read bookDetail from the fragment's view model for the module id and name. create builds
 * the card in code rather than inflating a layout.
 */
package com.torbedor.read.kt.bookdetail.adapter.viewholder

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.cache.ImageContainer
import com.torbedor.iReader.cache.ImageListener
import com.torbedor.iReader.cache.VolleyLoader
import com.torbedor.iReader.cache.base.ErrorVolley
import com.torbedor.iReader.fileDownload.FileDownloadConfig
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.ui.view.CommonItemView
import com.torbedor.read.R
import com.torbedor.read.kt.bookdetail.fragment.BookDetailItemFragment
import com.torbedor.read.kt.bookdetail.model.BookModelItemRecommend
import com.torbedor.read.kt.model.FromPage
import detail.DetailAds
import pg.ViewExposure
import screen.Display
import kf.SensorsStats
import app.util2.BitmapUtil
import java.util.HashMap

class ItemTrendListHolder(val context: Context, val fragment: BookDetailItemFragment, view: CommonItemView) :
    BaseRVHolder(context, view) {
    /**
     * bind uses its fragment parameter, while onItemClick uses the property. If bookDetail is
     * null, module_name and module_id are sent as the text "null" through toString.
     */
    fun bind(holder: BaseRVHolder, d: BookModelItemRecommend, fragment: BookDetailItemFragment) {
        val detail = fragment.getViewModel().bookDetail

        (itemView as CommonItemView).apply {
            setBookID(d.bookId)
            setAuthorNameText(d.author ?: "")
            setBookNameText(d.bookName)
            setBookDescriptionText(d.desc ?: "")
            setIsShowCover(true)
            // The score is halved for the rating; for example, 8 gives 4, and if score is an
            // integer type an odd value such as 7 rounds down to 3.
            val rating = d.score / 2
            setRatingNum(rating)
            // The hot badge is hidden when hotCount is null, empty or exactly "0"; any other text,
            // such as "00", shows it.
            setShowHot(!d.hotCount.isNullOrEmpty() && d.hotCount != "0")
            setHotCount(d.hotCount)
            SensorsStats.INSTANCE.track("book_module", "book_id", d.bookId, "book_name", d.bookName)

            // The same key serves both the cache lookup and the network request below.
            val imageHashKeyForCache = FileDownloadConfig.getDownloadFullIconPathHashCode(d.coverUrl)
            val bitmap: Bitmap? = VolleyLoader.getInstance().getCachedBitmap(imageHashKeyForCache)
            // The tag lets a late response check that this view still shows the same cover
            setTag(R.id.store_volley_image_tag, d.coverUrl)
            // A recycled bitmap cannot be drawn, so it is treated like a cache miss.
            if (bitmap != null && !bitmap.isRecycled)
                setCoverNoAnimation(bitmap)
            else {
                // The placeholder is set first so a reused card does not keep the previous book's
                // cover while the request runs.
                showPlaceholderCover()
                VolleyLoader.getInstance().get(d.coverUrl, imageHashKeyForCache, object : ImageListener {
                    // Errors are ignored, leaving the placeholder in place.
                    override fun onErrorResponse(error: ErrorVolley) {}
                    override fun onResponse(response: ImageContainer, isImmediate: Boolean) {
                        // The response is used only if its raw bitmap is valid and the tag still
                        // equals the request URL. For example, if the card is rebound to cover B
                        // while cover A is loading, A's requestUrl no longer matches and A is
                        // dropped.
                        if (!BitmapUtil.isInvalid(response.rawBitmap) && getTag(R.id.store_volley_image_tag) != null) {
                            if (getTag(R.id.store_volley_image_tag) == response.requestUrl)
                                setCover(response.bitmap)
                        }
                    }
                })
            }
        }
        // Exposure parameters are attached to the item view with the page and section labels as
        // literals.
        ViewExposure.bindExposeEvent(holder.itemView, "book_expose")
        ViewExposure.bindExposeParams(holder.itemView,
            "first_page", "书籍详情页",
            "second_page", "相关推荐",
            "module_name", detail?.name.toString(),
            "module_id", detail?.id.toString(),
            "book_id", d.bookId,
            "book_name", d.bookName)
    }

    /**
     * The Bundle carries the book id plus the view model's infoId and infoType. FromPage gets the
     * detail id, or "null" without a detail.
     */
    fun onItemClick(d: BookModelItemRecommend) {
        val viewModel = fragment.getViewModel()
        val detail = viewModel.bookDetail
        val bundle = Bundle().apply {
            putString("mBookId", d.bookId)
            putString("mInfoId", viewModel.infoId)
            putString("mInfoType", viewModel.infoType)
            putSerializable("FROM_PAGE_INFO", FromPage("detail", "", detail?.id.toString()))
        }
        SensorsStats.trackPage("书籍详情页面_相关推荐")
        // Starting the book fragment is passed as a lambda, so DetailAds.openBook decides when it
        // runs. The analytics below are sent as soon as openBook returns.
        DetailAds.openBook(d.bookName, d.type, d.bookId) {
            BookStoreFragmentManager.getInstance().startFragment(1, bundle)
        }
        val hashMap: HashMap<String, String?> = HashMap()
        hashMap["type"] = "like"
        hashMap["id"] = detail?.id.toString()
        hashMap["name"] = detail?.name.toString()
        hashMap["clickid"] = d.bookId
        hashMap["clickname"] = d.bookName
        BEvent.firebaseEvent("book_detail_click", hashMap)
        SensorsStats.INSTANCE.track("book_click",
            "first_page", "书籍详情页",
            "second_page", "相关推荐",
            "module_name", detail?.name.toString(),
            "module_id", detail?.id.toString(),
            "book_id", d.bookId,
            "book_name", d.bookName)
    }

    companion object {
        fun create(context: Context, fragment: BookDetailItemFragment): ItemTrendListHolder {
            // The margins of 10 and 15 are converted to pixels by Display.toPixel.
            // RecyclerView.LayoutParams are used because the card becomes a RecyclerView item.
            val commonItemView = CommonItemView(context).apply {
                setBackgroundResource(R.drawable.bg_store_common_item)
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT).apply {
                    this.marginStart = Display.toPixel(10)
                    this.marginEnd = Display.toPixel(15)
                }
            }
            return ItemTrendListHolder(context, fragment, commonItemView)
        }
    }
}
