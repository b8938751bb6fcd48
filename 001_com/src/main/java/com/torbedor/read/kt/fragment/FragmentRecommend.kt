/*
 * Shows the end-of-book page, which presents one recommended book at a time from the view model's
 * item list. onViewCreated reads the fragment arguments into the view model and observes
 * loadRecommend. A non-null result binds item 0 through showItem and sends exposure events. Each
 * showItem call rebinds every view and click listener for one item, so the captured index drives
 * the "change" cycle. The add-to-shelf click stores pendingBookId, and handleMessage later
 * compares it with the id carried by message 222 to switch the add button to its added state.
 */
package com.torbedor.read.kt.fragment

import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import app.bookopen.BookOpener
import com.google.android.material.button.MaterialButton
import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase
import com.torbedor.iReader.nativeBookStore.fragment.DetailCommentFragment
import com.torbedor.iReader.ui.extension.view.ZYTitleBar
import com.torbedor.read.R
import com.torbedor.read.kt.statistic.model.FromPageParam
import com.torbedor.read.kt.viewmodel.RecommendViewModel
import kf.SensorsStats
import nb.ImageUtil
import org.json.JSONArray

/**
 * 阅读末页推荐页
 */
class FragmentRecommend : BookStoreFragmentBase() {

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: RecommendViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container; the view returned by attachGesture is what the fragment displays.
        rootView = inflater.inflate(R.layout.fragment_recommend, null)
        return attachGesture(rootView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Turns gestures off for this fragment and back on for the host, whose cast requires it to
        // be a FragmentActivityBase.
        setUseGuesture(false)
        (activity as FragmentActivityBase).setGuestureEnable(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept hidden until showItem binds a first item and makes it visible.
        requireView().findViewById<ConstraintLayout>(R.id.cl_recommend_content).visibility =
            View.GONE

        // Hidden again inside the loadRecommend observer on every emission, including a null body.
        APP.showDefaultProgressDialog()
        // The provider returns the fragment-scoped instance of this class, which outlives
        // configuration changes.
        mViewModel = ViewModelProvider(this).get(RecommendViewModel()::class.java)
        arguments?.let {
            // A missing "topicId" becomes an empty channel.
            mViewModel.channel = it.getString("topicId") ?: ""
            // Also selects the tv_status text below, which is why this assignment must run first.
            mViewModel.isShowRecommend = it.getBoolean("isComplete", false)

            // Bound to viewLifecycleOwner, so updates stop once the view is destroyed.
            mViewModel.loadRecommend().observe(viewLifecycleOwner) { body ->

                APP.hideProgressDialog()

                // A null body leaves the content container hidden and sends no events.
                body ?: return@observe
                // showItem returns at once for an empty list, leaving the content hidden.
                showItem(0)

                // Sent for the finished book on any non-null body, even when there are no
                // recommendations.
                SensorsStats.INSTANCE.track(
                    "book_last_expose",
                    "book_id", mViewModel.bookId, "book_name", mViewModel.bookName
                )

                val items = mViewModel.items
                if (!items.isNullOrEmpty()) {

                    // Ids are sent as a JSON array, e.g. items "101" and "205" give ["101","205"].
                    SensorsStats.INSTANCE.track(
                        "interested_book_expose",
                        "book_id", mViewModel.bookId,
                        "book_name", mViewModel.bookName,
                        "interested_book_list", JSONArray(items.map { item -> item.book_id })
                    )

                }

            }
        }

        requireView().findViewById<ZYTitleBar>(R.id.mZYTitleBar).adjustForStatusBar()
        requireView().findViewById<ZYTitleBar>(R.id.mZYTitleBar)
            .setOnClickListener {
                // Tapping the title bar scrolls the content back to the top.
                requireView().findViewById<NestedScrollView>(R.id.sv_container).scrollTo(0, 0)
            }

        requireView().findViewById<TextView>(R.id.tv_status)
            .setText(if (mViewModel.isShowRecommend) R.string.the_end else R.string.novel_unfinished_desc)

        requireView().findViewById<TextView>(R.id.tv_comment)
            .setOnClickListener {
                // Opens comments for the finished book, not for the recommended one.
                DetailCommentFragment.open(mViewModel.bookId, false)
            }

        BEvent.firebaseScreenEvent("read_lastpage")
    }

    /**
     * Expects index in 0 until items.size; it is called only with 0 and with (index + 1) % size.
     */
    private fun showItem(index: Int) {

        val items = mViewModel.items
        if (items.isNullOrEmpty()) return
        // Hidden while the item is rebound; it is shown again near the end of this method.
        requireView().findViewById<MaterialButton>(R.id.btn_read).visibility = View.GONE


        val items1 = mViewModel.items
        if (items1.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_recommend_content).visibility =
                View.GONE
            return
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_recommend_content).visibility =
                View.VISIBLE
        }

