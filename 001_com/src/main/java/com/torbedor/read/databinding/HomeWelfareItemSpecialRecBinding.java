/*
 * Binds the home_welfare_item_special_rec layout, a ConstraintLayout root with a
 * ShapeableImageView and a TextView, to an object with one final field per view. The inflate
 * overloads end in bind, which finds the two children by ID and throws a NullPointerException
 * naming the first ID it cannot find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class HomeWelfareItemSpecialRecBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ShapeableImageView cover;

    @NonNull
    public final TextView title;

    public HomeWelfareItemSpecialRecBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView cover, @NonNull TextView title) {
        this.rootView = rootView;
        this.cover = cover;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static HomeWelfareItemSpecialRecBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeWelfareItemSpecialRecBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when a parent is given, so the parent only supplies layout
        // params; attaching happens through addView, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.home_welfare_item_special_rec, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeWelfareItemSpecialRecBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the first missing view by name.
        int id;
        String missingId;
        missingId: {
            // The reported name is the camel-cased ID, not the field name: a missing iv_cover
            // yields "ivCover" although the field is called cover.
            id = com.vellelor.iReader.R.id.iv_cover;
            missingId = "ivCover";
            ShapeableImageView cover = rootView.findViewById(id);
            if (cover == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_title;
            missingId = "tvTitle";
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // Reached only when both lookups returned non-null; the root must be a
            // ConstraintLayout or the cast throws.
            return new HomeWelfareItemSpecialRecBinding((ConstraintLayout) rootView, cover, title);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
