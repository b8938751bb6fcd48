/*
 * A full-screen popup, built from a sign request and a recommended-book body, that lets the user
 * swipe through recommended books and open one in trial reading. Construction inflates the layout,
 * fills the sign label and sets up a ViewPager2. The pager's padding and data are applied only
 * after the top layout's first global layout pass, once its width is known. Each page selection
 * refreshes the name, popularity and description text and logs events through postBindItem.
 * Tapping the centred page or the bottom button runs confirmSelection, which opens the book and
 * dismisses. The dismiss listener logs a close event unless a selection was confirmed, then
 * notifies the optional DismissCallback.
 */
package com.torbedor.iReader.rewards.recommandbooksheet

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.util.ClickGuard
import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow
import com.torbedor.read.R
import com.torbedor.read.databinding.DialogSignRecBookSheetBinding
import com.torbedor.read.kt.model.RecBookSheetBody
import com.torbedor.read.kt.model.SignReq
import com.torbedor.read.kt.statistic.model.ClickSignSuggestBookEventModel
import com.torbedor.read.kt.statistic.model.ClickSignSuggestBookItemEventModel
import com.torbedor.read.kt.statistic.model.ShowSignSuggestBookEventModel
import com.torbedor.read.kt.statistic.model.ShowSignSuggestBookItemEventModel
import com.torbedor.read.kt.transformer.ScaleInTransformerCenter
import app.launch.toPixel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import router.DeepLinkRouter
import signread.SignReadTracker
import app.shake2.SpanTextHelper
import app.util2.StringUtil
import pg.EventTracker
import mg.StoreBaseRepository

