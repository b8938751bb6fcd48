/*
 * Binds the store_item_type_bar_layout layout, with a FrameLayout root, to a label and a "more"
 * text and image. It uses the same three child IDs as StoreItemTitleBarCommonBinding but has no
 * inner bar container. The inflate overloads inflate then delegate to bind. bind checks the
 * children in order and throws a NullPointerException naming the first missing one before casting
 * the root.
 */
package com.torbedor.read.databinding;

import com.torbedor.read.R;

public final class StoreItemTypeBarLayoutBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    public final android.widget.FrameLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.TextView barText;

    /**
     * seeMoreTextView
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView more;

    /**
     * seeMore ImageView
     */
    @androidx.annotation.NonNull
    public final android.widget.ImageView moreImg;

    /**
     * Stores the views directly without checking that they belong to rootView.
     */
    public StoreItemTypeBarLayoutBinding(@androidx.annotation.NonNull android.widget.FrameLayout rootView,
            @androidx.annotation.NonNull android.widget.TextView barText,
            @androidx.annotation.NonNull android.widget.TextView more,
            @androidx.annotation.NonNull android.widget.ImageView moreImg) {
        this.rootView = rootView;
        this.barText = barText;
        this.more = more;
        this.moreImg = moreImg;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static StoreItemTypeBarLayoutBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static StoreItemTypeBarLayoutBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent for LayoutParams only; attaching happens below if
        // requested.
        android.view.View root = inflater.inflate(R.layout.store_item_type_bar_layout, parent, false);
        // A true flag needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static StoreItemTypeBarLayoutBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        int id;
        String missingId;
        // The labeled block lets each failed lookup skip the remaining ones and reach the single
        // throw with the view's name.
        missingId: {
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

            // A root other than FrameLayout makes this cast throw ClassCastException.
            return new StoreItemTypeBarLayoutBinding((android.widget.FrameLayout) rootView, barText,
                    more, moreImg);
        }
        // Example: with tv_store_item_more missing, barText resolves, then the lookup stops and
        // the message ends with "tvStoreItemMore".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
