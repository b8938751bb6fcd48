/*
 * Shows book comments as a horizontal list that ends with two extra cells, a pull arrow and a
 * narrow spacer. A touch listener on the RecyclerView reads the last visible item while the user
 * drags: it sets the arrow's progress, and on release over the spacer it tells the fragment's view
 * model that the list was pulled to its end. The arrow and spacer views are kept in fields when
 * their holders are created, and the listener reads them from there. The listener is installed in
 * init, and assigning comments rebinds every item.
 */
package com.torbedor.read.kt.bookdetail.adapter

import app.launch.dipToPixel
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.BitmapUtil
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.account.vip.view.VipAvatarCircleImageView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.cache.ImageContainer
import com.torbedor.iReader.cache.ImageListener
import com.torbedor.iReader.cache.VolleyLoader
import com.torbedor.iReader.cache.base.ErrorVolley
import com.torbedor.iReader.fileDownload.FileDownloadConfig
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.model.CommentBean
import com.torbedor.iReader.nativeBookStore.ui.view.AgreeView
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.bookdetail.fragment.BookDetailItemFragment
import com.torbedor.read.kt.bookdetail.model.BookModelItemComment
import com.torbedor.read.kt.view.PulledArrowView

class BookDetailItemCommentsAdapter(rv: RecyclerView, val context: Context, val fragment: BookDetailItemFragment) : RecyclerView.Adapter<BaseRVHolder>() {

    companion object {
        /**
         * Both extra view types are negative, so they never clash with the 0 that every comment
         * item uses.
         */
        const val TYPE_SPACER = -1
        const val TYPE_ARROW = -2
    }

    /**
     * Stays null until the arrow holder is created, and the drag branch does nothing while it is
     * null.
     */
    private var arrowView: PulledArrowView? = null
    private var spacerView: View? = null

    init {
        initTouchListener(rv)
    }

