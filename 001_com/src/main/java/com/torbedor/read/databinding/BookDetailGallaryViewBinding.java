/*
 * Wraps the inflated book_detail_gallary_view layout so callers can reach its ZYViewPager and
 * PagerTextView through final fields instead of repeated lookups. Both inflate overloads load the
 * layout and pass the root to bind. bind finds each child by id and builds the instance. A view
 * inflated elsewhere can be passed to bind directly.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.bookshelf.ui.bookDetail.PagerTextView;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

public final class BookDetailGallaryViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final PagerTextView pagerTextView;

    @NonNull
    public final ZYViewPager viewPager;

    /**
     * Takes viewPager before pagerTextView, the reverse of the field declaration order, and bind
     * passes them in this order.
     */
    public BookDetailGallaryViewBinding(@NonNull LinearLayout rootView, @NonNull ZYViewPager viewPager,
                                        @NonNull PagerTextView pagerTextView) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.pagerTextView = pagerTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BookDetailGallaryViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookDetailGallaryViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // The inflater gets the parent but attachToParent false, so it builds layout params from
        // the parent without adding the view; the addView below does that, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.book_detail_gallary_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookDetailGallaryViewBinding bind(@NonNull View rootView) {
        // Each failed lookup records the name of the missing view and leaves the block.
        int id;
        String missingId;
        missingId: {
            id = R.id.book_detail_view_pager;
            ZYViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                missingId = "bookDetailViewPager";
                break missingId;
            }

            id = R.id.pagerTextView;
            PagerTextView pagerTextView = rootView.findViewById(id);
            if (pagerTextView == null) {
                missingId = "pagerTextView";
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; a root of another type
            // throws ClassCastException here.
            return new BookDetailGallaryViewBinding((LinearLayout) rootView, viewPager, pagerTextView);
        }
        // Only a break reaches this line, so the message names the first missing child. For
        // example, if the pager lookup fails it reads "Missing required view with ID:
        // bookDetailViewPager", even when the text view is also absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
