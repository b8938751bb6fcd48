/*
 * Binds booklist_comment, whose FrameLayout root holds a ListView, a ViewCenterDrawableTV, a title
 * bar and a ViewReplenishContainer. inflate builds the tree and calls bind, which finds the four
 * children by ID in order and throws NullPointerException naming the first missing one, so a
 * constructed binding has all four. Unlike most layouts bound here, the root is a FrameLayout, and
 * bind casts to that type.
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

import com.torbedor.iReader.online.ui.booklist.detail.ViewCenterDrawableTV;
import com.torbedor.iReader.online.ui.booklist.detail.ViewReplenishContainer;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class BooklistCommentBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    /**
     * From R.id.booklist_lv; defaultTextView below comes from R.id.comment_default_tv.
     */
    @NonNull
    public final ListView commentListView;

    @NonNull
    public final ViewCenterDrawableTV defaultTextView;

    /**
     * From R.id.public_title, the ID the channel bindings also use for their title bars.
     */
    @NonNull
    public final ZYTitleBar titleBar;

    /**
     * From R.id.replenish_container_ll.
     */
    @NonNull
    public final ViewReplenishContainer replenishContainer;

    public BooklistCommentBinding(@NonNull FrameLayout rootView, @NonNull ListView commentListView, @NonNull ViewCenterDrawableTV defaultTextView, @NonNull ZYTitleBar titleBar, @NonNull ViewReplenishContainer replenishContainer) {
        this.root = rootView;
        this.commentListView = commentListView;
        this.defaultTextView = defaultTextView;
        this.titleBar = titleBar;
        this.replenishContainer = replenishContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static BooklistCommentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root afterwards, so a non-null parent still supplies
        // LayoutParams, and attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.booklist_comment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistCommentBinding bind(@NonNull View rootView) {
        // Each missing view records its ID name and breaks out to the throw below.
        int id;
        String missingId;
        missingId:
        {
            id = R.id.booklist_lv;
            ListView commentListView = rootView.findViewById(id);
            if (commentListView == null) {
                missingId = "booklistLv";
                break missingId;
            }

            id = R.id.comment_default_tv;
            ViewCenterDrawableTV defaultTextView = rootView.findViewById(id);
            if (defaultTextView == null) {
                missingId = "commentDefaultTv";
                break missingId;
            }

            id = R.id.public_title;
            ZYTitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                missingId = "publicTitle";
                break missingId;
            }

            // Last check, reached only when the list, the default text and the title bar were all
            // found.
            id = R.id.replenish_container_ll;
            ViewReplenishContainer replenishContainer = rootView.findViewById(id);
            if (replenishContainer == null) {
                missingId = "replenishContainerLl";
                break missingId;
            }

            // A root of any type other than FrameLayout throws ClassCastException here.
            return new BooklistCommentBinding((FrameLayout) rootView, commentListView, defaultTextView,
                    titleBar, replenishContainer);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
