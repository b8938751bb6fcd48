/*
 * Exposes the four children of the dialog_daily_layout layout, under a FrameLayout root, as typed
 * fields. Inflation passes the root to bind, which finds btn_content, close, content and image in
 * that order. bind throws on the first one absent, so a returned instance always holds all four.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.RoundedImageView;
import com.torbedor.read.R;

public final class DialogDailyLayoutBinding implements ViewBinding {
    /**
     * Root of the tree, typed FrameLayout because bind casts its argument to that class.
     */
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final TextView btnContent;
    @NonNull
    public final ImageView close;
    @NonNull
    public final TextView content;
    /**
     * Assigned from the image lookup, so the view with that id must be a RoundedImageView, or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final RoundedImageView image;

    public DialogDailyLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView btnContent, @NonNull ImageView close, @NonNull TextView content, @NonNull RoundedImageView image) {
        this.rootView = rootView;
        this.btnContent = btnContent;
        this.close = close;
        this.content = content;
        this.image = image;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogDailyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot stays false so that bind gets the layout root. Adding to parent, which must
     * then be non-null, is done separately.
     */
    @NonNull
    public static DialogDailyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_daily_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup runs only if the one before it found a view. The root is cast to FrameLayout
     * only after all four succeed.
     */
    @NonNull
    public static DialogDailyLayoutBinding bind(@NonNull View rootView) {
        String missingId;
        TextView textView = rootView.findViewById(R.id.btn_content);
        if (textView != null) {
            ImageView imageView = rootView.findViewById(R.id.close);
            if (imageView != null) {
                TextView textView2 = rootView.findViewById(R.id.content);
                if (textView2 != null) {
                    RoundedImageView roundedImageView = rootView.findViewById(R.id.image);
                    if (roundedImageView != null) {
                        return new DialogDailyLayoutBinding((FrameLayout) rootView, textView, imageView, textView2, roundedImageView);
                    }
                    missingId = "image";
                } else {
                    missingId = "content";
                }
            } else {
                missingId = "close";
            }
        } else {
            missingId = "btnContent";
        }
        // Example: if content is absent, the message ends with "content" and image is not looked
        // up.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
