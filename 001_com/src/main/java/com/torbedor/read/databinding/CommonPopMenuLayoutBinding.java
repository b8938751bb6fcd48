/*
 * Inflates common_pop_menu_layout and binds the menu list inside its FrameLayout root; inflate
 * builds the tree and defers to bind for the lookup and the holder.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class CommonPopMenuLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ListView commonMenuList;

    public CommonPopMenuLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull ListView commonMenuList) {
        this.rootView = rootView;
        this.commonMenuList = commonMenuList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonPopMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonPopMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is used only for layout params; attaching is the separate step below and requires
        // a non-null parent.
        View root = inflater.inflate(R.layout.common_pop_menu_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonPopMenuLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records the binding name of the view reported if it is missing.
        int id;
        String missingId;
        missingId: {
            id = R.id.common_menu_list;
            missingId = "commonMenuList";
            // The list may be nested at any depth under the root, since findViewById searches the
            // whole subtree.
            ListView commonMenuList = rootView.findViewById(id);
            if (commonMenuList == null) {
                break missingId;
            }

            // The root must be a FrameLayout or this cast throws a ClassCastException.
            return new CommonPopMenuLayoutBinding((FrameLayout) rootView, commonMenuList);
        }
        // Reached only through the break above, so the message always names "commonMenuList".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
