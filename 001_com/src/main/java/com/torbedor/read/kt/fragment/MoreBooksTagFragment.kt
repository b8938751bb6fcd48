/*
 * Shows books filtered by a tag, with a row of single-choice chips built from the tag list that
 * arrives with loaded books. onBooksLoaded passes the tags to buildChips on the UI thread, and
 * buildChips runs once per fragment instance, checking the first chip and filling chipsById.
 * Picking another chip goes through onChipChecked, which stores the id, scrolls the list to the
 * top and asks the presenter to reload page 1 with the chip text as keyword. A book click reads
 * the checked chip to record the tag and open the book detail.
 */
package com.torbedor.read.kt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.MoreListRecyclerAdapter
import com.torbedor.iReader.nativeBookStore.fragment.MoreListFragment
import com.torbedor.iReader.nativeBookStore.model.BookItemBean
import com.torbedor.read.R
import kf.SensorsStats
import nb.StoreNavigator
import router.BookRouter

class MoreBooksTagFragment : MoreListFragment(), MoreListRecyclerAdapter.ItemActionListener {

    companion object {
        const val TAG_INDEX_ARG_KEY = "ARGUMENTS_TAG_INDEX"
    }

    /**
     * Maps each generated chip view id back to its chip, so a checked id from the ChipGroup can be
     * turned into tag text; filled only in buildChips.
     */
    private val chipsById = mutableMapOf<Int, Chip>()
    /**
     * Id of the chip taken as selected; -1 means no chip has been selected yet.
     */
    private var checkedChipId = -1
    /**
     * Once true, later onBooksLoaded calls leave the existing chips alone.
     */
    private var chipsBuilt = false

    override fun getFragmentName(): String = MoreBooksTagFragment::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestKey = KEYWORD_ARG
        // The first keyword comes from the arguments, defaulting to an empty string when the key
        // is absent.
        arguments?.let { keyword = it.getString(KEYWORD_ARG, "") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fragment that already built its view returns that view instead of inflating again, so
        // only the first inflation is wrapped by attachGesture.
        val cachedView = rootView
        if (cachedView != null) {
            // Reuse the view built earlier; detach it from its old parent first
            (cachedView.parent as? ViewGroup)?.removeView(rootView)
            return rootView
        }
        rootView = inflater.inflate(R.layout.fragment_more_books_tag, container, false)
        return attachGesture(rootView!!)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        setupRecyclerView()
        SensorsStats.setSource("tag")
    }

    override fun showError() {
        super.showError()
        // Within this class, only buildChips makes the list visible again.
        view?.findViewById<RecyclerView?>(R.id.more_list_recyclerview)?.visibility = View.GONE
    }

    override fun onItemClick(fromView: View, position: Int) {
        // The item view's tag holds its BookItemBean, and the click is dropped when no chip is
        // checked or there is no adapter.
        val bean = fromView.tag as BookItemBean
        val chipGroup = view?.findViewById<ChipGroup?>(R.id.chip_group)
        val checkedChip = chipsById[chipGroup?.checkedChipId]
        val nonNullChip = checkedChip ?: return
        val listAdapter = adapter ?: return
        SensorsStats.recordTag("" + nonNullChip.text)
        // The lambda opens the book list page with the adapter's covers, the clicked book id, the
        // checked tag text and sectionName.
        BookRouter.navigator.openBookDetail(bean.bookName, bean.type, bean.bookId) {
            StoreNavigator.openBookListPage(listAdapter.toBookCovers(), bean.bookId, nonNullChip.text.toString(), "", sectionName)
        }
        trackBookClick(bean, "tag" as String?, position)
    }

    override fun onBooksLoaded(books: List<BookItemBean>?, tags: List<String?>?) {
        super.onBooksLoaded(books, tags)
        // buildChips touches views, so it is posted to the UI thread.
        APP.runOnUiThread({ buildChips(this, tags) })
    }

    fun buildChips(fragment: MoreBooksTagFragment, tags: List<String?>?) {
        // Skips when the fragment has no host, already has chips, or its activity is finishing or
        // it is detached.
        if (fragment.host == null || fragment.chipsBuilt) return
        if (fragment.activity?.isFinishing == true || fragment.isDetached) return
        val recyclerView = fragment.view?.findViewById<RecyclerView?>(R.id.more_list_recyclerview)
        if (recyclerView != null) {
            recyclerView.visibility = View.VISIBLE
        }
        // Set before the loop, so a null or empty tag list also counts as built.
        fragment.chipsBuilt = true
        fragment.view?.findViewById<com.google.android.material.chip.ChipGroup?>(R.id.chip_group)?.removeAllViews()
        tags?.forEachIndexed { index, tag ->
            val chipGroup = fragment.view?.findViewById<ChipGroup?>(R.id.chip_group)
            val inflate: View = fragment.getLayoutInflater().inflate(R.layout.more_book_tag_item, chipGroup, false)
            val chip = inflate as Chip
            chip.setText(tag)
            // A fresh id per chip lets the group's checked id be looked up in chipsById.
            chip.setId(View.generateViewId())
            // The first tag is preselected: tags ["A", "B"] leave A checked with checkedChipId set
            // to A's id.
            if (index == 0) {
                chip.isChecked = true
                fragment.checkedChipId = chip.id
            }
            fragment.chipsById[chip.id] = chip
            val chipGroup2 = fragment.view?.findViewById<ChipGroup?>(R.id.chip_group)
            if (chipGroup2 != null) {
                chipGroup2.addView(chip)
                chipGroup2.setOnCheckedChangeListener { group, checkedId ->
                    onChipChecked(fragment, chipGroup2, group, checkedId)
                }
            }
        }
        fragment.view?.findViewById<com.google.android.material.chip.ChipGroup?>(R.id.chip_group)?.let { firstChipGroup ->
            if (firstChipGroup.childCount > 0) {
                // If this fires the listener, checkedChipId already equals the id, so
                // onChipChecked returns without a reload.
                firstChipGroup.check(firstChipGroup.getChildAt(0).id)
            }
        }
    }

    /**
     * Turns a checked-id change into a reload: switching from chip 5 to chip 7 labelled "Romance"
     * stores 7, sets the keyword to "Romance" and loads page 1.
     */
    fun onChipChecked(fragment: MoreBooksTagFragment, chipGroup: ChipGroup, group: ChipGroup?, checkedId: Int) {
        if (fragment.checkedChipId != -1) {
            // Keep one chip always checked and ignore re-checking the current one
            if (checkedId == -1) {
                chipGroup.check(fragment.checkedChipId)
                return
            } else if (fragment.checkedChipId == checkedId) {
                return
            }
        }
        fragment.checkedChipId = checkedId
        val tag = fragment.chipsById[checkedId]?.text.toString()
        fragment.view?.findViewById<RecyclerView?>(R.id.more_list_recyclerview)?.scrollTo(0, 0)
        // Empty chip text leaves the keyword and the list unchanged.
        if (tag.length > 0) {
            fragment.presenter?.keyword = tag
            fragment.presenter.loadPage(1)
        }
    }
}
