/*
 * Binds invite_tab_item, whose root is itself a TextView, exposing that view as rootView and as
 * text1. bind resolves the platform ID android.R.id.text1 and throws if it cannot.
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

public final class InviteTabItemBinding implements ViewBinding {
    @NonNull
    public final TextView rootView;

    @NonNull
    public final TextView text1;

    public InviteTabItemBinding(@NonNull TextView rootView, @NonNull TextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static InviteTabItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InviteTabItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from the parent when one is given, but attaching happens only through
        // addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.invite_tab_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InviteTabItemBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the missing view by name.
        int id;
        String missingId;
        missingId: {
            id = android.R.id.text1;
            missingId = "text1";
            // The root is a plain TextView with no children, so findViewById can only return the
            // root itself, and only when the root carries android.R.id.text1. On success text1 and
            // rootView are the same object; a root with any other ID fails with "text1".
            TextView text1 = rootView.findViewById(id);
            if (text1 == null) {
                break missingId;
            }

            // The root must be a TextView for this cast, which the inflated layout's root is when
            // the lookup above succeeded.
            return new InviteTabItemBinding((TextView) rootView, text1);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
