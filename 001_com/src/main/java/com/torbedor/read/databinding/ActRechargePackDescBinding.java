/*
 * Gives typed access to the root and close button of the act_recharge_pack_desc layout. Either
 * inflate overload builds the view tree and passes its root to bind, which finds the button and
 * returns the binding or throws. bind can also wrap a view tree that was inflated elsewhere.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ActRechargePackDescBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final AppCompatImageButton closeButton;

    public ActRechargePackDescBinding(@NonNull ConstraintLayout root,
            @NonNull AppCompatImageButton closeButton) {
        this.root = root;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActRechargePackDescBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActRechargePackDescBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params that match it, while
        // attaching is left to the next step; with attachToParent true, parent must be non-null or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.act_recharge_pack_desc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActRechargePackDescBinding bind(@NonNull View rootView) {
        // Holds the name of the first required view that is missing
        String missingId;
        missingId: {
            missingId = "mIbClose";
            // The ID comes from com.vellelor.iReader.R, not com.torbedor.read.R, so renaming it in
            // either resource set without the other makes this lookup fail.
            AppCompatImageButton closeButton = rootView.findViewById(com.vellelor.iReader.R.id.mIbClose);
            if (closeButton == null) {
                break missingId;
            }

            // The cast expects the layout's root to be a ConstraintLayout; any other root type
            // throws ClassCastException here.
            return new ActRechargePackDescBinding((ConstraintLayout) rootView, closeButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
