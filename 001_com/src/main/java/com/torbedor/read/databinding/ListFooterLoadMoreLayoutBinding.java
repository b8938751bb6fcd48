/*
 * Binds the layout R.layout.list_footer_load_more_layout and exposes only its LinearLayout root.
 * inflate creates the tree and passes it to bind, which rejects null and casts the root without
 * looking up any children.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ListFooterLoadMoreLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ListFooterLoadMoreLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListFooterLoadMoreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListFooterLoadMoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added to parent only when attachToParent is true. A
        // null parent in that case makes addView throw.
        View root = inflater.inflate(R.layout.list_footer_load_more_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListFooterLoadMoreLayoutBinding bind(@NonNull View rootView) {
        // With no lookups to fail first, this check is the only guard against a null root. It
        // throws with the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other class fails this cast with ClassCastException.
        return new ListFooterLoadMoreLayoutBinding((LinearLayout) rootView);
    }
}
