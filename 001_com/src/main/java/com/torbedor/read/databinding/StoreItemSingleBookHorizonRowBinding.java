/*
 * Binds the store_item_single_book_horizon_row layout: a LinearLayout holding a ZYHorRecyclerView
 * and an included title bar. bind finds the recycler, then finds the title bar's root and hands it
 * to StoreItemTitleBarCommonBinding.bind. That nested bind's checks and cast therefore run as part
 * of this one. The result exposes the recycler directly and the title bar as its own binding
 * object.
 */
package com.torbedor.read.databinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.view.ZYHorRecyclerView;

public final class StoreItemSingleBookHorizonRowBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    public final ZYHorRecyclerView rowList;

    @androidx.annotation.NonNull
    public final com.torbedor.read.databinding.StoreItemTitleBarCommonBinding titleBar;

    /**
     * The titleBar argument is a full nested binding, not a raw view, so its children are
     * reachable as titleBar.barText, titleBar.more and so on.
     */
    public StoreItemSingleBookHorizonRowBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull ZYHorRecyclerView rowList,
            @androidx.annotation.NonNull com.torbedor.read.databinding.StoreItemTitleBarCommonBinding titleBar) {
        this.rootView = rootView;
        this.rowList = rowList;
        this.titleBar = titleBar;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static StoreItemSingleBookHorizonRowBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static StoreItemSingleBookHorizonRowBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(R.layout.store_item_single_book_horizon_row, parent,
                false);
        // attachToParent requires a non-null parent, since addView is called on it without a
        // check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static StoreItemSingleBookHorizonRowBinding bind(
            @androidx.annotation.NonNull android.view.View rootView) {
        int id;
        String missingId;
        missingId: {
            id = R.id.rv_store_item_single_row;
            ZYHorRecyclerView rowList = rootView.findViewById(id);
            if (rowList == null) {
                missingId = "rvStoreItemSingleRow";
                break missingId;
            }

            id = R.id.store_item_title_bar_common;
            // Found as a plain View because only the included root's ID matters here; its own
            // children are validated by the nested bind.
            android.view.View titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                missingId = "storeItemTitleBarCommon";
                break missingId;
            }
            // A failure inside the nested bind throws its own NullPointerException naming the
            // inner view, for example "tvStoreItemMore", rather than an ID of this layout.
            com.torbedor.read.databinding.StoreItemTitleBarCommonBinding binding_titleBar = com.torbedor.read.databinding.StoreItemTitleBarCommonBinding.bind(titleBar);

            return new StoreItemSingleBookHorizonRowBinding((android.widget.LinearLayout) rootView,
                    rowList, binding_titleBar);
        }
        // Example: if rv_store_item_single_row were absent, the title bar is never looked up and
        // the message ends with "rvStoreItemSingleRow".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
