/*
 * Binds the batch_order_dialog_view layout: a ConstraintLayout root holding a BatchBuyView, a
 * close image and an unlock-chapter title. inflate hands the inflated root to bind, which resolves
 * the three children in order and throws NullPointerException naming the first one missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.batchBuyView.BatchBuyView;

public final class BatchOrderDialogViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final BatchBuyView batchBuyView;

    @NonNull
    public final AppCompatImageView closeId;

    @NonNull
    public final AppCompatTextView unlockChapterTitle;

    public BatchOrderDialogViewBinding(@NonNull ConstraintLayout rootView, @NonNull BatchBuyView batchBuyView, @NonNull AppCompatImageView closeId, @NonNull AppCompatTextView unlockChapterTitle) {
        this.rootView = rootView;
        this.batchBuyView = batchBuyView;
        this.closeId = closeId;
        this.unlockChapterTitle = unlockChapterTitle;
    }

    @NonNull
    public static BatchOrderDialogViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static BatchOrderDialogViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout's own root. That
        // root is what bind expects to cast and search.
        View root = layoutInflater.inflate(R.layout.batch_order_dialog_view, viewGroup, false);
        if (attachToParent) {
            // Requires a non-null viewGroup whenever attachToParent is true.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BatchOrderDialogViewBinding bind(@NonNull View view) {
        // Unlike the other bindings, each missing view throws at its own check instead of going
        // through a shared label. The reporting order is still batchBuyView, then closeId, then
        // unlockChapterTitle.
        BatchBuyView batch_buy_view = view.findViewById(R.id.batch_buy_view);
        if (batch_buy_view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("batchBuyView"));
        }
        AppCompatImageView close_id = view.findViewById(R.id.close_id);
        if (close_id != null) {
            AppCompatTextView unlock_chapter_title = view.findViewById(R.id.unlock_chapter_title);
            if (unlock_chapter_title != null) {
                // The ConstraintLayout cast runs only after all three children are found. A root
                // of another type fails here with ClassCastException.
                return new BatchOrderDialogViewBinding((ConstraintLayout)view, batch_buy_view, close_id, unlock_chapter_title);
            }
            throw new NullPointerException("Missing required view with ID: ".concat("unlockChapterTitle"));
        }
        throw new NullPointerException("Missing required view with ID: ".concat("closeId"));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
