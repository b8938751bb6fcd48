/*
 * Binds the layout R.layout.list_drak_footer_load_more_layout, whose LinearLayout root is the only
 * view exposed; no child is looked up. inflate builds the tree and hands its root to bind, which
 * checks it for null and casts it.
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

public final class ListDrakFooterLoadMoreLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ListDrakFooterLoadMoreLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListDrakFooterLoadMoreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListDrakFooterLoadMoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, then adds the root to parent only when asked. In that case
        // parent must be non-null, or addView throws.
        View root = inflater.inflate(R.layout.list_drak_footer_load_more_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListDrakFooterLoadMoreLayoutBinding bind(@NonNull View rootView) {
        // An explicit check is needed here because bind makes no findViewById call that would fail
        // on a null root. The message names the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a LinearLayout.
        return new ListDrakFooterLoadMoreLayoutBinding((LinearLayout) rootView);
    }
}
