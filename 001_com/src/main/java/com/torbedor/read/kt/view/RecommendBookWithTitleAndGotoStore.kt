/*
 * Shows a titled grid of recommended books for one author, with a hidden button that opens the
 * store tab. Every constructor calls initView, which inflates the binding and sets the grid to
 * three items per line. It also registers a one-shot pre-draw listener that rewrites the title
 * after its first layout. setData formats the title from the author name, fills a new
 * GuessLikeAdapter and wires grid clicks to open the book detail and send analytics events. The
 * title rewrite runs only at the first pre-draw, so title text set after that first draw keeps its
 * original wording.
 */
package com.torbedor.read.kt.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.google.android.material.imageview.ShapeableImageView
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.home.HomeActivity
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.RecommendBookOnAuthorbookBinding
import com.torbedor.read.kt.model.RecommendItemOnAuthorBook
import com.torbedor.read.kt.model.RecommendItemV2

import router.BookRouter

import kf.SensorsStats

import nb.ImageUtil

import app.util2.StringUtil

class RecommendBookWithTitleAndGotoStore : FrameLayout {

    /**
     * Assigned in initView, which every constructor calls, so it is set before any public method
     * can run.
     */
    private lateinit var binding: RecommendBookOnAuthorbookBinding

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)

    }

    private fun initView(context: Context?) {
        // Inflated with attachToRoot false and then added explicitly below, so the root gets
        // MATCH_PARENT width and WRAP_CONTENT height.
        binding = RecommendBookOnAuthorbookBinding.inflate(
            LayoutInflater.from(context),
            this,
            false
        )

        binding.apply {
            this.bookGridView.setGridViewMode(1)
            // Three per line matches the position % 3 alignment in GuessLikeAdapter.getView.
            bookGridView.setFixedLineCount(3)
            // Converts 10 dp to pixels for the vertical gap between grid lines.
            this.bookGridView.setMinSpacingY(
                Util.dipToPixel(
                    context,
                    10
                )
            )
            bookstoreButton.setOnClickListener {
                onGoToBookstoreClick()
            }
            // The button starts hidden, so its click handler only fires once its visibility is
            // changed.
            bookstoreButton.visibility = View.GONE
        }

        addView(binding.root, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                // The listener removes itself on its first call, so the title is rewritten once;
                // returning true lets that frame draw.
                viewTreeObserver.removeOnPreDrawListener(this)
                // The title's line count is only known once it has been laid out
                appendSuffixToText(binding.titleText)
                return true
            }
        })
    }

    fun setTitleText(author:String)
    {
        // The resource is a format string that takes the author name as its single argument.
        var string = resources.getString(R.string.fans_of_author_also_like)
        string = String.format(string, author)
        binding.titleText.text = string
    }

    private fun onGoToBookstoreClick() {

        // Records a click event with a button_type property before switching to the store tab.
        SensorsStats.INSTANCE.track(
            "writer_recommend_click",
            "button_type",
            "书城按钮"
        )

        HomeActivity.openStoreTab()
    }

    fun setData(data: RecommendItemOnAuthorBook) {
        // A fresh adapter is made on each call, so calling setData again replaces the previous
        // list entirely.
        var adapter = GuessLikeAdapter()

        setTitleText(data.author_name)

        binding.bookGridView.adapter = adapter
        binding.bookGridView.setItemClickListener {
                parent, view, position, id ->
            val item = data.data!![position]
            // The trailing lambda, when the router invokes it, opens store fragment 1 with the
            // book id, title and cover path in a Bundle.
            BookRouter.navigator.openBookDetail(item.display_book_name, item.book_type, item.book_id.toString()) {
                val bundle = Bundle()
                bundle.putString("mBookId", item.book_id.toString())
                bundle.putString("TITLE_NAME", item.display_book_name)
                bundle.putString(BookDetailFragment.KEY_COVER_PATH, item.pic_url)
                BookStoreFragmentManager.getInstance().startFragment(1, bundle)
            }

            // The same click is reported to two analytics systems: a Firebase event here and a
            // Sensors event below.
            BEvent.firebaseEvent(
                "checkin_click",
                "like",
                item.book_id.toString(),
                item.display_book_name
            )
            SensorsStats.INSTANCE.track(
                "writer_recommend_click",
                "button_type",
                "推荐书",
                "book_id",
                item.book_id,
                "book_name",
                item.display_book_name
            )
        }
        // The list is attached after the adapter is set, so notifyDataSetChanged makes the grid
        // query getCount again and draw the items.
        adapter.items = data.data
        adapter.notifyDataSetChanged()

    }

    /**
     * Builds one cell per recommended book, holding a cover image and a cleaned title, aligned by
     * column.
     */
    inner class GuessLikeAdapter : BaseAdapter() {
        var items: List<RecommendItemV2>? = null

        override fun getCount(): Int {
            // A null list shows no cells.
            return items?.size ?: 0
        }

        /**
         * The grid click handler uses the position, not getItem or getItemId, so these placeholder
         * returns are not read by this view.
         */
        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val data = items!![position]
            // Inflates a new view on every call and ignores convertView, which is why the
            // ViewHolder lint warning is suppressed.
            val view = View.inflate(parent.context, R.layout.sign_guess_like_book_item, null)
            val ivBook = view.findViewById<ShapeableImageView>(R.id.iv_sign_book)
            val bookNumber = view.findViewById<TextView>(R.id.tv_sign_book)
            ImageUtil.loadImage(ivBook, data.pic_url)
            bookNumber.text = StringUtil.clean(data.display_book_name)
            val content = view.findViewById<View>(R.id.content)
            val lp = content.layoutParams as FrameLayout.LayoutParams
            // For example, position 3 gives 0 (START) and position 5 gives 2 (END); position 4
            // gives 1 and keeps the layout's own gravity.
            val row = position % 3
            if (row == 0) {
                lp.gravity = Gravity.START
                content.layoutParams = lp
            } else if (row == 2) {
                lp.gravity = Gravity.END
                content.layoutParams = lp
            }
            return view
        }
    }

    /**
     * Ends the second line of the text with the "also like" text, cutting the line if needed
     * @param view: TextView
     */
    private fun appendSuffixToText(view: TextView) {
        // Does nothing until the view has a width and its text wraps to at least two lines.
        if (isTwoLinesLaidOut(view)) {
            val lastWord = resources.getString(R.string.also_like)

            val layout = view.layout
            val stringBuilder = StringBuilder()
            // The first laid-out line is kept as it is.
            val firstLineSubSequence = view.text.subSequence(
                layout.getLineStart(0), layout
                    .getLineEnd(0)
            )
            stringBuilder.append(firstLineSubSequence)

            if (layout.lineCount >= 2) {
                // If the second line is no longer than the suffix, it is dropped and replaced by
                // the suffix. Otherwise it is cut by the suffix length plus one: with a 20-char
                // line and a 4-char suffix, 15 chars are kept before the suffix. Any third or
                // later line is discarded.
                if (layout.getLineEnd(1) - layout.getLineStart(1) <= lastWord.length) {
                    //Not reach limit
                    stringBuilder.append(lastWord)
                } else {
                    stringBuilder.append(
                        view.text.subSequence(
                            layout.getLineStart(1), layout
                                .getLineEnd(1) - lastWord.length - 1
                        )
                    )
                    stringBuilder.append(lastWord)
                }
            }
            // The result is set as a plain String, so any spans in the original text are lost.
            view.text = stringBuilder.toString()
        }
    }

    private fun isTwoLinesLaidOut(view: TextView): Boolean {
        return view.width > 0 && view.layout.lineCount >= 2
    }

}
