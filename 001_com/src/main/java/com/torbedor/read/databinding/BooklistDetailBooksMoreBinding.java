/*
 * Binds R.layout.booklist_detail_books_more, a screen made of a list and a title bar, exposing
 * both as typed fields. inflate builds the view unattached, optionally adds it to a parent, and
 * calls bind. bind resolves the two children or throws NullPointerException naming the first
 * missing id.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class BooklistDetailBooksMoreBinding implements ViewBinding {
    @NonNull
    public final ListView bookList;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ZYTitleBar titleBar;

    public BooklistDetailBooksMoreBinding(@NonNull LinearLayout rootView, @NonNull ListView bookList, @NonNull ZYTitleBar titleBar) {
        this.rootView = rootView;
        this.bookList = bookList;
        this.titleBar = titleBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BooklistDetailBooksMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistDetailBooksMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the view, so bind gets this layout's LinearLayout root
        // rather than the parent.
        View root = inflater.inflate(R.layout.booklist_detail_books_more, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true with a null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistDetailBooksMoreBinding bind(@NonNull View rootView) {
        String missingId;
        // The lookup ids match those used by BooklistCommentDetailBinding, but here the root is
        // cast to LinearLayout rather than FrameLayout. Passing a view inflated from the other
        // layout therefore throws ClassCastException.
        ListView listView = (ListView) rootView.findViewById(R.id.booklist_lv);
        if (listView == null) {
            missingId = "booklistLv";
        } else {
            ZYTitleBar titleBarView = (ZYTitleBar) rootView.findViewById(R.id.public_title);
            if (titleBarView != null) {
                // The field bookList holds the view found under booklist_lv.
                return new BooklistDetailBooksMoreBinding((LinearLayout) rootView, listView, titleBarView);
            }
            missingId = "publicTitle";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
