/*
 * Gives typed access to the views of one ViewPager page from the cartoon_viewpager_item layout: a
 * loading icon, a loading row, a progress bar, a zoomable page image and a position label. Unlike
 * the other bindings, inflate takes a required parent, inflates the layout straight into it and
 * binds the parent itself. getRoot therefore returns the caller's container. bind finds the five
 * children by ID and throws on the first one that is missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

public final class CartoonViewpagerItemBinding implements ViewBinding {
    /**
     * Typed as plain View and stored without a cast, so any container can serve as the root.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final ImageView loadingView;

    @NonNull
    public final MaterialProgressBar progressBar;

    @NonNull
    public final ZoomImageView pageImageView;

    @NonNull
    public final LinearLayout pageLoadingLayout;

    @NonNull
    public final TextView positionText;

    /**
     * Parameters follow bind's lookup order. The root is taken as given, with no type requirement.
     */
    public CartoonViewpagerItemBinding(@NonNull View rootView, @NonNull ImageView loadingView,
            @NonNull LinearLayout pageLoadingLayout, @NonNull MaterialProgressBar progressBar,
            @NonNull ZoomImageView pageImageView, @NonNull TextView positionText) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.pageLoadingLayout = pageLoadingLayout;
        this.progressBar = progressBar;
        this.pageImageView = pageImageView;
        this.positionText = positionText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CartoonViewpagerItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Null-checks parent explicitly despite the annotation, so a null parent fails with the
        // message "parent" before any inflation happens.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root, this inflate overload attaches the layout's views to parent. The
        // returned view is ignored, so there is no single layout root to keep.
        inflater.inflate(R.layout.cartoon_viewpager_item, parent);
        // Binds the parent rather than an inflated view, so the search for the IDs covers the
        // whole container.
        return bind(parent);
    }

    @NonNull
    public static CartoonViewpagerItemBinding bind(@NonNull View rootView) {
        // Look up each child view in turn; the first missing one is reported by name.
        int id;
        String missingId;
        missingId: {
            id = R.id.cartoon_loading_view;
            missingId = "cartoonLoadingView";
            ImageView loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.cartoon_page_loading_layout;
            missingId = "cartoonPageLoadingLayout";
            LinearLayout pageLoadingLayout = rootView.findViewById(id);
            if (pageLoadingLayout == null) {
                break missingId;
            }

            id = R.id.cartoon_progress;
            missingId = "cartoonProgress";
            MaterialProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.cartoon_viewpager_item_iv;
            missingId = "cartoonViewpagerItemIv";
            ZoomImageView pageImageView = rootView.findViewById(id);
            if (pageImageView == null) {
                break missingId;
            }

            id = R.id.cartoon_viewpager_item_position_tv;
            missingId = "cartoonViewpagerItemPositionTv";
            TextView positionText = rootView.findViewById(id);
            if (positionText == null) {
                break missingId;
            }

            // No cast is made, so unlike the other bindings this step cannot throw
            // ClassCastException.
            return new CartoonViewpagerItemBinding(rootView, loadingView, pageLoadingLayout, progressBar,
                    pageImageView, positionText);
        }
        // For example, if the loading view, loading row and progress bar are found but
        // cartoon_viewpager_item_iv is not, the message ends with "cartoonViewpagerItemIv".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
