/*
 * Binds the book_detail_item_book_status layout, a ConstraintLayout root with six children: five
 * plain TextViews and a DiscountPriceTextView. The children are exposed as final fields under
 * shortened names (addTime, endTime, label, price, status, wordCount). inflate loads the layout
 * and optionally attaches it, then delegates to bind. bind looks up all six children in a fixed
 * order and fails on the first one it cannot find.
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

import com.torbedor.iReader.nativeBookStore.ui.view.DiscountPriceTextView;
import com.torbedor.read.R;

public final class BookDetailItemBookStatusBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView addTime;

    @NonNull
    public final TextView endTime;

    @NonNull
    public final DiscountPriceTextView price;

    @NonNull
    public final TextView status;

    @NonNull
    public final TextView wordCount;

    /**
     * Parameters follow the alphabetical order of the ids (add time, end time, label, price,
     * status, word count), not the field declaration order. Each one is stored under the field
     * name without its "tv" prefix.
     */
    public BookDetailItemBookStatusBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvAddTime,
                                           @NonNull TextView tvEndTime, @NonNull TextView tvLabel,
                                           @NonNull DiscountPriceTextView tvPrice, @NonNull TextView tvStatus,
                                           @NonNull TextView tvWordCount) {
        this.rootView = rootView;
        this.addTime = tvAddTime;
        this.endTime = tvEndTime;
        this.label = tvLabel;
        this.price = tvPrice;
        this.status = tvStatus;
        this.wordCount = tvWordCount;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BookDetailItemBookStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookDetailItemBookStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // The parent only supplies layout params here; the view is added by hand below, and only
        // when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.book_detail_item_book_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookDetailItemBookStatusBinding bind(@NonNull View rootView) {
        // Each failed lookup records the name of the missing view and leaves the block.
        int id;
        String missingId;
        missingId: {
            // Lookups run top to bottom. If tv_add_time and tv_price are both absent, only
            // "tvAddTime" is reported, because the first break skips the rest.
            id = R.id.tv_add_time;
            TextView tvAddTime = rootView.findViewById(id);
            if (tvAddTime == null) {
                missingId = "tvAddTime";
                break missingId;
            }

            id = R.id.tv_end_time;
            TextView tvEndTime = rootView.findViewById(id);
            if (tvEndTime == null) {
                missingId = "tvEndTime";
                break missingId;
            }

            id = R.id.tv_label;
            TextView tvLabel = rootView.findViewById(id);
            if (tvLabel == null) {
                missingId = "tvLabel";
                break missingId;
            }

            id = R.id.tv_price;
            DiscountPriceTextView tvPrice = rootView.findViewById(id);
            if (tvPrice == null) {
                missingId = "tvPrice";
                break missingId;
            }

            // This id is read from com.vellelor.iReader.R rather than the module's own R class,
            // but it is resolved against the same root the same way.
            id = com.vellelor.iReader.R.id.tv_status;
            TextView tvStatus = rootView.findViewById(id);
            if (tvStatus == null) {
                missingId = "tvStatus";
                break missingId;
            }

            id = R.id.tv_word_count;
            TextView tvWordCount = rootView.findViewById(id);
            if (tvWordCount == null) {
                missingId = "tvWordCount";
                break missingId;
            }

            // All six lookups succeeded at this point. The root must be a ConstraintLayout or the
            // cast throws ClassCastException.
            return new BookDetailItemBookStatusBinding((ConstraintLayout) rootView, tvAddTime, tvEndTime, tvLabel,
                    tvPrice, tvStatus, tvWordCount);
        }
        // Only a break reaches this line, so missingId is always assigned here and the exception
        // carries the name of the first absent view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