        // With three items, the indexes visited are 0, 1, 2, 0, and so on.
        val item = items1[index]

        requireView().findViewById<TextView>(R.id.tv_change)
            .setOnClickListener {
                // The event logs the item being left, because item is captured from this call, not
                // from the next one.
                showItem((index + 1) % items1.size)
                BEvent.firebaseEvent("last_page_click", "try_another", item.book_id, item.book_name)
            }

        // The panel appears only for an unclaimed coupon, so once a claim succeeds, showing that
        // item again hides the panel.
        if (item.has_coupon == 1 && !item.is_draw) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_discount_coupon).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_discount).text =
                getString(R.string.coupon_discount, item.coupon_discount)
            requireView().findViewById<TextView>(R.id.tv_date).text =
                getString(R.string.validity_period, item.coupon_day)
            // is_draw is always false in this branch, so the button starts as an enabled "claim
            // now".
            updateClaimButton(item.is_draw)
            requireView().findViewById<TextView>(R.id.tv_claim)
                .setOnClickListener {
                    // Each click registers a new observer; the result is written to item.is_draw
                    // so that later rebinds see it.
                    mViewModel.checkBookOwned(item.coupon_key).observe(viewLifecycleOwner) { success ->
                        item.is_draw = success
                        updateClaimButton(success)
                        APP.showToast(if (success) R.string.claim_success else R.string.claim_failed)
                    }
                    BEvent.firebaseEvent("last_page_click", "claim_coupon", item.book_id, item.book_name)
                }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_discount_coupon).visibility =
                View.GONE
        }


        ImageUtil.load(
            requireView().findViewById<ImageView>(R.id.iv_cover),
            item.pic_url,
            R.drawable.store_item_book_default_cover
        )
        requireView().findViewById<TextView>(R.id.tv_book_name).text = item.book_name
        // The score is halved for the bar, e.g. a score of 8 shows as 4 stars.
        requireView().findViewById<AppCompatRatingBar>(R.id.rb_book).rating = item.score / 2.0f
        requireView().findViewById<TextView>(R.id.tv_chapter_count).text =
            getString(R.string.chapter_count, item.chapter_count)
        // Only the exact value "Y" counts as finished; the " | " prefix separates it from the
        // chapter count.
        if (item.complete_state == "Y") {
            requireView().findViewById<TextView>(R.id.tv_book_status).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_book_status).text =
                " | " + getString(R.string.book_status_finished)
        } else {
            requireView().findViewById<TextView>(R.id.tv_book_status).visibility = View.GONE
        }
        // book_id must parse as an Int, or toInt throws NumberFormatException.
        if (DBAdapter.getInstance().queryBookIDIsExist(item.book_id.toInt())) {
            requireView().findViewById<MaterialButton>(R.id.btn_add)
                .text = getString(R.string.book_detail_have_added_bookshelf)
            requireView().findViewById<MaterialButton>(R.id.btn_add)
                .isEnabled = false
        } else {
            requireView().findViewById<MaterialButton>(R.id.btn_add)
                .text = getString(R.string.booklist_detail_add_bookshelf)
            requireView().findViewById<MaterialButton>(R.id.btn_add)
                .isEnabled = true
            requireView().findViewById<MaterialButton>(R.id.btn_add)
                .setOnClickListener {
                    // Stored before the add call so that handleMessage can match the later
                    // confirmation.
                    mViewModel.pendingBookId = item.book_id
                    BookOpener.getInstance()
                        .addToBookshelf(item.book_id, item.book_full_name, item.book_type, 0, "")
                    BEvent.firebaseEvent("last_page_click", "add_bookshelf", item.book_id, item.book_name)
                }
        }

        // Cached text is shown as stored; loaded text has its line breaks doubled, e.g. "a\nb"
        // becomes "a\n\nb".
        if (mViewModel.bookCache.containsKey(item.book_id)) {
            requireView().findViewById<TextView>(R.id.tv_content)
                .text = mViewModel.bookCache[item.book_id]
        } else {
            mViewModel.loadAuthor(item.book_id).observe(viewLifecycleOwner) {
                requireView().findViewById<TextView>(R.id.tv_content)
                    .text = it?.replace("\n", "\n\n")
            }
        }


        requireView().findViewById<MaterialButton>(R.id.btn_read).visibility = View.VISIBLE
        // The label depends on the item's book format as reported by isEbk3Book.
        requireView().findViewById<MaterialButton>(R.id.btn_read).text =
            getString(if (item.isEbk3Book()) R.string.btn_continue_read else R.string.book_detail_read_now)

        requireView().findViewById<MaterialButton>(R.id.btn_read)
            .setOnClickListener {
                // The event records the finished book as the source and the recommended id as the
                // target.
                BEvent.iEvent("click", mViewModel.bookId, mapOf("type" to "last_chapter_read", "bookId" to item.book_id))
                // FromPageParam carries the finished book's id, so the open is attributed to this
                // page.
                BookOpener.getInstance().openBook(
                    item.book_id,
                    item.book_full_name,
                    item.book_type,
                    0,
                    FromPageParam("none", "none", mViewModel.bookId)
                )
                BEvent.firebaseEvent("last_page_click", "continue_reading", item.book_id, item.book_name)
            }


    }

    /**
     * A claimed coupon disables the button, so it cannot be claimed twice from the same view.
     */
    private fun updateClaimButton(claimed: Boolean) {
        if (claimed) {
            requireView().findViewById<TextView>(R.id.tv_claim).text = getString(R.string.claimed)
            requireView().findViewById<TextView>(R.id.tv_claim).isEnabled = false
        } else {
            requireView().findViewById<TextView>(R.id.tv_claim).text = getString(R.string.claim_now)
            requireView().findViewById<TextView>(R.id.tv_claim).isEnabled = true
        }
    }

    override fun handleMessage(msg: Message?) {

        // A null message falls to the else branch.
        when (msg?.what) {

            222 -> {
                // Returns without touching the views if the fragment is unavailable.
                if (isUnavailable()) return
                val bookId = msg.obj.toString()
                // A blank id cannot match a pending book, so it is ignored.
                if (bookId.isBlank()) return

                // Only the most recently clicked add is matched, because each click overwrites
                // pendingBookId.
                if (mViewModel.pendingBookId == bookId) {
                    requireView().findViewById<MaterialButton>(R.id.btn_add)
                        .setText(R.string.book_detail_have_added_bookshelf)
                    requireView().findViewById<MaterialButton>(R.id.btn_add)
                        .isEnabled = false
                }
            }

            else -> {
                // Every other message code goes to the base class.
                super.handleMessage(msg)
            }

        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Back finishes the whole host activity rather than popping this fragment, and
            // returning true consumes the key.
            KeyEvent.KEYCODE_BACK -> {
                activity?.finish()
                true
            }

            else -> {
                // Other keys keep the base class behaviour.
                super.onKeyDown(keyCode, event)
            }
        }

    }

    override fun getPageName(): String {
        // A fixed name identifies this page to the base class.
        return "FragmentRecommend"
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
