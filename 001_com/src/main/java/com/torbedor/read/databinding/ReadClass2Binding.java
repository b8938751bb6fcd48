/*
 * Binds the read_class2 layout, a ScrollView whose one required child is a LinearLayout. Both
 * inflate paths end in bind, which checks that single child and wraps it with the root.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ReadClass2Binding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final LinearLayout classBody;

    public ReadClass2Binding(@NonNull ScrollView rootView, @NonNull LinearLayout classBody) {
        this.rootView = rootView;
        this.classBody = classBody;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ReadClass2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReadClass2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to addView so the parent only supplies layout params; attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.read_class2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReadClass2Binding bind(@NonNull View rootView) {
        // Only one view is required, so a single null check replaces the labeled block the other
        // bindings use.
        LinearLayout classBody = rootView.findViewById(R.id.class_body);
        if (classBody == null) {
            // The message names "classBody", the camel-cased form of the class_body id.
            throw new NullPointerException("Missing required view with ID: ".concat("classBody"));
        }

        // The root must be a ScrollView, or the cast throws ClassCastException.
        return new ReadClass2Binding((ScrollView) rootView, classBody);
    }
}
