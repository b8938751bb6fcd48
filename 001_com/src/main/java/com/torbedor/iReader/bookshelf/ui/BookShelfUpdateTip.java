/*
 * Posted by BookShelfUpdateCheck to swap the loading view for a text giving the number of updated
 * books. It does nothing if the fragment's empty view is missing or has no parent. Otherwise it
 * stops and hides the loading view, then slides and fades the empty text in.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class BookShelfUpdateTip implements Runnable {
    public final BookShelfUpdateCheck owner;

    @Override
    public void run() {
        if (BookShelfFragment.getEmptyView(owner.fragment) == null || BookShelfFragment.getEmptyView(owner.fragment).getParent() == null) {
            return;
        }
        BookShelfFragment.getLoadingView(owner.fragment).clearAnimation();
        BookShelfFragment.getLoadingView(owner.fragment).setVisibility(View.GONE);
        BookShelfFragment.getEmptyText(owner.fragment).setVisibility(View.VISIBLE);
        // Passing false lets each child animation keep its own interpolator. Over 300 ms the text
        // moves from 60 dp right of its place to its place and fades from alpha 0 to 1.
        AnimationSet emptyTextAnimationSet = new AnimationSet(false);
        emptyTextAnimationSet.addAnimation(new TranslateAnimation(Util.dipToPixel(owner.fragment.getContext(), 60), 0, 0, 0));
        emptyTextAnimationSet.addAnimation(new AlphaAnimation(0, 1));
        emptyTextAnimationSet.setDuration(300);
        BookShelfFragment.getEmptyText(owner.fragment).startAnimation(emptyTextAnimationSet);
        // For a count of 3 the text is "3" followed by the count_book_update string. A count of
        // zero or less shows book_no_update instead.
        if (owner.count > 0) {
            BookShelfFragment.getEmptyText(owner.fragment).setText(owner.count + APP.getString(R.string.count_book_update));
        } else {
            BookShelfFragment.getEmptyText(owner.fragment).setText(APP.getString(R.string.book_no_update));
        }
    }

    public BookShelfUpdateTip(BookShelfUpdateCheck owner) {
        this.owner = owner;
    }
}
