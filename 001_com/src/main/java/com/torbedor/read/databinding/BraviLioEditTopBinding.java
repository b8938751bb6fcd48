/*
 * Binds the cartoon_download_edit_top resource, whose root is a RelativeLayout holding an
 * ImageView, a nested RelativeLayout and two TextViews. inflate creates the tree and always routes
 * it through bind. bind resolves the four children by ID in declaration order and constructs the
 * binding only when all are present; otherwise it throws.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BraviLioEditTopBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView braviLioCancle;

    @NonNull
    public final RelativeLayout braviLioEditLayout;

    @NonNull
    public final TextView braviLioSelect;

    @NonNull
    public final TextView braviLioTitle;

    /**
     * Assigns the views without checking them. Only bind guarantees that they are non-null and
     * come from one tree.
     */
    public BraviLioEditTopBinding(@NonNull RelativeLayout root, @NonNull ImageView braviLioCancle,
            @NonNull RelativeLayout braviLioEditLayout, @NonNull TextView braviLioSelect,
            @NonNull TextView braviLioTitle) {
        this.root = root;
        this.braviLioCancle = braviLioCancle;
        this.braviLioEditLayout = braviLioEditLayout;
        this.braviLioSelect = braviLioSelect;
        this.braviLioTitle = braviLioTitle;
    }

    @NonNull
    public static BraviLioEditTopBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent there are no layout parameters from a container and no attachment, so the
        // caller must place getRoot() in a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BraviLioEditTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so bind receives the layout root itself. Attachment
        // happens in the next step, where a true flag with a null parent throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.cartoon_download_edit_top, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static BraviLioEditTopBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up when a lookup fails.
        String missingId;
        // The labelled block is left only by the return or by a break, and every break path ends
        // in the throw below.
        missingId: {
            missingId = "braviLioCancle";
            ImageView braviLioCancle = (ImageView) rootView.findViewById(R.id.cartoon_download_cancle);
            if (braviLioCancle == null) {
                break missingId;
            }

            missingId = "braviLioEditLayout";
            RelativeLayout braviLioEditLayout = (RelativeLayout) rootView.findViewById(R.id.cartoon_download_edit_layout);
            if (braviLioEditLayout == null) {
                break missingId;
            }

            missingId = "braviLioSelect";
            TextView braviLioSelect = (TextView) rootView.findViewById(R.id.cartoon_download_select);
            if (braviLioSelect == null) {
                break missingId;
            }

            missingId = "braviLioTitle";
            TextView braviLioTitle = (TextView) rootView.findViewById(R.id.cartoon_download_title);
            if (braviLioTitle == null) {
                break missingId;
            }

            // Casting rootView fails with a ClassCastException if bind is given a tree whose root
            // is not a RelativeLayout.
            return new BraviLioEditTopBinding((RelativeLayout) rootView, braviLioCancle,
                    braviLioEditLayout, braviLioSelect, braviLioTitle);
        }
        // Only the first missing view is named; the message uses the field name, e.g.
        // "braviLioSelect".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
