/*
 * Builds a reader popup that recommends books from config.gift_info. It uses a three-row list
 * layout when popType is 11 and a paged carousel otherwise. The content view is created in init,
 * while setupData refills the popup's type, frame id, name, position and tip. In both layouts,
 * choosing a book stores its key in tip, opens its native_url through DeepLinkRouter and dismisses
 * the popup. The carousel also has an add-to-bookshelf button whose state follows the page shown.
 */
package com.torbedor.read.kt.read.recommond

import app.launch.dipToPixel
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.bookopen.BookOpener
import app.popup3.BasePopup
import app.popup3.ReadPopupWindow
import com.google.android.material.button.MaterialButton
import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.kt.model.PopupRecommondBookListConfig
import com.torbedor.read.kt.transformer.ScaleInTransformer
import recommend.GiftAdapter
import router.DeepLinkRouter

class RecommondPopup(popup: ReadPopupWindow, val config: PopupRecommondBookListConfig) :
    BasePopup(popup) {

    init {
        setType(config.popType.toString())
        setFrameId(config.popId)
        // The layout is chosen once at construction. Any popType other than 11 gets the pager
        // layout, even when there are no books.
        setContentView(if (11 == config.popType) createBookListView() else createViewPagerView())
    }

    private fun createBookListView(): ViewGroup {
        val contentView = View.inflate(
            popup.activity, R.layout.popup_recommond_book_style_list, null
        ) as ViewGroup

        val adapter = GiftAdapter(this@RecommondPopup)
        // The list shows three gifts at a time, and the refresh link calls advancePage on this
        // same adapter.
        adapter.setItemCount(3)
        adapter.setGifts(config.gift_info)
        val listView = contentView.findViewById<ListView>(R.id.recommond_book_list_id)
        listView.adapter = adapter

        contentView.findViewById<TextView>(R.id.recommond_refresh_id)
            .setOnClickListener { onRefreshClick(adapter, it) }
        contentView.findViewById<ImageView>(R.id.recommond_close_id)
            .setOnClickListener { onListCloseClick(this@RecommondPopup, it) }
        listView.setOnItemClickListener { parent, view, position, id ->
            onBookItemClick(this@RecommondPopup, adapter, parent, view, position, id)
        }
        // The title comes from the first gift's content and is set to null when gift_info is null
        // or empty.
        contentView.findViewById<TextView>(R.id.title_txt).text = config.gift_info?.firstOrNull()?.content
        return contentView
    }

    private fun createViewPagerView(): ViewGroup {
        val contentView = View.inflate(
            popup.activity, R.layout.popup_recommond_book_style_viewpager, null
        ) as ViewGroup
        contentView.findViewById<ImageView>(R.id.recommond_close_id)
            .setOnClickListener { onCloseClick(this@RecommondPopup, it) }
        val bookData = config.gift_info
        // With no books, only the close button is wired. The pager is left without an adapter and
        // the add button without a listener.
        if (bookData?.isNotEmpty() == true) {
            val bookContent = contentView.findViewById<TextView>(R.id.title_id)
            val viewPager2 = contentView.findViewById<ViewPager2>(R.id.recommond_book_viewpager_id)
            // The adapter receives the same gift_info list, so pager positions index gift_info
            // directly. The click, page-change and bookshelf handlers all rely on this.
            val adapter = RecommondViewPager2Adapter(bookData, APP.getAppContext())
            viewPager2.adapter = adapter
            adapter.listener = object : RecommondViewPager2Adapter.ItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Tapping a neighbouring page only makes it current. A second tap on the now
                    // current page opens the book, so a single tap never opens a book shown off to
                    // the side.
                    if (position != viewPager2.currentItem) {
                        viewPager2.setCurrentItem(position)
                    } else {
                        tip = adapter.listdata[position].key
                        DeepLinkRouter.openDeepLink(
                            config.gift_info!![position].native_url,
                            "recommondbook")
                        popup.dismiss()
                    }
                }
            }
            val addToBookShelfBtn =
                contentView.findViewById<MaterialButton>(R.id.recommond_addtobookshelf_id)
            addToBookShelfBtn.setOnClickListener { onAddToBookshelfClick(viewPager2, this@RecommondPopup, addToBookShelfBtn, it) }
            viewPager2.setPageTransformer(createPageTransformer(viewPager2))
            viewPager2.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    val recommond_book_name = contentView.findViewById<TextView>(R.id.tv_name)
                    // A name such as 《Title》 has its surrounding title brackets stripped; a name
                    // without them is left as is.
                    recommond_book_name.text = config.gift_info!![position].book_full_name
                        ?.removePrefix("《")?.removeSuffix("》")
                    try {
                        // The button is enabled only when the book id parsed from key is not yet
                        // in the local database, and a null key checks id 0. A key that fails
                        // toInt throws, and the catch then leaves the button and content text as
                        // they were for the previous page.
                        addToBookShelfBtn.isEnabled =
                            !DBAdapter.getInstance().queryBookIDIsExistQuickLy(
                                config.gift_info!![position].key?.toInt() ?: 0
                            )
                        if (addToBookShelfBtn.isEnabled) {
                            addToBookShelfBtn.text = addToBookShelfBtn.resources.getString(R.string.add_to_bookshelf)
                        } else {
                            addToBookShelfBtn.text = addToBookShelfBtn.resources.getString(R.string.added_to_bookshelf)
                        }
                        bookContent.text = config.gift_info!![position].content
                    } catch (e: Exception) {

                    }
                }
            })
        }
        return contentView
    }

    override fun setupData() {
        // Repeats the type and frame id set in init and clears tip, which the click handlers later
        // set to the chosen book's key.
        setType(config.popType.toString())
        setFrameId(config.popId)
        setName(config.title)
        position = "阅读器"
        tip = ""
    }

    private fun onRefreshClick(adapter: GiftAdapter, view: View) {
        adapter.advancePage()
    }

    private fun onCloseClick(pop: RecommondPopup, view: View) {
        pop.popup.dismiss()
    }

    private fun onListCloseClick(pop: RecommondPopup, view: View) {
        pop.popup.dismiss()
    }

    private fun onBookItemClick(
        pop: RecommondPopup,
        adapter: GiftAdapter,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // An item the adapter cannot supply gives an empty tip, and a null url is passed to
        // openDeepLink.
        tip = adapter.getItem(position)?.key ?: ""
        DeepLinkRouter.openDeepLink(
            adapter.getItem(position)?.native_url,
            "recommondbook")
        popup.dismiss()
    }

    private fun onAddToBookshelfClick(
        viewPager2: ViewPager2,
        pop: RecommondPopup,
        addToBookShelfBtn: MaterialButton,
        view: View
    ) {
        try {
            // The book added is the one on the current page, looked up in gift_info by the same
            // index.
            val currentItem = viewPager2.currentItem
            val bookId = config.gift_info!![currentItem].key
            BookOpener.getInstance().addToBookshelf(
                bookId,
                config.gift_info!![currentItem].book_full_name,
                config.gift_info!![currentItem].book_type,
                0, "")
            // The button is disabled and labelled as added only once the call above succeeded.
            view.isEnabled = false
            addToBookShelfBtn.text = popup.activity.getString(R.string.added_to_bookshelf)
        } catch (e: Exception) {

        }
    }

    private fun createPageTransformer(viewPager: ViewPager2): ViewPager2.PageTransformer {
        val transformer = CompositePageTransformer()
        val pageMargin = dipToPixel(45)
        // 设置页面间隙
        transformer.addTransformer(MarginPageTransformer(pageMargin))
        // 图片缩放
        transformer.addTransformer(ScaleInTransformer(0.665f))
        // 设置左右边距
        val recyclerView = viewPager.getChildAt(0) as RecyclerView
        // getChildAt(0) is the RecyclerView inside ViewPager2. Each side is padded by 35dp plus
        // the 45dp page margin, 80dp in total. With clipToPadding off, neighbouring pages draw
        // inside that padding and show at the edges.
        val padding = dipToPixel(35) + pageMargin
        recyclerView.setPadding(padding, 0, padding, 0)
        recyclerView.clipToPadding = false
        return transformer
    }

}
