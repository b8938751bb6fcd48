/*
 * Binds the item_fee_batch layout, a FrameLayout root with two TextViews, to final fields. inflate
 * creates the tree and hands the root to bind, which finds both children by ID or throws naming
 * the first missing one.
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

import com.torbedor.read.R;

public final class ItemFeeBatchBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView batchDesc;

    @NonNull
    public final TextView discount;

    public ItemFeeBatchBinding(@NonNull FrameLayout rootView, @NonNull TextView batchDesc, @NonNull TextView discount) {
        this.rootView = rootView;
        this.batchDesc = batchDesc;
        this.discount = discount;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemFeeBatchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFeeBatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; with attachToParent true it must be non-null,
        // because addView is then called on it.
        View root = inflater.inflate(R.layout.item_fee_batch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFeeBatchBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the first missing view by name.
        int id;
        String missingId;
        missingId: {
            // tv_batch_desc is checked before tv_discount, so a root missing both reports
            // "tvBatchDesc", and one missing only tv_discount reports "tvDiscount".
            id = R.id.tv_batch_desc;
            missingId = "tvBatchDesc";
            TextView batchDesc = rootView.findViewById(id);
            if (batchDesc == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_discount;
            missingId = "tvDiscount";
            TextView discount = rootView.findViewById(id);
            if (discount == null) {
                break missingId;
            }

            // Reached once both lookups succeed; the root must be a FrameLayout or the cast throws
            // ClassCastException.
            return new ItemFeeBatchBinding((FrameLayout) rootView, batchDesc, discount);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
