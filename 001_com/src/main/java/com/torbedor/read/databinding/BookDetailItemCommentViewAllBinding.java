/*
 * Binds the book_detail_item_comment_view_all layout, a FrameLayout root with one TextView exposed
 * as viewAll. inflate loads the layout and hands it to bind, which needs only a single lookup.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookDetailItemCommentViewAllBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView viewAll;

    /**
     * The tv_view_all view passed in becomes the viewAll field.
     */
    public BookDetailItemCommentViewAllBinding(@NonNull FrameLayout rootView, @NonNull TextView tvViewAll) {
        this.rootView = rootView;
        this.viewAll = tvViewAll;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BookDetailItemCommentViewAllBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookDetailItemCommentViewAllBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent shapes the layout params only; the row is attached below, and only when
        // asked, so attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.book_detail_item_comment_view_all, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookDetailItemCommentViewAllBinding bind(@NonNull View rootView) {
        // With just one child to find, bind needs no labeled block and throws directly when the
        // lookup fails.
        int id = R.id.tv_view_all;
        TextView tvViewAll = rootView.findViewById(id);
        if (tvViewAll == null) {
            // The message reads "Missing required view with ID: tvViewAll".
            throw new NullPointerException("Missing required view with ID: ".concat("tvViewAll"));
        }
        // The root must be a FrameLayout, or the cast throws ClassCastException.
        return new BookDetailItemCommentViewAllBinding((FrameLayout) rootView, tvViewAll);
    }
}
