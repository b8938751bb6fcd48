/*
 * Binds the layout R.layout.loading_anim_layout, a LinearLayout root with a nested LinearLayout,
 * an ImageView, a TextView and a MaterialProgressBar. inflate builds the tree and bind resolves
 * the four children by ID in field order. bind returns a binding holding final references, or
 * throws a NullPointerException naming the first child it could not find. R.id.loading_progress is
 * also looked up by the two other loading bindings, but each lookup searches only its own root's
 * tree.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

public final class LoadingAnimLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Found by ID within the root tree; a field separate from rootView even though both are
     * LinearLayouts.
     */
    @NonNull
    public final LinearLayout layoutLoadingAnim;

    @NonNull
    public final ImageView loadingAnimImage;

    @NonNull
    public final TextView loadingAnimTxt;

    /**
     * Must be the app's MaterialProgressBar class; a plain ProgressBar with this ID would fail the
     * cast when it is assigned in bind.
     */
    @NonNull
    public final MaterialProgressBar loadingProgress;

    public LoadingAnimLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutLoadingAnim,
            @NonNull ImageView loadingAnimImage, @NonNull TextView loadingAnimTxt,
            @NonNull MaterialProgressBar loadingProgress) {
        this.rootView = rootView;
        this.layoutLoadingAnim = layoutLoadingAnim;
        this.loadingAnimImage = loadingAnimImage;
        this.loadingAnimTxt = loadingAnimTxt;
        this.loadingProgress = loadingProgress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingAnimLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingAnimLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating unattached and adding the root manually keeps the return value the inflated
        // root rather than parent. This needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.loading_anim_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingAnimLayoutBinding bind(@NonNull View rootView) {
        // Failed lookups set missingId and break to the throw after the block; success returns
        // from inside it. For example, a tree with layout_loading_anim and loading_anim_image but
        // no loading_anim_txt yields "Missing required view with ID: loadingAnimTxt", and
        // loading_progress is never looked up.
        String missingId;
        missingId: {
            LinearLayout layoutLoadingAnim = rootView.findViewById(R.id.layout_loading_anim);
            if (layoutLoadingAnim == null) {
                missingId = "layoutLoadingAnim";
                break missingId;
            }

            ImageView loadingAnimImage = rootView.findViewById(R.id.loading_anim_image);
            if (loadingAnimImage == null) {
                missingId = "loadingAnimImage";
                break missingId;
            }

            TextView loadingAnimTxt = rootView.findViewById(R.id.loading_anim_txt);
            if (loadingAnimTxt == null) {
                missingId = "loadingAnimTxt";
                break missingId;
            }

            MaterialProgressBar loadingProgress = rootView.findViewById(R.id.loading_progress);
            if (loadingProgress == null) {
                missingId = "loadingProgress";
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws, after all four children have
            // already been found.
            return new LoadingAnimLayoutBinding((LinearLayout) rootView, layoutLoadingAnim, loadingAnimImage,
                    loadingAnimTxt, loadingProgress);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
