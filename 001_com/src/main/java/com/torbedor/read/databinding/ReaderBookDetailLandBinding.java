/*
 * Binds two views of the reader_book_detail_land layout, the cover image and the book name.
 * inflate attaches the layout to a parent and binds that parent, and bind looks up the cover first
 * and then the name. bind throws a NullPointerException that names the first view it cannot find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

/**
 * 阅读详情页
 */
public final class ReaderBookDetailLandBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final ShapeableImageView ivCover;

    @NonNull
    public final AppCompatTextView tvBookName;

    public ReaderBookDetailLandBinding(@NonNull View rootView,
            @NonNull ShapeableImageView ivCover, @NonNull AppCompatTextView tvBookName) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.tvBookName = tvBookName;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ReaderBookDetailLandBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Because parent is non-null, the views are attached to it, and the parent itself becomes
        // the binding's root.
        inflater.inflate(R.layout.reader_book_detail_land, parent);
        return bind(parent);
    }

    @NonNull
    public static ReaderBookDetailLandBinding bind(@NonNull View rootView) {
        // Each lookup records its name first so a missing view can be reported.
        String missingId;
        // Both IDs come from com.vellelor.iReader.R, so the layout must define them from that
        // resource.
        missingId: {
            missingId = "ivCover";
            // A view with this ID of a class other than ShapeableImageView throws
            // ClassCastException here, not the missing-view error.
            ShapeableImageView ivCover = (ShapeableImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
            if (ivCover == null) {
                break missingId;
            }

            missingId = "tvBookName";
            AppCompatTextView tvBookName = (AppCompatTextView) rootView.findViewById(com.vellelor.iReader.R.id.tv_book_name);
            if (tvBookName == null) {
                break missingId;
            }

            return new ReaderBookDetailLandBinding(rootView, ivCover, tvBookName);
        }
        // The message holds the field name, so a missing tv_book_name gives "Missing required view
        // with ID: tvBookName".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
