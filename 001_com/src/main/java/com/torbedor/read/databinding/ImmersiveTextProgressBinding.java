/*
 * Binds the immersive_text_progress layout, a RelativeLayout root with one TextView, and exposes
 * both as final fields. With only one child to find, bind checks it directly instead of using a
 * labelled block.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ImmersiveTextProgressBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView alertTextShow;

    public ImmersiveTextProgressBinding(@NonNull RelativeLayout rootView, @NonNull TextView alertTextShow) {
        this.rootView = rootView;
        this.alertTextShow = alertTextShow;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ImmersiveTextProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImmersiveTextProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so only layout params come from the parent, and a true
        // attachToParent requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.immersive_text_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImmersiveTextProgressBinding bind(@NonNull View rootView) {
        // The ID alert_text_show_id is reported as "alertTextShowId", so a root without it fails
        // with "Missing required view with ID: alertTextShowId".
        TextView alertTextShow = rootView.findViewById(R.id.alert_text_show_id);
        if (alertTextShow == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("alertTextShowId"));
        }


        // The root must be a RelativeLayout; a root of another type throws ClassCastException
        // here.
        return new ImmersiveTextProgressBinding((RelativeLayout) rootView, alertTextShow);
    }
}
