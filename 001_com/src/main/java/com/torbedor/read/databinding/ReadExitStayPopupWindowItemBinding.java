/*
 * Binds the read_exit_stay_popup_window_item layout, whose root is itself a MaterialButton with no
 * child views to look up. inflate creates the button and optionally adds it to a parent, and bind
 * only checks the root and casts it.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.torbedor.read.R;

public final class ReadExitStayPopupWindowItemBinding implements ViewBinding {
    @NonNull
    public final MaterialButton rootView;

    public ReadExitStayPopupWindowItemBinding(@NonNull MaterialButton rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public MaterialButton getRoot() {
        return rootView;
    }

    @NonNull
    public static ReadExitStayPopupWindowItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReadExitStayPopupWindowItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; when attachToParent is true the parent must be
        // non-null for addView.
        View root = inflater.inflate(R.layout.read_exit_stay_popup_window_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReadExitStayPopupWindowItemBinding bind(@NonNull View rootView) {
        // With no children to look up, this null check is the only validation bind performs.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The inflated root must be a MaterialButton, or the cast throws ClassCastException.
        return new ReadExitStayPopupWindowItemBinding((MaterialButton) rootView);
    }
}
