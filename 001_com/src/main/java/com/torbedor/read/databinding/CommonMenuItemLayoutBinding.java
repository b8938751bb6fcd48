/*
 * Inflates common_menu_item_layout, whose root is a TextView, and binds it together with the menu
 * item text found by id.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class CommonMenuItemLayoutBinding implements ViewBinding {
    @NonNull
    public final TextView rootView;

    @NonNull
    public final TextView tvMenuItem;

    public CommonMenuItemLayoutBinding(@NonNull TextView rootView, @NonNull TextView tvMenuItem) {
        this.rootView = rootView;
        this.tvMenuItem = tvMenuItem;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonMenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonMenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached with parent's layout params, then attached only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.common_menu_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonMenuItemLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records the binding name of the view reported if it is missing.
        int id;
        String missingId;
        missingId: {
            id = R.id.tv_menu_item;
            missingId = "tvMenuItem";
            // A TextView has no children, so this lookup succeeds only when the root itself has
            // R.id.tv_menu_item; tvMenuItem and rootView are then the same view.
            TextView tvMenuItem = rootView.findViewById(id);
            if (tvMenuItem == null) {
                break missingId;
            }

            // A root that is not a TextView has no child to find, so the lookup above fails and
            // bind throws with "tvMenuItem" before this cast is reached.
            return new CommonMenuItemLayoutBinding((TextView) rootView, tvMenuItem);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