class DialogSignRecBookSheet(
    var mContext: Context, private val signReq: SignReq,
    var mRecBookSheetBody: RecBookSheetBody
) : BasePopupWindow() {
    /**
     * Null until setupViewPager runs from init; postBindItem dereferences it with !!, so it relies
     * on that order.
     */
    private var adapter: RecBookSheetAdapter? = null
    /**
     * Assigned first thing in setupView; any code that reads it earlier throws.
     */
    private lateinit var binding: DialogSignRecBookSheetBinding
    // The first page selection comes from the initial layout, not from the user
    private var skipFirstItemClick = true

    /**
     * Fields declared below this block are initialised after setupView returns, so setupView only
     * registers lambdas that read mDismissListener and confirmed later and never assigns them.
     */
    init {
        setupView()
    }

    @Deprecated("废弃")
    private fun loadRecBook() {
        // Appends the fetched books and button text to the existing adapter; a failure is only
        // logged and leaves the sheet unchanged.
        StoreBaseRepository().service.getRecBookSheet().enqueue(object : Callback<Result<RecBookSheetBody>> {
            override fun onResponse(
                call: Call<Result<RecBookSheetBody>>,
                response: Response<Result<RecBookSheetBody>>
            ) {
                response.body()?.body?.let {
                    it.book_recommend_get?.let { list -> adapter?.addItems(list) }
                    it.btnDesc?.let { desc -> binding.sheetButtonDesc.text = desc.btnDesc ?: "" }
                }
            }

            override fun onFailure(call: Call<Result<RecBookSheetBody>>, t: Throwable) {
                LOG.e(t.message ?: "")
            }
        })
    }

    private fun setupViewPager() {
        adapter = RecBookSheetAdapter(mContext, 0)
        binding.viewPager.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            setPageTransformer(createPageTransformer(this))
            // Stops ViewPager2 from saving and restoring its own state, so a rebuilt view does not
            // bring back an old page position.
            isSaveEnabled = false
            adapter = this@DialogSignRecBookSheet.adapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Also fires for the initial selection made while laying out, which is why
                // postBindItem checks skipFirstItemClick.
                override fun onPageSelected(position: Int) {
                    postBindItem(position)
                }
            })
        }

        adapter?.onItemClickListener = object : RecBookSheetAdapter.OnItemClickListener {
            override fun onItemClick(holder: BaseRVHolder, position: Int) {
                binding.viewPager.run {
                    // A tap on a side page only scrolls it to the centre; a tap on the page
                    // already centred confirms it.
                    if (currentItem != position) {
                        setCurrentItem(position)
                    } else {
                        confirmSelection()
                    }
                }
            }
        }
    }

    private fun setupView() {
        val inflater = LayoutInflater.from(mContext)
        binding = DialogSignRecBookSheetBinding.inflate(inflater, null, false)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        contentView = binding.root
        isFocusable = true
        isOutsideTouchable = true
        isClippingEnabled = false
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
        // Dismiss when the touch lands outside the sheet
        binding.contentLayout.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN &&
                (event.y < binding.topLayout.top || event.y > binding.bottomLayout.bottom ||
                        event.x < binding.topLayout.left || event.x > binding.topLayout.right)
            ) {
                // Returning true consumes the down event, so nothing beneath the sheet receives
                // it.
                dismiss()
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }
        binding.imageClose.setOnClickListener {
            // Repeated taps within ClickGuard's window are ignored, so the popup is not dismissed
            // twice.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            dismiss()
        }

        binding.bottomLayout.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            confirmSelection()
        }
        binding.headerTitle.text = APP.getString(R.string.book_sheet_dialog_title)
        SpanTextHelper.boldText(binding.headerTitle)
        binding.signLabel.visibility = View.VISIBLE
        // surplusDays 3 picks the "other" string with days and multiple, 1 the "one" string, 0 the
        // "zero" string; a negative value hides the label and leaves its text empty.
        binding.signLabel.text = if (signReq.surplusDays > 1) {
            String.format(
                APP.getString(R.string.welfare_sign_complete_label_other),
                signReq.surplusDays,
                signReq.multiple
            )
        } else if (signReq.surplusDays == 1) {
            String.format(
                APP.getString(R.string.welfare_sign_complete_label_one),
                signReq.multiple
            )
        } else if (signReq.surplusDays == 0) {
            String.format(
                APP.getString(R.string.welfare_sign_complete_label_zero),
                signReq.multiple
            )
        } else {
            binding.signLabel.visibility = View.GONE
            ""
        }

        // Must run after binding is inflated, because the pager and its transformer read views
        // from it.
        setupViewPager()
        // Every dismiss path runs this listener, so the close event is tracked only when
        // confirmSelection did not set confirmed first, and the callback fires once per close.
        setOnDismissListener {
            if (!confirmed) {
                trackCloseClicked()
            }
            mDismissListener?.onDismiss()
        }
    }

    /**
     * Declared after init, so its null initialiser runs after setupView; that is harmless because
     * nothing assigns it during setupView.
     */
    private var mDismissListener: DismissCallback? = null

    fun show(parent: View?) {
        showAtLocation(parent, Gravity.CENTER, 0, 0)
        EventTracker.trackEvent(ShowSignSuggestBookEventModel())
    }

    interface DismissCallback {
        fun onDismiss()
    }

    fun setDismissListener(listener: DismissCallback?) {
        mDismissListener = listener
    }

    fun confirmSelection() {

        val itemCount = adapter?.itemCount ?: 0
        // Before bindData has run, or when the body had no books, the adapter is empty and a
        // confirm does nothing, so the popup stays open.
        if (itemCount <= 0) {
            return
        }
        val item = adapter?.getItem(binding.viewPager.currentItem) ?: return
        openTrialRead(item.bookId)

        EventTracker.trackEvent(
            ClickSignSuggestBookEventModel(
                "sure",
                binding.viewPager.currentItem,
                item.bookId.toString()
            )
        )
        // Set before dismiss so that the dismiss listener skips the close event for a confirmed
        // pick.
        confirmed = true
        dismiss()
    }

    private var confirmed = false

    private fun bindData() {
        // With no book list, the adapter stays empty, no page is ever bound and confirmSelection
        // stays a no-op.
        mRecBookSheetBody.book_recommend_get?.let {
            adapter?.addItems(it)
            binding.viewPager.adapter = adapter
        }
        mRecBookSheetBody.btnDesc?.let {
            binding.sheetButtonDesc.text = it.btnDesc ?: ""
        }

    }

    private fun createPageTransformer(viewPager2: ViewPager2): ViewPager2.PageTransformer {
        val compositePageTransformer =
            CompositePageTransformer()
        val pageMargin = 3.toPixel()

        val i = 0.8f
        // Only this one transformer is added to the composite.
        compositePageTransformer.addTransformer(ScaleInTransformerCenter(i))
        // ViewPager2 hosts its pages in a RecyclerView that is its first child; the padding below
        // is applied to that child.
        val recyclerView = viewPager2.getChildAt(0) as RecyclerView

        binding.topLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first callback so that padding and bindData run once, not on
                // every later layout pass.
                binding.topLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val singleInt = 90

                // Center a single page of fixed width inside the sheet
                val padding = (binding.topLayout.width - singleInt.toPixel()) / 2
                // If 90.toPixel() gave 270 and topLayout were 1080 wide, the padding would be 405
                // on each side; with clipToPadding off, neighbouring pages show inside that
                // padding.
                recyclerView.setPadding(padding, 0, padding, 0)
                recyclerView.clipToPadding = false
                // Data is bound only now, after the padding is set, so the pager is empty until
                // the first layout completes.
                bindData()
            }
        })
        return compositePageTransformer
    }

    fun openTrialRead(bookId: Int) {
        SignReadTracker.markTrialRead(true)
        val isHad = DBAdapter.getInstance().isBookOnShelf(bookId)
        DeepLinkRouter.openDeepLink(
            ("native://trialread?id=${bookId}&requestCode=220901" + (if (isHad) "" else "&chapterid=1")),
            "RecBookSheet"
        )

    }


    private fun postBindItem(pos: Int) {
        // Skips positions past the loaded items, so a selection event that arrives before the data
        // is bound is ignored.
        if (pos >= adapter!!.itemCount) return
        val item = adapter!!.getItem(pos)
        // The item is read now, but the views and events are updated on a later pass of the main
        // loop, after the current layout.
        binding.root.post {
            binding.let {
                it.recBookName.text = item.getBookNameNoQuotation()
                it.bookHot.text = String.format(
                    APP.getString(R.string.hot_num_read),StringUtil.formatCount( item.popularCountStr)
                )
                it.bookDesc.text = item.bookDescription
            }

            EventTracker.trackEvent(
                ShowSignSuggestBookItemEventModel(
                    item.getBookNameNoQuotation(),
                    pos, item.bookId.toString()
                )
            )

            // The first bound page logs only the show event; every later selection also logs an
            // item click.
            if (!skipFirstItemClick) {
                EventTracker.trackEvent(
                    ClickSignSuggestBookItemEventModel(
                        item.getBookNameNoQuotation(),
                        pos, item.bookId.toString()
                    )
                )
            } else {
                skipFirstItemClick = false
            }
        }
    }

    private fun trackCloseClicked() {
        EventTracker.trackEvent(
            ClickSignSuggestBookEventModel(
                "close",
                binding.viewPager.currentItem,
                "close"
            )
        )
    }
}
