/*
 * Supplies ViewPager2 with one BookDetailItemFragment per cover. Each page gets the parent
 * fragment, the shared view model, the header pager and arguments holding the cover's book id and
 * the view model's info values. The covers list sets the page count. The fragments list holds the
 * fragment last created at each position.
 */
package com.torbedor.read.kt.bookdetail.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.read.R
import com.torbedor.read.kt.bookdetail.fragment.BookDetailFragmentV2
import com.torbedor.read.kt.bookdetail.fragment.BookDetailItemFragment
import com.torbedor.read.kt.model.BookCover
import java.util.ArrayList

class BookDetailVPFragmentAdapter(val fragment: BookDetailFragmentV2) : FragmentStateAdapter(fragment) {

    /**
     * A slot stays null until the pager has built the page at that position.
     */
    var fragments: MutableList<BookDetailItemFragment?> = ArrayList()

    var covers: MutableList<BookCover> = ArrayList()

    /**
     * Runs each time the pager builds a page. The list of fragments is indexed by position, so a
     * rebuilt page replaces the fragment the pager dropped there.
     */
    override fun createFragment(position: Int): Fragment {
        val itemFragment = BookDetailItemFragment()
        itemFragment.attachParentFragment(fragment)
        itemFragment.attachViewModel(fragment.viewModel)
        // findCachedView must return a ViewPager2 for vp_header, or this cast throws.
        itemFragment.attachHeaderPager(fragment.findCachedView(R.id.vp_header) as ViewPager2)
        val bundle = Bundle()
        bundle.putString("bookId", covers[position].book_id)
        bundle.putString("infoId", fragment.viewModel.infoId())
        bundle.putString("infoType", fragment.viewModel.infoType())
        bundle.putBoolean("from_detail_in_read", fragment.isFromDetailInRead)
        itemFragment.arguments = bundle
        // Pads with nulls so the indexed assignment cannot go out of range. If size is 1 and
        // position is 3, three nulls are added, which makes the size 4.
        while (fragments.size <= position) fragments.add(null)
        fragments[position] = itemFragment
        return itemFragment
    }

    override fun getItemCount(): Int {
        return covers.size
    }

    fun addCovers(list: List<BookCover>?) {
        list?.let {
            // Appends covers, so the existing pages keep their positions. Any exception thrown by
            // the notify call is swallowed.
            covers.addAll(it)
            try {
                notifyDataSetChanged()
            } catch (e: Exception) {
            }
        }
    }
}
