/*
 * Binds the cartoon_chapter_item resource, a LinearLayout with an ImageView and a TextView.
 * inflate produces the tree and passes it to bind. bind finds both children by ID and constructs
 * the binding only when both exist.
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

import com.torbedor.read.R;

public final class CartoonChapterItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView cartoonChapterIdImage;

    @NonNull
    public final TextView cartoonChapterIdTxt;

    /**
     * Stores the views without checks; only bind verifies that they are present.
     */
    public CartoonChapterItemBinding(@NonNull LinearLayout root, @NonNull ImageView cartoonChapterIdImage,
            @NonNull TextView cartoonChapterIdTxt) {
        this.root = root;
        this.cartoonChapterIdImage = cartoonChapterIdImage;
        this.cartoonChapterIdTxt = cartoonChapterIdTxt;
    }

    @NonNull
    public static CartoonChapterItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CartoonChapterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout parameters. The root is added to it afterwards only
        // if attachToParent is true, and that case requires parent to be non-null.
        View root = inflater.inflate(R.layout.cartoon_chapter_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CartoonChapterItemBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up when a lookup fails.
        String missingId;
        // If the image is missing, the text view is never looked up and the error names
        // cartoonChapterIdImage.
        missingId: {
            missingId = "cartoonChapterIdImage";
            ImageView cartoonChapterIdImage = (ImageView) rootView.findViewById(R.id.cartoon_chapter_id_image);
            if (cartoonChapterIdImage == null) {
                break missingId;
            }

            missingId = "cartoonChapterIdTxt";
            TextView cartoonChapterIdTxt = (TextView) rootView.findViewById(R.id.cartoon_chapter_id_txt);
            if (cartoonChapterIdTxt == null) {
                break missingId;
            }

            // Needs rootView to be a LinearLayout; otherwise the cast throws ClassCastException.
            return new CartoonChapterItemBinding((LinearLayout) rootView, cartoonChapterIdImage, cartoonChapterIdTxt);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
