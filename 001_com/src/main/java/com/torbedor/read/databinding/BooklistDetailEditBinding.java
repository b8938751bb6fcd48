/*
 * Binds the edit screen R.layout.booklist_detail_edit, exposing its ViewLoadMore list and title
 * bar. inflate builds the view unattached, optionally adds it to a parent, and calls bind. bind
 * finds both children by id, or throws NullPointerException naming the first one missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.online.ui.booklist.detail.ViewLoadMore;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class BooklistDetailEditBinding implements ViewBinding {
    @NonNull
    public final ViewLoadMore listView;
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final ZYTitleBar titleBar;

    public BooklistDetailEditBinding(@NonNull FrameLayout rootView, @NonNull ViewLoadMore listView, @NonNull ZYTitleBar titleBar) {
        this.rootView = rootView;
        this.listView = listView;
        this.titleBar = titleBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BooklistDetailEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistDetailEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach set to false, the inflater returns the layout's FrameLayout root itself,
        // which the cast in bind requires.
        View root = inflater.inflate(R.layout.booklist_detail_edit, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistDetailEditBinding bind(@NonNull View rootView) {
        String missingId;
        // A view under listView_lv that is not a ViewLoadMore throws ClassCastException here. If
        // listView_lv and public_title are both absent, only "listViewLv" is reported.
        ViewLoadMore viewLoadMore = (ViewLoadMore) rootView.findViewById(R.id.listView_lv);
        if (viewLoadMore == null) {
            missingId = "listViewLv";
        } else {
            ZYTitleBar titleBarView = (ZYTitleBar) rootView.findViewById(R.id.public_title);
            if (titleBarView != null) {
                // The root cast requires a FrameLayout, so a LinearLayout-rooted tree such as the
                // books-more screen cannot be bound here.
                return new BooklistDetailEditBinding((FrameLayout) rootView, viewLoadMore, titleBarView);
            }
            missingId = "publicTitle";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
