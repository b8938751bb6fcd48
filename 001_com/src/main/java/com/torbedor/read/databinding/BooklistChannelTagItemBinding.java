/*
 * Binds booklist_channel_tag_item, a LinearLayout holding a LimitGridView and a TextView; inflate
 * builds the tree, and bind resolves both children by ID, throwing for the first missing one.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.general.LimitGridView;
import com.torbedor.read.R;

public final class BooklistChannelTagItemBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    /**
     * From R.id.booklist_tags_limit; tagNameText below comes from R.id.booklist_tags_name.
     */
    @NonNull
    public final LimitGridView tagsGridView;

    @NonNull
    public final TextView tagNameText;

    public BooklistChannelTagItemBinding(@NonNull LinearLayout rootView, @NonNull LimitGridView tagsGridView, @NonNull TextView tagNameText) {
        this.root = rootView;
        this.tagsGridView = tagsGridView;
        this.tagNameText = tagNameText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static BooklistChannelTagItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistChannelTagItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root afterwards; a null parent with attachToParent true
        // throws at addView.
        View root = inflater.inflate(R.layout.booklist_channel_tag_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistChannelTagItemBinding bind(@NonNull View rootView) {
        // Each missing view records its ID name and breaks out to the throw below.
        int id;
        String missingId;
        missingId:
        {
            // Checked first, so a layout missing both children reports booklistTagsLimit.
            id = R.id.booklist_tags_limit;
            LimitGridView tagsGridView = rootView.findViewById(id);
            if (tagsGridView == null) {
                missingId = "booklistTagsLimit";
                break missingId;
            }

            id = R.id.booklist_tags_name;
            TextView tagNameText = rootView.findViewById(id);
            if (tagNameText == null) {
                missingId = "booklistTagsName";
                break missingId;
            }

            // If the root is not a LinearLayout, this cast throws ClassCastException instead of
            // reaching the constructor.
            return new BooklistChannelTagItemBinding((LinearLayout) rootView, tagsGridView,
                    tagNameText);
        }
        // Reached only through one of the two breaks above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
