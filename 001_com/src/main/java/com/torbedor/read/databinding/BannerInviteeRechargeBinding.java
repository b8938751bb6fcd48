/*
 * Holds the views of the banner_invitee_recharge layout: a ConstraintLayout root, an inner page
 * container, two images (a close button and a gift box) and five text views. inflate creates the
 * layout and always finishes through bind, which resolves all eight children in a fixed order and
 * fails fast on the first one that is absent. Compared with the order-insert banner, this binding
 * also carries closeImage and content, so its bind checks two more ids.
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

public final class BannerInviteeRechargeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final AppCompatImageView closeImage;
    @NonNull
    public final AppCompatTextView content;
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
     * The parameter order is invitationPage, closeImage, giftBox, content, getUpText,
     * rewardIVouchers, rewardNum, title. This is not the field order. The two image views and the
     * five text views share types, so the compiler cannot catch a swapped argument.
     */
    public BannerInviteeRechargeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout invitationPage, @NonNull AppCompatImageView closeImage, @NonNull AppCompatImageView giftBox, @NonNull AppCompatTextView content, @NonNull AppCompatTextView getUpText, @NonNull AppCompatTextView rewardIVouchers, @NonNull AppCompatTextView rewardNum, @NonNull AppCompatTextView title) {
        this.rootView = rootView;
        this.closeImage = closeImage;
        this.content = content;
        this.giftBox = giftBox;
        this.getUpText = getUpText;
        this.invitationPage = invitationPage;
        this.rewardIVouchers = rewardIVouchers;
        this.rewardNum = rewardNum;
        this.title = title;
    }

    @NonNull
    public static BannerInviteeRechargeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and stays
        // unattached until the caller adds it.
        return inflate(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static BannerInviteeRechargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The attachToRoot argument is always false. If the inflater attached the view, it would
        // return the parent instead of the layout's root, and bind would then search the wrong
        // view.
        View root = inflater.inflate(R.layout.banner_invitee_recharge, parent, false);
        if (attachToParent) {
            // This dereferences parent, so attachToParent true with a null parent throws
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
    public static BannerInviteeRechargeBinding bind(@NonNull View rootView) {
        String missingId;
        // The order of lookups decides which label is reported when several ids are missing. Only
        // the first absent view in this sequence is named.
        ConstraintLayout invitationPage = (ConstraintLayout)rootView.findViewById(( com.torbedor.read.R.id.cl_invitation_banner_recharge_page));
        if (invitationPage != null) {
            // closeImage is checked second, right after the container. A layout that lacks both
            // iv_recharge_close and tv_recharge_title therefore reports ivRechargeClose.
            AppCompatImageView closeImage = (AppCompatImageView)rootView.findViewById(com.torbedor.read.R.id.iv_recharge_close);
            if (closeImage != null) {
                AppCompatImageView giftBox = (AppCompatImageView)rootView.findViewById(com.torbedor.read.R.id.iv_recharge_gift_box);
                if (giftBox != null) {
                    AppCompatTextView content = (AppCompatTextView)rootView.findViewById(com.torbedor.read.R.id.tv_recharge_content);
                    if (content != null) {
                        AppCompatTextView getUpText = (AppCompatTextView)rootView.findViewById(com.torbedor.read.R.id.tv_recharge_get_up);
                        if (getUpText != null) {
                            AppCompatTextView rewardIVouchers = (AppCompatTextView)rootView.findViewById(com.torbedor.read.R.id.tv_recharge_reward_iVouchers);
                            if (rewardIVouchers != null) {
                                AppCompatTextView rewardNum = (AppCompatTextView)rootView.findViewById(com.torbedor.read.R.id.tv_recharge_reward_num);
                                if (rewardNum != null) {
                                    AppCompatTextView title = (AppCompatTextView)rootView.findViewById(com.torbedor.read.R.id.tv_recharge_title);
                                    if (title != null) {
                                        // Once all eight lookups succeed, the root is cast to
                                        // ConstraintLayout. A root of another type throws
                                        // ClassCastException here instead of the missing-view
                                        // error.
                                        return new BannerInviteeRechargeBinding((ConstraintLayout)rootView, invitationPage, closeImage, giftBox, content, getUpText, rewardIVouchers, rewardNum, title);
                                    }

                                    missingId = "tvRechargeTitle";
                                } else {
                                    missingId = "tvRechargeRewardNum";
                                }
                            } else {
                                missingId = "tvRechargeRewardIVouchers";
                            }
                        } else {
                            missingId = "tvRechargeGetUp";
                        }
                    } else {
                        missingId = "tvRechargeContent";
                    }
                } else {
                    missingId = "ivRechargeGiftBox";
                }
            } else {
                missingId = "ivRechargeClose";
            }
        } else {
            missingId = "clInvitationBannerRechargePage";
        }

        // Example: with every id present except tv_recharge_content, the first three lookups pass,
        // the fourth yields null, and the exception text ends with tvRechargeContent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
