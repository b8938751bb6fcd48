/*
 * Binds the read_fonts_download layout, whose LinearLayout root has no child views bound. The
 * binding only wraps and returns that root.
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

public final class ReadFontsDownloadBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ReadFontsDownloadBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReadFontsDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReadFontsDownloadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; attachToParent true requires a non-null parent
        // for addView.
        View root = inflater.inflate(R.layout.read_fonts_download, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReadFontsDownloadBinding bind(@NonNull View rootView) {
        // No child lookups exist, so this null check is the whole of bind's validation.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root must be a LinearLayout, or the cast throws ClassCastException.
        return new ReadFontsDownloadBinding((LinearLayout) rootView);
    }
}
