/*
 * Supplies BookDetailFrameLayout pages to a ViewPager and forwards a tap on any page's location
 * box to one DismissListener. instantiateItem picks a holder by taking the position modulo the
 * list size, then either reloads a cached layout or builds and caches a new one. destroyItem only
 * detaches the view, so the cache keeps it for the next time that position is shown.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import shelfholder.BookHolder;

/**
 * Pages of book detail panels, looping over the BookHolders without end. Each position's panel is
 * cached and reused for as long as the adapter lives.
 */
public class BookDetailPagerAdapter extends PagerAdapter {

    public Context context;
    public ArrayList<BookHolder> items;
    /**
     * Keyed by raw pager position, not item index, so the same book shown at positions 1 and 1 +
     * size gets two separate layouts.
     */
    public HashMap<Integer, BookDetailFrameLayout> layoutCache;
    public DismissListener dismissListener;

    public interface DismissListener {
        public void onDismiss();
    }

    /**
     * The listener reads dismissListener at tap time, so a listener set after pages were created
     * still applies.
     */
    public BookDetailFrameLayout.ClickListener itemClickListener = new BookDetailFrameLayout.ClickListener() {

        @Override
        public void onClick() {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    };

    public BookDetailPagerAdapter(Context context, ArrayList<BookHolder> items) {
        super();
        this.items = items;
        this.context = context;
        layoutCache = new HashMap<Integer, BookDetailFrameLayout>();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero pages.
        if (items == null || items.isEmpty())
            return 0;

        // Integer.MAX_VALUE makes the pager practically endless; instantiateItem wraps positions
        // back into the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so cached layouts are
        // reloaded with the current items.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 holders, position 7 shows holder 7 % 3 = 1.
        BookHolder entry = items.get(position % items.size());

        BookDetailFrameLayout view = null;
        if (layoutCache.containsKey(position)) {
            view = layoutCache.get(position);
            // A cached layout is reloaded because the holder at this index may have changed since
            // it was built.
            view.loadBook(entry.id);
        } else {
            view = new BookDetailFrameLayout(context, entry.id);
            layoutCache.put(position, view);
        }

        view.setClickListener(itemClickListener);
        // Re-adding a cached view is possible because destroyItem removed it from the container.
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }
}