    /**
     * Updates the pull arrow while dragging and notifies the view model when released on the trailing spacer.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initTouchListener(rv: RecyclerView) {
        rv.setOnTouchListener { view, event ->
            val manager = rv.layoutManager as LinearLayoutManager
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    if (rv.adapter != null && arrowView != null) {
                        // When the last visible item is a comment, the arrow rests at half
                        // progress.
                        arrowView?.setProgress(0.5f)
                        when (rv.adapter?.getItemViewType(manager.findLastVisibleItemPosition())) {
                            TYPE_ARROW -> {
                                arrowView?.setProgress(0f)
                            }
                            TYPE_SPACER -> {
                                // Progress is the visible part of the spacer divided by its width.
                                // With a 45px spacer whose left edge sits 30px inside rv.right,
                                // that gives 30/45 ≈ 0.67, and a fully shown spacer gives 1.
                                val pivot = (spacerView?.left ?: 0)
                                val width = (spacerView?.width ?: 0)
                                arrowView?.setProgress((rv.right - pivot).toFloat() / width)
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val pos = manager.findLastVisibleItemPosition()
                    // Only a release with the spacer visible counts as a completed pull.
                    if (getItemViewType(pos) == TYPE_SPACER) {
                        fragment.viewModel.onCommentsPulledToEnd()
                        arrowView?.resetWithAnimation()
                    }
                }
            }
            // Returning false lets the RecyclerView go on scrolling with the same events.
            return@setOnTouchListener false
        }
    }


    var comments: List<BookModelItemComment>? = null
        set(value) {
            field = value;notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        // Adds 2 for the arrow and the spacer, so a null or empty list still has 2 items: the
        // arrow at 0 and the spacer at 1.
        return (comments?.size ?: 0) + 2
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // With 3 comments, itemCount is 5: positions 0–2 are comments, 3 is the arrow and 4 is
            // the spacer.
            itemCount - 2 -> TYPE_ARROW
            itemCount - 1 -> TYPE_SPACER
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        return when (viewType) {
            TYPE_ARROW -> BaseRVHolder.create(context, PulledArrowView(context).also { this.arrowView = it }, RecyclerView.LayoutParams(dipToPixel(20), ViewGroup.LayoutParams.MATCH_PARENT).also { it.marginStart = dipToPixel(5);it.marginEnd = dipToPixel(10) })
            TYPE_SPACER -> BaseRVHolder.create(context, View(context).also { this.spacerView = it }, RecyclerView.LayoutParams(dipToPixel(15), ViewGroup.LayoutParams.MATCH_PARENT))
            else -> BaseRVHolder.create(context, (LayoutInflater.from(context).inflate(R.layout.book_detail_item_comment_item, parent, false)).also {
                val layoutParams = it.layoutParams as RecyclerView.LayoutParams
                // A comment card is the display width minus 45dp, and it fills the list's height.
                layoutParams.width = DeviceInfor.DisplayWidth() - dipToPixel(45).toInt()
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.bottomMargin = 0
                it.layoutParams = layoutParams
            })
        }
    }

    override fun onBindViewHolder(holder: BaseRVHolder, i: Int) {
        // With comments null, no holder is bound.
        comments?.let {
            when (getItemViewType(i)) {
                TYPE_ARROW, TYPE_SPACER -> {
                }
                else -> {
                    // Comment positions run 0 to size-1, so i indexes the list directly.
                    bindComment(holder, it[i], i)
                }
            }
        }
    }

    private fun bindComment(holder: BaseRVHolder, comment: BookModelItemComment, i: Int) {
        // If the view is already tagged with an equal comment, the rebind is skipped: no text,
        // image or listener is set again.
        if (holder.itemView.tag == comment) return;holder.itemView.tag = comment
        comments?.let {
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            // Only the last comment gets a 15dp end margin. Recycled views get theirs set back to
            // 0.
            layoutParams.marginEnd = if (i == it.size - 1) dipToPixel(15).toInt() else 0
            holder.itemView.layoutParams = layoutParams
        }
        // Uses the nickname, or the user name if the nickname is empty; with no user the text is
        // null.
        holder.setText2(R.id.tv_username, comment.user?.let { if (TextUtils.isEmpty(it.nick)) it.name else it.nick })
        holder.setText2(com.vellelor.iReader.R.id.tv_date, Util.getYMD(comment.create_time))
        holder.setText2(com.vellelor.iReader.R.id.tv_content, comment.content)

        val imgHead = holder.getView<VipAvatarCircleImageView>(R.id.civ_avatar)
        if (!TextUtils.isEmpty(comment.user?.avatar)) {
            val path = FileDownloadConfig.getDownloadFullIconPathHashCode(comment.user?.avatar)
            VolleyLoader.getInstance().get(comment.user?.avatar, path, object : ImageListener {
                override fun onErrorResponse(error: ErrorVolley) {
                }

                override fun onResponse(response: ImageContainer, z: Boolean) {
                    // The bitmap is used only if it is not empty and the response's request URL
                    // equals the path that was passed in.
                    if (!BitmapUtil.isEmptyBitmap(response.bitmap) && response.requestUrl == path) {
                        imgHead.setImageBitmap(response.bitmap)
                        imgHead.invalidate()
                    }
                }
            })
        }

        val tvAgreeNum = holder.getView<TextView>(R.id.tv_zan_num)
        tvAgreeNum.text = comment.agree.toString()

        val avAgree = holder.getView<AgreeView>(R.id.av_agree)
        // Disables the button and shows the count plus one before the view model records the
        // agree.
        avAgree.setOnClickListener {
            avAgree.isClickable = false
            tvAgreeNum.text = (comment.agree + 1).toString()
            tvAgreeNum.setTextColor(APP.getResColor(R.color.md_text_color))
            avAgree.startAgree()

            fragment.viewModel.agreeComment(comment.id)
        }

        // Tapping anywhere else on the card opens the full comment and logs a click event.
        holder.itemView.setOnClickListener { _ ->
            fragment.viewModel.openComment(CommentBean.parse(comment))
            BEvent.firebaseEvent("book_detail_click", "click_comment")
        }

    }
}
