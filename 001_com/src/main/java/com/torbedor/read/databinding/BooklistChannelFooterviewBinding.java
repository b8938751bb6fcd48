/*
 * Binds the load-more footer layout, a LinearLayout holding a progress ImageView and a TextView.
 * inflate builds the tree and calls bind, which finds the two children by ID in order and throws
 * naming the first one absent, so a returned binding always has both.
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

public final class BooklistChannelFooterviewBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    /**
     * From R.id.load_more_progress; the assignment from findViewById casts to ImageView, so the
     * layout must use ImageView or a subclass under that ID.
     */
    @NonNull
    public final ImageView loadMoreProgress;

    @NonNull
    public final TextView loadMoreText;

    public BooklistChannelFooterviewBinding(@NonNull LinearLayout rootView, @NonNull ImageView loadMoreProgress, @NonNull TextView loadMoreText) {
        this.root = rootView;
        this.loadMoreProgress = loadMoreProgress;
        this.loadMoreText = loadMoreText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static BooklistChannelFooterviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistChannelFooterviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root afterwards; a null parent with attachToParent true
        // throws at addView.
        View root = inflater.inflate(R.layout.booklist_channel_footerview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistChannelFooterviewBinding bind(@NonNull View rootView) {
        // Each missing view records its ID name and breaks out to the throw below.
        int id;
        String missingId;
        missingId:
        {
            id = R.id.load_more_progress;
            ImageView loadMoreProgress = rootView.findViewById(id);
            if (loadMoreProgress == null) {
                missingId = "loadMoreProgress";
                break missingId;
            }

            id = R.id.load_more_text;
            TextView loadMoreText = rootView.findViewById(id);
            if (loadMoreText == null) {
                missingId = "loadMoreText";
                break missingId;
            }

            // If the root is not a LinearLayout, this cast throws ClassCastException instead.
            return new BooklistChannelFooterviewBinding((LinearLayout) rootView, loadMoreProgress,
                    loadMoreText);
        }
        // Example: a layout lacking R.id.load_more_text yields "Missing required view with ID:
        // loadMoreText".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
