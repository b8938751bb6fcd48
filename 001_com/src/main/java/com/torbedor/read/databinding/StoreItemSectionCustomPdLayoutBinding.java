/*
 * Binds the store_item_section_custom_pd_layout layout, whose root is a LinearLayout, to five
 * typed child views. The inflate overloads create the tree and delegate to bind. bind checks the
 * children in declaration order, stops at the first one that is absent and throws a
 * NullPointerException with its camelCase name. When all five are present, it returns an instance
 * whose fields hold them. The ID sources are mixed, so a layout change must keep both the iReader
 * IDs and this module's IDs in place.
 */
package com.torbedor.read.databinding;

import android.widget.TextView;

import com.torbedor.read.R;

public final class StoreItemSectionCustomPdLayoutBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.ImageView cover;

    @androidx.annotation.NonNull
    public final android.widget.TextView browserNum;

    @androidx.annotation.NonNull
    public final TextView desc;

    @androidx.annotation.NonNull
    public final android.widget.TextView seeDetail;

    @androidx.annotation.NonNull
    public final TextView title;

    /**
     * Assigns the supplied views directly; no check ties them to rootView, which is why the
     * inflate overloads go through bind instead.
     */
    public StoreItemSectionCustomPdLayoutBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull android.widget.ImageView cover,
            @androidx.annotation.NonNull android.widget.TextView browserNum,
            @androidx.annotation.NonNull TextView desc,
            @androidx.annotation.NonNull android.widget.TextView seeDetail,
            @androidx.annotation.NonNull TextView title) {
        this.rootView = rootView;
        this.cover = cover;
        this.browserNum = browserNum;
        this.desc = desc;
        this.seeDetail = seeDetail;
        this.title = title;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static StoreItemSectionCustomPdLayoutBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Inflates without a parent, so root layout attributes are not resolved against a
        // container.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static StoreItemSectionCustomPdLayoutBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build matching LayoutParams
        // while leaving the decision to attach to the flag below.
        android.view.View root = inflater.inflate(R.layout.store_item_section_custom_pd_layout, parent,
                false);
        // parent must be non-null here; a true flag with a null parent fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static StoreItemSectionCustomPdLayoutBinding bind(
            @androidx.annotation.NonNull android.view.View rootView) {
        int id;
        String missingId;
        // A break from any lookup jumps past the return straight to the throw, carrying the name
        // of the first view that was not found.
        missingId: {
            // The cover, desc and title IDs are taken from the com.vellelor.iReader R class, while
            // the others come from this module's R.
            id = com.vellelor.iReader.R.id.iv_cover;
            android.widget.ImageView cover = rootView.findViewById(id);
            if (cover == null) {
                missingId = "ivCover";
                break missingId;
            }

            id = R.id.tv_browser_num;
            android.widget.TextView browserNum = rootView.findViewById(id);
            if (browserNum == null) {
                missingId = "tvBrowserNum";
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_desc;
            android.widget.TextView desc = rootView.findViewById(id);
            if (desc == null) {
                missingId = "tvDesc";
                break missingId;
            }

            id = R.id.tv_see_detail;
            android.widget.TextView seeDetail = rootView.findViewById(id);
            if (seeDetail == null) {
                missingId = "tvSeeDetail";
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_title;
            android.widget.TextView title = rootView.findViewById(id);
            if (title == null) {
                missingId = "tvTitle";
                break missingId;
            }

            // Throws ClassCastException if the inflated root is not a LinearLayout.
            return new StoreItemSectionCustomPdLayoutBinding((android.widget.LinearLayout) rootView, cover,
                    browserNum, desc, seeDetail, title);
        }
        // Example: a layout lacking only tv_see_detail passes the cover, browserNum and desc
        // lookups, then fails with "Missing required view with ID: tvSeeDetail".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
