/*
 * Shows a bottom-anchored dialog with four fixed sort rows, a close button and an optional list of
 * PopupItem rows. Each sort row and each list row dismisses the dialog first, then passes the
 * event to the caller's click or item listener. Every time the view is built, the sort mode stored
 * in ConfigMgr's read config decides which sort icon appears selected. findCachedView fills a
 * small view cache keyed by id as views are looked up, and onDestroyView empties it.
 */
package com.torbedor.read.kt.window

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.BaseAdapter

import androidx.fragment.app.DialogFragment

import popup.PopupItem

import com.torbedor.iReader.app.APP
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.read.R
import com.torbedor.read.databinding.BottomListDialogItemLayoutBinding
import com.torbedor.read.databinding.BottomListDialogLayoutBinding
import com.torbedor.read.kt.statistic.model.ClickSortEventModel

import pg.EventTracker

/**
 * 排序对话框
 */
class BottomListDialog : DialogFragment {

    var clickListener: View.OnClickListener? = null
    /**
     * Only the three-argument constructor assigns this, so onCreateView checks isInitialized and
     * leaves the list without an adapter when it was never set.
     */
    lateinit var items: List<PopupItem>
    var itemClickListener: AdapterView.OnItemClickListener? = null

    // 无参构造时直接关闭对话框
    constructor() : super() {
        // The fragment is not attached yet at construction time, so dismiss can throw here;
        // runCatching discards that failure.
        runCatching {
            dismiss()
        }
    }

    constructor(
        listItem: List<PopupItem>,
        onClick: View.OnClickListener,
        listener: AdapterView.OnItemClickListener?
    ) : super() {
        clickListener = onClick
        items = listItem
        itemClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only if it is called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogYesDimEnabled);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When there is no dialog or window, the styling below is skipped and the content is still
        // inflated.
        val window: Window? = dialog?.window
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) //宽度占满，高度自适应
            // The attributes object is changed in place to pin the window to the bottom edge and
            // dim the content behind it to 0.4.
            val wl = it.attributes
            wl.gravity = Gravity.BOTTOM
            wl.dimAmount = 0.4f
            it.setBackgroundDrawableResource(R.drawable.shape_bg_top_corner_white)
            // 设置显示动画
            it.setWindowAnimations(R.style.dialog_style)
        }

        val viewBinding_ = BottomListDialogLayoutBinding.inflate(inflater, container, false)

        if (this::items.isInitialized) {
            viewBinding_.listView.adapter = ItemAdapter(items)
        }
        viewBinding_.listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ -> }
        // This replaces the no-op listener set on the previous line; the dialog closes first, then
        // parent and view are passed on as null, so itemClickListener can rely only on position
        // and on the id from ItemAdapter.getItemId.
        viewBinding_.listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            dismiss()
            itemClickListener?.onItemClick(null, null, position, id)
        }

        // Each sort row passes its own layout view to clickListener, so the caller tells the four
        // options apart by which view it receives.
        viewBinding_.sortReadLayout.setOnClickListener {
            dismiss()
            clickListener?.onClick(viewBinding_.sortReadLayout)
        }

        viewBinding_.sortUpdateLayout.setOnClickListener {
            dismiss()
            clickListener?.onClick(viewBinding_.sortUpdateLayout)
        }

        viewBinding_.sortTimeLayout.setOnClickListener {
            dismiss()
            clickListener?.onClick(viewBinding_.sortTimeLayout)
        }

        viewBinding_.sortLetterLayout.setOnClickListener {
            dismiss()
            clickListener?.onClick(viewBinding_.sortLetterLayout)
        }

        // 关闭
        viewBinding_.deleteImage.setOnClickListener {
            // Close records a sort-click event with "none"/"close" before dismissing and never
            // calls clickListener.
            EventTracker.trackEvent(
                ClickSortEventModel(
                    "none",
                    "close"
                )
            )
            dismiss()
        }

        // 初始化数据
        viewBinding_.sortReadImage.setImageResource(R.drawable.icon_bookshefl_sort_unselect)
        // All four icons are first reset to unselected, and then at most one is marked; for
        // example mode 8 selects only the time icon, and any value outside 6 to 9 leaves all four
        // unselected.
        viewBinding_.sortUpdateImage.setImageResource(R.drawable.icon_bookshefl_sort_unselect)
        viewBinding_.sortTimeImage.setImageResource(R.drawable.icon_bookshefl_sort_unselect)
        viewBinding_.sortLetterImage.setImageResource(R.drawable.icon_bookshefl_sort_unselect)
        when (ConfigMgr.getInstance().readConfig.mBookShelfSortMode) {
            6 -> {
                viewBinding_.sortReadImage.setImageResource(R.drawable.icon_bookshefl_sort_select)
            }
            7 -> {
                viewBinding_.sortUpdateImage.setImageResource(R.drawable.icon_bookshefl_sort_select)
            }
            8 -> {
                viewBinding_.sortTimeImage.setImageResource(R.drawable.icon_bookshefl_sort_select)
            }
            9 -> {
                viewBinding_.sortLetterImage.setImageResource(R.drawable.icon_bookshefl_sort_select)
            }
        }
        return viewBinding_.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    //优化findViewById
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * 当Dialog进行关闭的时候，这里先清除Map的缓存，因为LayoutInflater会进行重新加载
     * 否则下次进入就不是当前的view
     */
    fun clearViewCache() {
        // Runs from onDestroyView so that views from a destroyed layout are not returned after the
        // layout is inflated again.
        viewCache.clear()
    }

    /**
     * On a cache miss it searches the fragment's root view; when no view exists yet or the id is
     * absent, it returns null and caches nothing.
     */
    fun findCachedView(viewId: Int): View? {
        var foundView = viewCache[viewId]
        if (foundView == null) {
            val decorView = view ?: return null

            foundView = decorView.findViewById(viewId) ?: return null

            viewCache[viewId] = foundView
        }
        return foundView
    }

    /**
     * 功能列表
     */
    class ItemAdapter(val items: List<PopupItem>) : BaseAdapter() {
        override fun getCount(): Int {
            return items.size
        }

        override fun getItemId(position: Int): Long {
            // This id comes from PopupItem.id and is what itemClickListener receives when a row is
            // tapped.
            return getItem(position).id.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            // A new row is inflated on every call from the application context, and convertView is
            // never reused.
            val viewBinding =
                BottomListDialogItemLayoutBinding.inflate(LayoutInflater.from(APP.getAppContext()), null, false)
            viewBinding.leftImage.setImageDrawable(getItem(position).icon)
            viewBinding.text.text = getItem(position).title
            return viewBinding.root
        }

        override fun getItem(position: Int): PopupItem {
            return items[position]
        }
    }

    companion object {
        const val TAG: String = "BottomListDialog"
    }

}
