/*
 * Wraps the batch_buy_item_view layout, a ConstraintLayout holding a chapter label, a mask view, a
 * next-chapter count and a tag text. Creating the binding runs inflate, then bind, which collects
 * the four children in a fixed sequence and throws on the first one not found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BatchBuyItemViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView chapterText;

    /**
     * maskId is typed as a plain View, so callers can change only generic properties on it, such
     * as visibility or background, without a cast.
     */
    @NonNull
    public final View maskId;

    @NonNull
    public final AppCompatTextView nextChapterCount;

    /**
     * tvTag is a platform TextView, unlike the other two text fields, which are AppCompatTextView.
     */
    @NonNull
    public final TextView tvTag;

    public BatchBuyItemViewBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView chapterText,
                                   @NonNull View maskId, @NonNull AppCompatTextView nextChapterCount, @NonNull TextView tvTag) {
        this.rootView = rootView;
        this.chapterText = chapterText;
        this.maskId = maskId;
        this.nextChapterCount = nextChapterCount;
        this.tvTag = tvTag;
    }

    @NonNull
    public static BatchBuyItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BatchBuyItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating against viewGroup without attaching gives the item LayoutParams sized for that
        // container. This matters when the view is handed to a parent that attaches it later.
        View itemView = inflater.inflate(R.layout.batch_buy_item_view, viewGroup, false);
        if (attachToParent) {
            // A true attachToParent with a null viewGroup throws NullPointerException here.
            viewGroup.addView(itemView);
        }
        return BatchBuyItemViewBinding.bind(itemView);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BatchBuyItemViewBinding bind(@NonNull View itemView) {
        String missingId;
        // The lookups run as chapter_txt, mask_id, next_chapter_count, tv_tag. The label for the
        // first null one is kept.
        AppCompatTextView chapterText = itemView.findViewById(R.id.chapter_txt);
        if (chapterText != null) {
            View maskId = itemView.findViewById(R.id.mask_id);
            if (maskId != null) {
                AppCompatTextView nextChapterCount = itemView.findViewById(R.id.next_chapter_count);
                if (nextChapterCount != null) {
                    TextView tvTag = itemView.findViewById(R.id.tv_tag);
                    if (tvTag != null) {
                        return new BatchBuyItemViewBinding((ConstraintLayout)itemView, chapterText, maskId, nextChapterCount, tvTag);
                    }
                    missingId = "tvTag";
                } else {
                    missingId = "nextChapterCount";
                }
            } else {
                missingId = "maskId";
            }
        } else {
            missingId = "chapterTxt";
        }
        // Example: if chapter_txt and tv_tag are both absent, only chapterTxt is reported, because
        // the later lookups never run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
