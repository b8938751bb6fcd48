/*
 * Binds the store_item_title_bar_common layout, with a LinearLayout root, to an inner bar
 * container, its label, and a "more" text and image. The inflate overloads inflate then delegate
 * to bind. StoreItemSingleBookHorizonRowBinding also calls bind directly on an included copy of
 * this layout. bind checks the four children in order and throws a NullPointerException naming the
 * first one missing. It then casts the root, so a root that is not a LinearLayout fails with
 * ClassCastException.
 */
package com.torbedor.read.databinding;

import com.torbedor.read.R;

public final class StoreItemTitleBarCommonBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout rootView;

    /**
     * A separate LinearLayout found by ll_store_item_bar, distinct from rootView even though both
     * have the same type.
     */
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout bar;

    @androidx.annotation.NonNull
    public final android.widget.TextView barText;

    /**
     * More button
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView more;

    @androidx.annotation.NonNull
    public final android.widget.ImageView moreImg;

    /**
     * Takes the views as given; only bind confirms they exist under rootView.
     */
    public StoreItemTitleBarCommonBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull android.widget.LinearLayout bar,
            @androidx.annotation.NonNull android.widget.TextView barText,
            @androidx.annotation.NonNull android.widget.TextView more,
            @androidx.annotation.NonNull android.widget.ImageView moreImg) {
        this.rootView = rootView;
        this.bar = bar;
        this.barText = barText;
        this.more = more;
        this.moreImg = moreImg;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static StoreItemTitleBarCommonBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static StoreItemTitleBarCommonBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // The parent supplies LayoutParams but attachment is left to the flag check that follows.
        android.view.View root = inflater.inflate(R.layout.store_item_title_bar_common, parent, false);
        // parent must be non-null when this flag is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static StoreItemTitleBarCommonBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        int id;
        String missingId;
        // The first absent view sets missingId and leaves the block; the return is reached only
        // when all four lookups succeed.
        missingId: {
            id = R.id.ll_store_item_bar;
            android.widget.LinearLayout bar = rootView.findViewById(id);
            if (bar == null) {
                missingId = "llStoreItemBar";
                break missingId;
            }

            id = R.id.tv_store_item_bar;
            android.widget.TextView barText = rootView.findViewById(id);
            if (barText == null) {
                missingId = "tvStoreItemBar";
                break missingId;
            }

            id = R.id.tv_store_item_more;
            android.widget.TextView more = rootView.findViewById(id);
            if (more == null) {
                missingId = "tvStoreItemMore";
                break missingId;
            }

            id = R.id.tv_store_item_more_img;
            android.widget.ImageView moreImg = rootView.findViewById(id);
            if (moreImg == null) {
                missingId = "tvStoreItemMoreImg";
                break missingId;
            }

            // rootView must be a LinearLayout, including when this is called on an included title
            // bar from another binding.
            return new StoreItemTitleBarCommonBinding((android.widget.LinearLayout) rootView, bar,
                    barText, more, moreImg);
        }
        // Example: if tv_store_item_more_img were missing, bar, barText and more resolve, then the
        // message reads "Missing required view with ID: tvStoreItemMoreImg".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
