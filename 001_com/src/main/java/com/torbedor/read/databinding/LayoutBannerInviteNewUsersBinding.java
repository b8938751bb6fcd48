/*
 * Binds the invitation banner layout, whose LinearLayout root holds four ConstraintLayout sections
 * whose ids name a deep user, a new user, an order insert page and a recharge page, along with
 * image and text views. inflate builds the tree and passes it to bind, which resolves all
 * twenty-nine children by id in field order and returns a holder with one final field per child. A
 * missing child stops the lookup and throws, so no partial holder is returned. The holder has no
 * logic of its own; choosing what to show is left to code using the fields.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

/**
 * Fields are public and final, so callers read views directly; none is null once bind returns,
 * because each lookup is checked before construction.
 */
public final class LayoutBannerInviteNewUsersBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * The four section containers come first in bind's lookup order, so a layout missing one of
     * them fails before any image or text view is looked up.
     */
    @NonNull
    public final ConstraintLayout deepUserLayer;

    @NonNull
    public final ConstraintLayout newUserLayer;

    @NonNull
    public final ConstraintLayout orderInsertLayer;

    @NonNull
    public final ConstraintLayout rechargeLayer;

    /**
     * Typed as plain View because bind applies no cast for this id; callers needing a specific
     * subclass must cast it themselves.
     */
    @NonNull
    public final View inviteOutLayout;

    /**
     * The only ShapeableImageView here; bind's cast throws ClassCastException if the layout
     * declares a different view class for this id.
     */
    @NonNull
    public final ShapeableImageView deepBookCover;

    @NonNull
    public final AppCompatImageView deepInviteClose;

    /**
     * The field name differs from its id: it comes from iv_deep_invite_free_overlap, and a missing
     * view is reported as ivDeepInviteFreeOverlap, so match error text against the id, not the
     * field.
     */
    @NonNull
    public final AppCompatImageView deepFreeOverlay;

    @NonNull
    public final AppCompatImageView giftBox;

    @NonNull
    public final AppCompatImageView inviteClose;

    @NonNull
    public final AppCompatImageView orderGiftBox;

    @NonNull
    public final AppCompatImageView rechargeClose;

    @NonNull
    public final AppCompatImageView rechargeGiftBox;

    /**
     * The sixteen text fields from here on are all AppCompatTextView, matching the casts in bind;
     * changing a view's class in the layout means changing both the field type and its cast.
     */
    @NonNull
    public final AppCompatTextView deepBookName;

    @NonNull
    public final AppCompatTextView deepInviteContent;

    @NonNull
    public final AppCompatTextView deepEqualsRead;

    @NonNull
    public final AppCompatTextView deepForFree;

    @NonNull
    public final AppCompatTextView deepInviteTitle;

    @NonNull
    public final AppCompatTextView inviteContent;

    @NonNull
    public final AppCompatTextView inviteRewardNum;

    @NonNull
    public final AppCompatTextView inviteTitle;

    @NonNull
    public final AppCompatTextView orderRewardIVouchers;

    @NonNull
    public final AppCompatTextView orderRewardNum;

    @NonNull
    public final AppCompatTextView orderChargeTitle;

    @NonNull
    public final AppCompatTextView rechargeContent;

    @NonNull
    public final AppCompatTextView rechargeRewardIVouchers;

    @NonNull
    public final AppCompatTextView rechargeRewardNum;

    @NonNull
    public final AppCompatTextView rechargeTitle;

    /**
     * Last in both the field list and the lookup sequence, so it is looked up only after every
     * other child has been found.
     */
    @NonNull
    public final AppCompatTextView rewardIVouchers;

    /**
     * The argument order in bind's return statement must match this parameter list exactly; many
     * parameters share a type, so a swap would compile and silently bind the wrong view to a
     * field.
     */
    public LayoutBannerInviteNewUsersBinding(@NonNull LinearLayout rootView,
                                             @NonNull ConstraintLayout deepUserLayer, @NonNull ConstraintLayout newUserLayer,
                                             @NonNull ConstraintLayout orderInsertLayer,
                                             @NonNull ConstraintLayout rechargeLayer,
                                             @NonNull View inviteOutLayout, @NonNull ShapeableImageView deepBookCover,
                                             @NonNull AppCompatImageView deepInviteClose,
                                             @NonNull AppCompatImageView deepFreeOverlay,
                                             @NonNull AppCompatImageView giftBox,
                                             @NonNull AppCompatImageView inviteClose,
                                             @NonNull AppCompatImageView orderGiftBox,
                                             @NonNull AppCompatImageView rechargeClose,
                                             @NonNull AppCompatImageView rechargeGiftBox,
                                             @NonNull AppCompatTextView deepBookName,
                                             @NonNull AppCompatTextView deepInviteContent,
                                             @NonNull AppCompatTextView deepEqualsRead,
                                             @NonNull AppCompatTextView deepForFree,
                                             @NonNull AppCompatTextView deepInviteTitle,
                                             @NonNull AppCompatTextView inviteContent,
                                             @NonNull AppCompatTextView inviteRewardNum,
                                             @NonNull AppCompatTextView inviteTitle,
                                             @NonNull AppCompatTextView orderRewardIVouchers,
                                             @NonNull AppCompatTextView orderRewardNum,
                                             @NonNull AppCompatTextView orderChargeTitle,
                                             @NonNull AppCompatTextView rechargeContent,
                                             @NonNull AppCompatTextView rechargeRewardIVouchers,
                                             @NonNull AppCompatTextView rechargeRewardNum,
                                             @NonNull AppCompatTextView rechargeTitle,
                                             @NonNull AppCompatTextView rewardIVouchers) {
        // Plain assignments with no validation; constructing directly skips the presence checks
        // done in bind.
        this.rootView = rootView;
        this.deepUserLayer = deepUserLayer;
        this.newUserLayer = newUserLayer;
        this.orderInsertLayer = orderInsertLayer;
        this.rechargeLayer = rechargeLayer;
        this.inviteOutLayout = inviteOutLayout;
        this.deepBookCover = deepBookCover;
        this.deepInviteClose = deepInviteClose;
        this.deepFreeOverlay = deepFreeOverlay;
        this.giftBox = giftBox;
        this.inviteClose = inviteClose;
        this.orderGiftBox = orderGiftBox;
        this.rechargeClose = rechargeClose;
        this.rechargeGiftBox = rechargeGiftBox;
        this.deepBookName = deepBookName;
        this.deepInviteContent = deepInviteContent;
        this.deepEqualsRead = deepEqualsRead;
        this.deepForFree = deepForFree;
        this.deepInviteTitle = deepInviteTitle;
        this.inviteContent = inviteContent;
        this.inviteRewardNum = inviteRewardNum;
        this.inviteTitle = inviteTitle;
        this.orderRewardIVouchers = orderRewardIVouchers;
        this.orderRewardNum = orderRewardNum;
        this.orderChargeTitle = orderChargeTitle;
        this.rechargeContent = rechargeContent;
        this.rechargeRewardIVouchers = rechargeRewardIVouchers;
        this.rechargeRewardNum = rechargeRewardNum;
        this.rechargeTitle = rechargeTitle;
        this.rewardIVouchers = rewardIVouchers;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout instance bind received, typed narrowly so callers need no
        // cast.
        return rootView;
    }

    @NonNull
    public static LayoutBannerInviteNewUsersBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): the root is created detached and without
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBannerInviteNewUsersBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can create matching layout params; the false
        // flag keeps the inflater from attaching the root itself.
        View root = inflater.inflate(R.layout.layout_banner_invite_new_users, parent, false);
        // Attachment happens here instead, before bind; with attachToParent true, a null parent
        // makes addView throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind works the same on a detached or a freshly attached root, since findViewById
        // searches only the root and its own subtree.
        return bind(root);
    }

    @NonNull
    public static LayoutBannerInviteNewUsersBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup and missingName is set only on failure, so when the
        // throw is reached the name matches the last id tried.
        int id;
        String missingName;
        // Breaking out of this labeled block skips the remaining lookups and the return, landing
        // on the throw; the block never falls through because it ends with a return.
        missingId:
        {
            // Example trace: if the layout lacks the new-user section, this first lookup succeeds,
            // the next returns null, missingName becomes clInvitationBannerNewUser and the method
            // throws without checking the other twenty-seven ids.
            id = R.id.cl_invitation_banner_deep_user;
            ConstraintLayout deepUserLayer = (ConstraintLayout) rootView.findViewById(id);
            if (deepUserLayer == null) {
                missingName = "clInvitationBannerDeepUser";
                break missingId;
            }

            id = R.id.cl_invitation_banner_new_user;
            ConstraintLayout newUserLayer = (ConstraintLayout) rootView.findViewById(id);
            if (newUserLayer == null) {
                missingName = "clInvitationBannerNewUser";
                break missingId;
            }

            id = R.id.cl_invitation_banner_order_insert_page;
            ConstraintLayout orderInsertLayer = (ConstraintLayout) rootView.findViewById(id);
            if (orderInsertLayer == null) {
                missingName = "clInvitationBannerOrderInsertPage";
                break missingId;
            }

            id = R.id.cl_invitation_banner_recharge_page;
            ConstraintLayout rechargeLayer = (ConstraintLayout) rootView.findViewById(id);
            if (rechargeLayer == null) {
                missingName = "clInvitationBannerRechargePage";
                break missingId;
            }

            id = R.id.gl_invite_out_layout;
            // No cast is applied, so any view class carrying this id passes the check.
            View inviteOutLayout = rootView.findViewById(id);
            if (inviteOutLayout == null) {
                missingName = "glInviteOutLayout";
                break missingId;
            }

            id = R.id.iv_deep_invite_book_cover;
            // A view of the wrong class throws ClassCastException at this cast before the null
            // test; only an absent view reaches the missing-view message.
            ShapeableImageView deepBookCover = (ShapeableImageView) rootView.findViewById(id);
            if (deepBookCover == null) {
                missingName = "ivDeepInviteBookCover";
                break missingId;
            }

            id = R.id.iv_deep_invite_close;
            AppCompatImageView deepInviteClose = (AppCompatImageView) rootView.findViewById(id);
            if (deepInviteClose == null) {
                missingName = "ivDeepInviteClose";
                break missingId;
            }

            id = R.id.iv_deep_invite_free_overlap;
            AppCompatImageView deepFreeOverlay = (AppCompatImageView) rootView.findViewById(id);
            if (deepFreeOverlay == null) {
                missingName = "ivDeepInviteFreeOverlap";
                break missingId;
            }

            id = R.id.iv_gift_box;
            AppCompatImageView giftBox = (AppCompatImageView) rootView.findViewById(id);
            if (giftBox == null) {
                missingName = "ivGiftBox";
                break missingId;
            }

            id = R.id.iv_invite_close;
            AppCompatImageView inviteClose = (AppCompatImageView) rootView.findViewById(id);
            if (inviteClose == null) {
                missingName = "ivInviteClose";
                break missingId;
            }

            id = R.id.iv_order_charge_gift_box;
            AppCompatImageView orderGiftBox = (AppCompatImageView) rootView.findViewById(id);
            if (orderGiftBox == null) {
                missingName = "ivOrderChargeGiftBox";
                break missingId;
            }

            id = R.id.iv_recharge_close;
            AppCompatImageView rechargeClose = (AppCompatImageView) rootView.findViewById(id);
            if (rechargeClose == null) {
                missingName = "ivRechargeClose";
                break missingId;
            }

            id = R.id.iv_recharge_gift_box;
            AppCompatImageView rechargeGiftBox = (AppCompatImageView) rootView.findViewById(id);
            if (rechargeGiftBox == null) {
                missingName = "ivRechargeGiftBox";
                break missingId;
            }

            id = R.id.tv_deep_invite_book_name;
            AppCompatTextView deepBookName = (AppCompatTextView) rootView.findViewById(id);
            if (deepBookName == null) {
                missingName = "tvDeepInviteBookName";
                break missingId;
            }

            id = R.id.tv_deep_invite_content;
            AppCompatTextView deepInviteContent = (AppCompatTextView) rootView.findViewById(id);
            if (deepInviteContent == null) {
                missingName = "tvDeepInviteContent";
                break missingId;
            }

            id = R.id.tv_deep_invite_equals_read;
            AppCompatTextView deepEqualsRead = (AppCompatTextView) rootView.findViewById(id);
            if (deepEqualsRead == null) {
                missingName = "tvDeepInviteEqualsRead";
                break missingId;
            }

            id = R.id.tv_deep_invite_for_free;
            AppCompatTextView deepForFree = (AppCompatTextView) rootView.findViewById(id);
            if (deepForFree == null) {
                missingName = "tvDeepInviteForFree";
                break missingId;
            }

            id = R.id.tv_deep_invite_title;
            AppCompatTextView deepInviteTitle = (AppCompatTextView) rootView.findViewById(id);
            if (deepInviteTitle == null) {
                missingName = "tvDeepInviteTitle";
                break missingId;
            }

            id = R.id.tv_invite_content;
            AppCompatTextView inviteContent = (AppCompatTextView) rootView.findViewById(id);
            if (inviteContent == null) {
                missingName = "tvInviteContent";
                break missingId;
            }

            // Checked after all deep-invite texts; with a layout lacking both this view and
            // tv_invite_title, only tvInviteRewardNum is reported.
            id = R.id.tv_invite_reward_num;
            AppCompatTextView inviteRewardNum = (AppCompatTextView) rootView.findViewById(id);
            if (inviteRewardNum == null) {
                missingName = "tvInviteRewardNum";
                break missingId;
            }

            id = R.id.tv_invite_title;
            AppCompatTextView inviteTitle = (AppCompatTextView) rootView.findViewById(id);
            if (inviteTitle == null) {
                missingName = "tvInviteTitle";
                break missingId;
            }

            // The reported name capitalizes each id segment, so tv_order_charge_reward_iVouchers
            // is reported as tvOrderChargeRewardIVouchers.
            id = R.id.tv_order_charge_reward_iVouchers;
            AppCompatTextView orderRewardIVouchers = (AppCompatTextView) rootView.findViewById(id);
            if (orderRewardIVouchers == null) {
                missingName = "tvOrderChargeRewardIVouchers";
                break missingId;
            }

            id = R.id.tv_order_charge_reward_num;
            AppCompatTextView orderRewardNum = (AppCompatTextView) rootView.findViewById(id);
            if (orderRewardNum == null) {
                missingName = "tvOrderChargeRewardNum";
                break missingId;
            }

            id = R.id.tv_order_charge_title;
            AppCompatTextView orderChargeTitle = (AppCompatTextView) rootView.findViewById(id);
            if (orderChargeTitle == null) {
                missingName = "tvOrderChargeTitle";
                break missingId;
            }

            id = R.id.tv_recharge_content;
            AppCompatTextView rechargeContent = (AppCompatTextView) rootView.findViewById(id);
            if (rechargeContent == null) {
                missingName = "tvRechargeContent";
                break missingId;
            }

            // Its id also ends in iVouchers; a failure here reports tvRechargeRewardIVouchers,
            // distinct from the order-page voucher text above.
            id = R.id.tv_recharge_reward_iVouchers;
            AppCompatTextView rechargeRewardIVouchers = (AppCompatTextView) rootView.findViewById(id);
            if (rechargeRewardIVouchers == null) {
                missingName = "tvRechargeRewardIVouchers";
                break missingId;
            }

            id = R.id.tv_recharge_reward_num;
            AppCompatTextView rechargeRewardNum = (AppCompatTextView) rootView.findViewById(id);
            if (rechargeRewardNum == null) {
                missingName = "tvRechargeRewardNum";
                break missingId;
            }

            id = R.id.tv_recharge_title;
            AppCompatTextView rechargeTitle = (AppCompatTextView) rootView.findViewById(id);
            if (rechargeTitle == null) {
                missingName = "tvRechargeTitle";
                break missingId;
            }

            // Unlike the two voucher texts before it, this id has no order or recharge prefix; it
            // fills the rewardIVouchers field.
            id = R.id.tv_reward_iVouchers;
            AppCompatTextView rewardIVouchers = (AppCompatTextView) rootView.findViewById(id);
            if (rewardIVouchers == null) {
                missingName = "tvRewardIVouchers";
                break missingId;
            }

            // Reached only after all twenty-nine lookups succeed; the root cast requires a
            // LinearLayout, and any other root class throws ClassCastException here.
            return new LayoutBannerInviteNewUsersBinding((LinearLayout) rootView, deepUserLayer,
                    newUserLayer, orderInsertLayer, rechargeLayer, inviteOutLayout, deepBookCover,
                    deepInviteClose, deepFreeOverlay, giftBox, inviteClose, orderGiftBox,
                    rechargeClose, rechargeGiftBox, deepBookName, deepInviteContent, deepEqualsRead,
                    deepForFree, deepInviteTitle, inviteContent, inviteRewardNum, inviteTitle,
                    orderRewardIVouchers, orderRewardNum, orderChargeTitle, rechargeContent,
                    rechargeRewardIVouchers, rechargeRewardNum, rechargeTitle, rewardIVouchers);
        }
        // The message carries the camelCase id name, so a missing tv_recharge_title yields
        // "Missing required view with ID: tvRechargeTitle".
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
