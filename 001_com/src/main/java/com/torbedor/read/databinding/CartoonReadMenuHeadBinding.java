/*
 * Binds the cartoon_read_menu_head layout: a LinearLayout root holding four ImageViews (back,
 * forum, download, more) and a title TextView. inflate inflates the layout and delegates to bind.
 * bind resolves the views one by one by ID and throws on the first one that is missing, so every
 * field of a returned binding is non-null. The constructor only stores the views it is given.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class CartoonReadMenuHeadBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ImageView bbsItem;

    @NonNull
    public final ImageView downloadItem;

    @NonNull
    public final ImageView moreItem;

    @NonNull
    public final TextView title;

    /**
     * Parameters come in bind's lookup order (bbs, download, title, back, more), not field order.
     * Swapping two ImageView arguments would still compile but would wire the wrong views.
     */
    public CartoonReadMenuHeadBinding(@NonNull LinearLayout rootView, @NonNull ImageView bbsItem,
            @NonNull ImageView downloadItem, @NonNull TextView title, @NonNull ImageView backButton,
            @NonNull ImageView moreItem) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.bbsItem = bbsItem;
        this.downloadItem = downloadItem;
        this.moreItem = moreItem;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CartoonReadMenuHeadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CartoonReadMenuHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated unattached and then added by hand when attachToParent is true. A
        // null parent in that case fails at addView.
        View root = inflater.inflate(R.layout.cartoon_read_menu_head, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CartoonReadMenuHeadBinding bind(@NonNull View rootView) {
        // Look up each child view in turn; the first missing one is reported by name.
        int id;
        String missingId;
        missingId: {
            id = R.id.menu_head_item_bbs;
            // The error text uses the camel-cased resource ID, which differs from the field name
            // bbsItem. Search the layout for menu_head_item_bbs when this is reported.
            missingId = "menuHeadItemBbs";
            ImageView bbsItem = rootView.findViewById(id);
            if (bbsItem == null) {
                break missingId;
            }

            id = R.id.menu_head_item_download;
            missingId = "menuHeadItemDownload";
            ImageView downloadItem = rootView.findViewById(id);
            if (downloadItem == null) {
                break missingId;
            }

            id = R.id.menu_paint_title;
            missingId = "menuPaintTitle";
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.read_back;
            missingId = "readBack";
            ImageView backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.read_more;
            missingId = "readMore";
            ImageView moreItem = rootView.findViewById(id);
            if (moreItem == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a LinearLayout; any other type
            // throws ClassCastException.
            return new CartoonReadMenuHeadBinding((LinearLayout) rootView, bbsItem, downloadItem, title, backButton,
                    moreItem);
        }
        // Only reached by a break. If read_back is the first ID not found, the three earlier
        // lookups succeeded and the message ends with "readBack".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
