/*
 * Gives typed access to the home_welfare_item_earn_voucher_item_sign layout, whose
 * ConstraintLayout root holds a ShapeableImageView, an AppCompatTextView and a plain View. Both
 * inflate overloads create the view tree and pass its root to bind. bind can also be called
 * directly on a root inflated elsewhere. bind looks up each child once and stores it in a final
 * field, so later code reaches the views without searching again.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class HomeWelfareItemEarnVoucherItemSignBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ShapeableImageView cover;

    @NonNull
    public final AppCompatTextView action;

    @NonNull
    public final View circle;

    public HomeWelfareItemEarnVoucherItemSignBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView cover, @NonNull AppCompatTextView action, @NonNull View circle) {
        this.rootView = rootView;
        this.cover = cover;
        this.action = action;
        this.circle = circle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static HomeWelfareItemEarnVoucherItemSignBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the returned root stays detached until the
        // caller adds it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeWelfareItemEarnVoucherItemSignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false so the inflater can still build layout
        // params for the root from the parent, while attaching is left to the explicit addView
        // below; parent must be non-null whenever attachToParent is true, since addView is then
        // called on it.
        View root = inflater.inflate(R.layout.home_welfare_item_earn_voucher_item_sign, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeWelfareItemEarnVoucherItemSignBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the first missing view by name.
        int id;
        String missingId;
        missingId: {
            // Lookups run in a fixed order (cover, action, circle) and the first null ends the
            // search: if iv_cover is found but tv_action is absent, missingId already holds
            // "tvAction" when the break happens, so the message reads "Missing required view with
            // ID: tvAction" and v_circle is never looked up.
            id = com.vellelor.iReader.R.id.iv_cover;
            missingId = "ivCover";
            ShapeableImageView cover = rootView.findViewById(id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.tv_action;
            missingId = "tvAction";
            AppCompatTextView action = rootView.findViewById(id);
            if (action == null) {
                break missingId;
            }

            id = R.id.v_circle;
            missingId = "vCircle";
            View circle = rootView.findViewById(id);
            if (circle == null) {
                break missingId;
            }

            // The cast requires the view given to bind to be a ConstraintLayout; any other root
            // type fails here with a ClassCastException instead of the missing-view exception.
            return new HomeWelfareItemEarnVoucherItemSignBinding((ConstraintLayout) rootView, cover, action, circle);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
