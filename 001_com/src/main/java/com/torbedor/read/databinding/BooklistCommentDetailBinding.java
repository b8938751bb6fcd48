/*
 * Wraps the view tree of R.layout.booklist_comment_detail and exposes its list, title bar and
 * replenish container as typed final fields. Both inflate overloads inflate the layout without
 * attaching it, optionally add the root to a parent, and then pass it to bind. bind looks up each
 * child by id and either builds the binding or throws. An instance only holds references to views
 * that already exist and keeps no other state.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.online.ui.booklist.detail.ViewReplenishContainer;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class BooklistCommentDetailBinding implements ViewBinding {
    @NonNull
    public final ListView commentList;
    @NonNull
    public final ViewReplenishContainer replenishContainer;
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final ZYTitleBar titleBar;

    /**
     * Arguments are stored exactly as passed. The parameter order (list, title bar, container)
     * differs from the field declaration order, so any caller other than bind must follow this
     * signature.
     */
    public BooklistCommentDetailBinding(@NonNull FrameLayout rootView, @NonNull ListView commentList, @NonNull ZYTitleBar titleBar, @NonNull ViewReplenishContainer replenishContainer) {
        this.rootView = rootView;
        this.commentList = commentList;
        this.titleBar = titleBar;
        this.replenishContainer = replenishContainer;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BooklistCommentDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistCommentDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching, so the returned view is the layout's
        // own root rather than the parent. A non-null parent only supplies layout params here;
        // attaching is done separately below.
        View root = inflater.inflate(R.layout.booklist_comment_detail, parent, false);
        if (attachToParent) {
            // When attachToParent is true and parent is null, this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistCommentDetailBinding bind(@NonNull View rootView) {
        String missingId;
        // Lookups run in a fixed order and stop at the first miss. If both booklist_lv and
        // public_title are absent, the message names only booklistLv.
        ListView listView = (ListView) rootView.findViewById(R.id.booklist_lv);
        if (listView == null) {
            missingId = "booklistLv";
        } else {
            ZYTitleBar titleBarView = (ZYTitleBar) rootView.findViewById(R.id.public_title);
            if (titleBarView == null) {
                missingId = "publicTitle";
            } else {
                ViewReplenishContainer viewReplenishContainer = (ViewReplenishContainer) rootView.findViewById(R.id.replenish_container_ll);
                if (viewReplenishContainer != null) {
                    // The root cast throws ClassCastException when bind receives a view that is
                    // not a FrameLayout.
                    return new BooklistCommentDetailBinding((FrameLayout) rootView, listView, titleBarView, viewReplenishContainer);
                }
                missingId = "replenishContainerLl";
            }
        }
        // The message uses the camel-case id name, for example "booklistLv" for
        // R.id.booklist_lv, not the resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
