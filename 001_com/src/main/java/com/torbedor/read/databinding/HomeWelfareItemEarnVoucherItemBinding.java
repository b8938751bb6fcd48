/*
 * Binds one inflated home_welfare_item_earn_voucher_item tree, holding its root ConstraintLayout
 * and a single ShapeableImageView child. The inflate overloads create the tree and pass it to
 * bind, which looks up the cover view, throws if it is absent, and only then casts the root and
 * builds the binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class HomeWelfareItemEarnVoucherItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ShapeableImageView ivCover;

    public HomeWelfareItemEarnVoucherItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ShapeableImageView ivCover) {
        this.rootView = rootView;
        this.ivCover = ivCover;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeWelfareItemEarnVoucherItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeWelfareItemEarnVoucherItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Attaching is left to the check below, which
        // throws NullPointerException when attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.home_welfare_item_earn_voucher_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeWelfareItemEarnVoucherItemBinding bind(@NonNull View rootView) {
        // This id is resolved through com.vellelor.iReader.R.id rather than the R imported for
        // the layout, so the layout's cover view must carry that id value.
        ShapeableImageView ivCover = rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
        if (ivCover == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("ivCover"));
        }
        // The root is cast after the child check, so a wrong root type surfaces as
        // ClassCastException.
        return new HomeWelfareItemEarnVoucherItemBinding((ConstraintLayout) rootView, ivCover);
    }
}
