/*
 * Binds the batch_order_inread_view layout: a ConstraintLayout root holding a BatchBuyView, a lock
 * icon, a Space and three plain mask views. inflate always ends in bind, which walks six lookups
 * in a fixed order and throws on the first absent id. Every field is final and non-null once
 * construction succeeds.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.batchBuyView.BatchBuyView;

public final class BatchOrderInreadViewBinding implements ViewBinding {
    @NonNull
    public final BatchBuyView batchBuyView;
    @NonNull
    public final AppCompatImageView ivLock;
    /**
     * The three mask fields are generic Views, so only View-level properties such as visibility or
     * alpha can be set on them without casting.
     */
    @NonNull
    public final View mask0;
    @NonNull
    public final View mask1;
    @NonNull
    public final View maskNight;
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * spaceId is the androidx.legacy Space, not android.widget.Space. The cast in bind requires
     * the layout to declare that exact class.
     */
    @NonNull
    public final Space spaceId;

    /**
     * The parameter order is rootView, batchBuyView, ivLock, spaceId, mask0, mask1, maskNight,
     * which differs from the field declarations. The last three are all View, so swapping them
     * would compile unnoticed.
     */
    public BatchOrderInreadViewBinding(@NonNull ConstraintLayout rootView, @NonNull BatchBuyView batchBuyView, @NonNull AppCompatImageView ivLock, @NonNull Space spaceId, @NonNull View mask0, @NonNull View mask1, @NonNull View maskNight) {
        this.rootView = rootView;
        this.batchBuyView = batchBuyView;
        this.ivLock = ivLock;
        this.spaceId = spaceId;
        this.mask0 = mask0;
        this.mask1 = mask1;
        this.maskNight = maskNight;
    }

    @NonNull
    public static BatchOrderInreadViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static BatchOrderInreadViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view. Attaching happens only through the addView below,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.batch_order_inread_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BatchOrderInreadViewBinding bind(@NonNull View rootView) {
        String missingId;
        // Lookups run as batch_buy_view, iv_lock, space_id, v_mask_0, v_mask_1, v_mask_night. Only
        // the first null result is named.
        BatchBuyView batchBuyView = (BatchBuyView)rootView.findViewById(( com.torbedor.read.R.id.batch_buy_view));
        if (batchBuyView != null) {
            AppCompatImageView ivLock = (AppCompatImageView)rootView.findViewById(com.torbedor.read.R.id.iv_lock);
            if (ivLock != null) {
                Space spaceId = (Space)rootView.findViewById(com.torbedor.read.R.id.space_id);
                if (spaceId != null) {
                    // The mask lookups need no cast, because the fields accept any View subclass.
                    View mask0 = rootView.findViewById(com.torbedor.read.R.id.v_mask_0);
                    if (mask0 != null) {
                        View mask1 = rootView.findViewById(com.torbedor.read.R.id.v_mask_1);
                        if (mask1 != null) {
                            View maskNight = rootView.findViewById(com.torbedor.read.R.id.v_mask_night);
                            if (maskNight != null) {
                                return new BatchOrderInreadViewBinding((ConstraintLayout)rootView, batchBuyView, ivLock, spaceId, mask0, mask1, maskNight);
                            }

                            missingId = "vMaskNight";
                        } else {
                            missingId = "vMask1";
                        }
                    } else {
                        missingId = "vMask0";
                    }
                } else {
                    missingId = "spaceId";
                }
            } else {
                missingId = "ivLock";
            }
        } else {
            missingId = "batchBuyView";
        }

        // Example: a layout without v_mask_1 passes the first four lookups and throws with the
        // text ending in vMask1. v_mask_night is never looked up in that case.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
