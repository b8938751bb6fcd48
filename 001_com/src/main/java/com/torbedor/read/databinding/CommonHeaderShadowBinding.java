/*
 * Inflates common_header_shadow, a layout whose root is a single ImageView, and wraps that root
 * with no child lookups.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class CommonHeaderShadowBinding implements ViewBinding {
    @NonNull
    public final ImageView rootView;

    public CommonHeaderShadowBinding(@NonNull ImageView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonHeaderShadowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonHeaderShadowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent supplies layout params only; the root is added to it just when attachToParent is
        // true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.common_header_shadow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonHeaderShadowBinding bind(@NonNull View rootView) {
        // With no child views to look up, this null check is the only validation; a null root
        // throws a NullPointerException with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root must be an ImageView or this cast throws a ClassCastException.
        return new CommonHeaderShadowBinding((ImageView) rootView);
    }
}
