/*
 * Binds the book_detail_item_loading_or_error layout, a FrameLayout root whose inner FrameLayout,
 * TextView and MaterialProgressBar are exposed as loadingAnimLayout, loadingAnimText and
 * progressBar. inflate loads the view tree and passes it to bind, which finds the three children
 * in order and throws for the first one that is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

public final class BookDetailItemLoadingOrErrorBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout loadingAnimLayout;

    @NonNull
    public final TextView loadingAnimText;

    @NonNull
    public final MaterialProgressBar progressBar;

    /**
     * The parameters carry the id-based names (layoutLoadingAnim, loadingAnimTxt, loadingProgress)
     * and map in that order to loadingAnimLayout, loadingAnimText and progressBar.
     */
    public BookDetailItemLoadingOrErrorBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layoutLoadingAnim,
                                               @NonNull TextView loadingAnimTxt, @NonNull MaterialProgressBar loadingProgress) {
        this.rootView = rootView;
        this.loadingAnimLayout = layoutLoadingAnim;
        this.loadingAnimText = loadingAnimTxt;
        this.progressBar = loadingProgress;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BookDetailItemLoadingOrErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookDetailItemLoadingOrErrorBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the view is added to it below when
        // attachToParent is true, which requires the parent to be non-null.
        View root = inflater.inflate(R.layout.book_detail_item_loading_or_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookDetailItemLoadingOrErrorBinding bind(@NonNull View rootView) {
        // Each failed lookup records the name of the missing view and leaves the block.
        int id;
        String missingId;
        missingId: {
            // The lookups run in a fixed order, and the first null breaks out with its name. If
            // both the text and the progress bar are missing, only "loadingAnimTxt" is reported.
            id = R.id.layout_loading_anim;
            FrameLayout layoutLoadingAnim = rootView.findViewById(id);
            if (layoutLoadingAnim == null) {
                missingId = "layoutLoadingAnim";
                break missingId;
            }

            id = R.id.loading_anim_txt;
            TextView loadingAnimTxt = rootView.findViewById(id);
            if (loadingAnimTxt == null) {
                missingId = "loadingAnimTxt";
                break missingId;
            }

            id = R.id.loading_progress;
            MaterialProgressBar loadingProgress = rootView.findViewById(id);
            if (loadingProgress == null) {
                missingId = "loadingProgress";
                break missingId;
            }

            // By now all three children are non-null. The root is cast to FrameLayout and throws
            // ClassCastException if it is another type.
            return new BookDetailItemLoadingOrErrorBinding((FrameLayout) rootView, layoutLoadingAnim, loadingAnimTxt,
                    loadingProgress);
        }
        // Only a break reaches this line, so missingId holds the name of the first absent child.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
