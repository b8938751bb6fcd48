/*
 * Binds the base_text_progress layout, whose root is a ThemeLinearLayout holding a single TextView
 * for alert text. inflate feeds into bind, which needs only that one child.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.read.R;

public final class BaseTextProgressBinding implements ViewBinding {
    @NonNull
    public final ThemeLinearLayout rootView;
    @NonNull
    public final TextView alertText;

    public BaseTextProgressBinding(@NonNull ThemeLinearLayout rootView, @NonNull TextView alertText) {
        this.rootView = rootView;
        this.alertText = alertText;
    }

    @NonNull
    public static BaseTextProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static BaseTextProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is never attached by the inflater. It joins the parent only through the addView
        // below, and only when attachToParent is true, which also requires a non-null parent.
        View root = inflater.inflate(R.layout.base_text_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @Override
    @NonNull
    public ThemeLinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BaseTextProgressBinding bind(@NonNull View rootView) {
        // The single lookup searches the root and its descendants for alert_text_show_id. If it is
        // absent, the exception names alertTextShowId.
        TextView alertText = (TextView)rootView.findViewById(( com.torbedor.read.R.id.alert_text_show_id));
        if (alertText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("alertTextShowId"));
        }
        // The root must be a ThemeLinearLayout; another root type throws ClassCastException at
        // this cast.
        return new BaseTextProgressBinding((ThemeLinearLayout)rootView, alertText);
    }
}
