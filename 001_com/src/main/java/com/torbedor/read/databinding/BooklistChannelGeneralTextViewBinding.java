/*
 * Binds booklist_channel_general_text_view, a FrameLayout root with one TextView child; inflate
 * creates the tree and delegates to bind, which finds that child or throws.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BooklistChannelGeneralTextViewBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    /**
     * From R.id.search_general__text_view_text, reported as searchGeneralTextViewText when
     * missing.
     */
    @NonNull
    public final TextView generalTextView;

    public BooklistChannelGeneralTextViewBinding(@NonNull FrameLayout rootView, @NonNull TextView generalTextView) {
        this.root = rootView;
        this.generalTextView = generalTextView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static BooklistChannelGeneralTextViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistChannelGeneralTextViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root afterwards, so parent needs to be non-null only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.booklist_channel_general_text_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistChannelGeneralTextViewBinding bind(@NonNull View rootView) {
        // A missing view records its ID name and breaks out to the throw below.
        int id;
        String missingId;
        missingId:
        {
            id = R.id.search_general__text_view_text;
            TextView generalTextView = rootView.findViewById(id);
            if (generalTextView == null) {
                missingId = "searchGeneralTextViewText";
                break missingId;
            }

            // The root is cast rather than looked up; a root that is not a FrameLayout throws
            // ClassCastException.
            return new BooklistChannelGeneralTextViewBinding((FrameLayout) rootView, generalTextView);
        }
        // Reached only when the single lookup above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
