/*
 * Gives typed access to the views of the banner_invitee_order_insert layout: a ConstraintLayout
 * root, an inner ConstraintLayout, one image and four text views. Both inflate overloads end in
 * bind, which looks up each required child by resource id and either builds the holder or throws.
 * The fields are final, so a binding keeps pointing at the same views for as long as the caller
 * holds it.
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

public final class BannerInviteeOrderInsertBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final AppCompatImageView giftBox;
    @NonNull
    public final AppCompatTextView getUpText;
    @NonNull
    public final ConstraintLayout invitationPage;
    @NonNull
    public final AppCompatTextView rewardIVouchers;
    @NonNull
    public final AppCompatTextView rewardNum;
    @NonNull
    public final AppCompatTextView title;

    /**
     * The arguments come in a different order from the field declarations (invitationPage second,
     * giftBox third). Callers must follow this parameter order, because four arguments share the
     * type AppCompatTextView and a swap would still compile.
     */
    public BannerInviteeOrderInsertBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout invitationPage, @NonNull AppCompatImageView giftBox, @NonNull AppCompatTextView getUpText, @NonNull AppCompatTextView rewardIVouchers, @NonNull AppCompatTextView rewardNum, @NonNull AppCompatTextView title) {
        this.rootView = rootView;
        this.giftBox = giftBox;
        this.getUpText = getUpText;
        this.invitationPage = invitationPage;
        this.rewardIVouchers = rewardIVouchers;
        this.rewardNum = rewardNum;
        this.title = title;
    }

    @NonNull
    public static BannerInviteeOrderInsertBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent and false returns a detached root that the caller must add to a
        // hierarchy itself.
        return inflate(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static BannerInviteeOrderInsertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed to the inflater only so it can build matching LayoutParams for the
        // root. Attaching is left to the explicit addView below, so in both cases the binding's
        // root is the inflated view itself.
        View root = inflater.inflate(R.layout.banner_invitee_order_insert, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this call throws
            // NullPointerException.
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
    public static BannerInviteeOrderInsertBinding bind(@NonNull View rootView) {
        String missingId;
        // Each child is searched for in the root and its descendants, one at a time. The first
        // lookup that returns null ends the chain and picks the label reported below.
        ConstraintLayout invitationPage = (ConstraintLayout)rootView.findViewById(( com.torbedor.read.R.id.cl_invitation_banner_order_insert_page));
        if (invitationPage != null) {
            AppCompatImageView giftBox = (AppCompatImageView)rootView.findViewById(com.torbedor.read.R.id.iv_order_charge_gift_box);
            if (giftBox != null) {
                AppCompatTextView getUpText = (AppCompatTextView)rootView.findViewById(com.torbedor.read.R.id.tv_order_charge_get_up);
                if (getUpText != null) {
                    AppCompatTextView rewardIVouchers = (AppCompatTextView)rootView.findViewById(com.torbedor.read.R.id.tv_order_charge_reward_iVouchers);
                    if (rewardIVouchers != null) {
                        AppCompatTextView rewardNum = (AppCompatTextView)rootView.findViewById(com.torbedor.read.R.id.tv_order_charge_reward_num);
                        if (rewardNum != null) {
                            AppCompatTextView title = (AppCompatTextView)rootView.findViewById(com.torbedor.read.R.id.tv_order_charge_title);
                            if (title != null) {
                                // The root must itself be a ConstraintLayout, or this cast throws
                                // ClassCastException even after all six lookups have succeeded.
                                return new BannerInviteeOrderInsertBinding((ConstraintLayout)rootView, invitationPage, giftBox, getUpText, rewardIVouchers, rewardNum, title);
                            }

                            // The labels are camel-cased resource id names, not field names: the
                            // field here is title, but the message says tvOrderChargeTitle.
                            missingId = "tvOrderChargeTitle";
                        } else {
                            missingId = "tvOrderChargeRewardNum";
                        }
                    } else {
                        missingId = "tvOrderChargeRewardIVouchers";
                    }
                } else {
                    missingId = "tvOrderChargeGetUp";
                }
            } else {
                missingId = "ivOrderChargeGiftBox";
            }
        } else {
            missingId = "clInvitationBannerOrderInsertPage";
        }

        // Example: if iv_order_charge_gift_box is absent, the chain stops at the second lookup and
        // the message reads "Missing required view with ID: ivOrderChargeGiftBox".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
