/*
 * Binds the view tree of the home_user_center_layout resource to typed references, so callers
 * reach its child views without repeated lookups. The static inflate overloads build the tree from
 * the layout and hand its root to bind. bind finds each required child by id under that root and
 * casts it to its declared type. It stops at the first child that is absent and throws with that
 * child's field name. When all are present, bind passes them to the constructor, which only stores
 * them in public final fields, and getRoot returns the root LinearLayout.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.iReader.ui.extension.view.DotLabelTextView;
import com.torbedor.read.R;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;
import com.torbedor.read.kt.view.ZYHorRecyclerView;

/**
 * Implements ViewBinding, so code that only knows that interface can still reach the root through
 * getRoot. Every other view is reached through the public fields directly, and the binding keeps
 * no state beyond these references.
 */
public final class HomeUserCenterLayoutBinding implements ViewBinding {
    /**
     * Holds the view bind received, cast to LinearLayout. If the layout's root element were any
     * other class, bind would throw ClassCastException before a binding exists.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * Looked up first in bind, so a layout that lacks this id reports clInviteNewUsers even when
     * later ids are missing as well.
     */
    @NonNull
    public final ConstraintLayout clInviteNewUsers;

    /**
     * Held as the project's ImageWithDelete type. The view carrying float_image_view_id must be
     * that class or a subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final ImageWithDelete floatImageViewId;

    @NonNull
    public final AppCompatTextView foundFacebook;

    @NonNull
    public final AppCompatTextView foundGift;

    @NonNull
    public final AppCompatTextView foundShare;

    /**
     * Typed as DotLabelTextView, unlike the three AppCompatTextView fields above it, so the view
     * under found_sign must be that class or a subclass for bind to succeed.
     */
    @NonNull
    public final DotLabelTextView foundSign;

    @NonNull
    public final ImageView ivCopy;

    @NonNull
    public final ImageView ivFirst;

    @NonNull
    public final ImageView ivGift;

    @NonNull
    public final ImageView ivInviteColumnArrow;

    @NonNull
    public final AppCompatImageView ivMyIconInviteUser;

    @NonNull
    public final ImageView ivVipMineStar;

    @NonNull
    public final LinearLayout layoutActivie;

    @NonNull
    public final LinearLayout layoutCopy;

    @NonNull
    public final LinearLayout layoutCopyClick;

    @NonNull
    public final LinearLayout layoutLoginTips;

    @NonNull
    public final LinearLayout layoutVipSubscribeOverdue;

    /**
     * The only FrameLayout among the layoutVip fields, whose siblings are LinearLayouts. Changing
     * its element type in the layout means changing this field, the matching constructor parameter
     * and the local in bind together.
     */
    @NonNull
    public final FrameLayout layoutVipSubscribed;

    @NonNull
    public final LinearLayout layoutVipTop;

    @NonNull
    public final LinearLayout layoutVipUnsubscribe;

    /**
     * Declared as ZYHorRecyclerView, while subscribeCardContainer is a plain RecyclerView. Each
     * field's declared type fixes which methods callers can use without a cast.
     */
    @NonNull
    public final ZYHorRecyclerView mineVipRightRecycleview;

    @NonNull
    public final AppCompatTextView newbieTip;

    /**
     * A Button, whereas vipLoginBtn is held only as a TextView. The two are separate views found
     * under different ids.
     */
    @NonNull
    public final Button personLogin;

    /**
     * Held as a LottieAnimationView from the Lottie library. The binding only stores the reference
     * and does not load or start any animation.
     */
    @NonNull
    public final LottieAnimationView recharegeLottieAnim;

    @NonNull
    public final RecyclerView subscribeCardContainer;

    @NonNull
    public final TextView tvActivatedExpiresOn;

    @NonNull
    public final AppCompatTextView tvInvitationPrize;

    @NonNull
    public final TextView tvMineVipTitle;

    @NonNull
    public final AppCompatTextView tvMyFillInvitationCode;

    @NonNull
    public final AppCompatTextView tvMyInviteUser;

    @NonNull
    public final TextView tvOrderBtn;

    @NonNull
    public final TextView tvRecharegeFirst;

    @NonNull
    public final TextView tvRecharegeName;

    @NonNull
    public final TextView tvVipStatus;

    @NonNull
    public final AppCompatTextView tvWriteStory;

    @NonNull
    public final LinearLayout userCenterHeadContent;

    @NonNull
    public final AppCompatTextView userCenterHelpLayout;

    @NonNull
    public final AppCompatTextView userCenterMessageCenter;

    @NonNull
    public final LinearLayout userCenterMyAccountLayout;

    /**
     * This field and userVipCenterMyAvatar are both SlideAccountView, but they come from different
     * ids. Each points at its own view, so changing one leaves the other as it was.
     */
    @NonNull
    public final SlideAccountView userCenterMyAvatar;

    @NonNull
    public final AppCompatTextView userCenterMyBooksLayout;

    /**
     * The only MaterialButton held here. It is found under user_center_recharge_item like any
     * other field and is not treated specially.
     */
    @NonNull
    public final MaterialButton userCenterRechargeItem;

    @NonNull
    public final AppCompatTextView userCenterSetting;

    @NonNull
    public final TextView userCoinNum;

    @NonNull
    public final LinearLayout userNameLayout;

    @NonNull
    public final TextView userNameText;

    @NonNull
    public final TextView userNameTips;

    @NonNull
    public final LinearLayout userVipCenterHeadContent;

    @NonNull
    public final SlideAccountView userVipCenterMyAvatar;

    @NonNull
    public final LinearLayout userVipNameLayout;

    @NonNull
    public final TextView userVipNameText;

    @NonNull
    public final TextView userVoucherNum;

    /**
     * Typed as plain View, so bind accepts any view class under v_gift_line, and callers get only
     * View methods unless they cast.
     */
    @NonNull
    public final View vGiftLine;

    @NonNull
    public final TextView vipInvalidContent;

    @NonNull
    public final TextView vipLoginBtn;

    @NonNull
    public final AppCompatTextView vouncherBoundleTitle;

    public HomeUserCenterLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout clInviteNewUsers,
            @NonNull ImageWithDelete floatImageViewId, @NonNull AppCompatTextView foundFacebook,
            @NonNull AppCompatTextView foundGift, @NonNull AppCompatTextView foundShare,
            @NonNull DotLabelTextView foundSign, @NonNull ImageView ivCopy, @NonNull ImageView ivFirst,
            @NonNull ImageView ivGift, @NonNull ImageView ivInviteColumnArrow,
            @NonNull AppCompatImageView ivMyIconInviteUser, @NonNull ImageView ivVipMineStar,
            @NonNull LinearLayout layoutActivie, @NonNull LinearLayout layoutCopy,
            @NonNull LinearLayout layoutCopyClick, @NonNull LinearLayout layoutLoginTips,
            @NonNull LinearLayout layoutVipSubscribeOverdue,
            @NonNull FrameLayout layoutVipSubscribed, @NonNull LinearLayout layoutVipTop,
            @NonNull LinearLayout layoutVipUnsubscribe,
            @NonNull ZYHorRecyclerView mineVipRightRecycleview, @NonNull AppCompatTextView newbieTip,
            @NonNull Button personLogin, @NonNull LottieAnimationView recharegeLottieAnim,
            @NonNull RecyclerView subscribeCardContainer,
            @NonNull TextView tvActivatedExpiresOn,
            @NonNull AppCompatTextView tvInvitationPrize, @NonNull TextView tvMineVipTitle,
            @NonNull AppCompatTextView tvMyFillInvitationCode,
            @NonNull AppCompatTextView tvMyInviteUser, @NonNull TextView tvOrderBtn,
            @NonNull TextView tvRecharegeFirst, @NonNull TextView tvRecharegeName,
            @NonNull TextView tvVipStatus, @NonNull AppCompatTextView tvWriteStory,
            @NonNull LinearLayout userCenterHeadContent,
            @NonNull AppCompatTextView userCenterHelpLayout,
            @NonNull AppCompatTextView userCenterMessageCenter,
            @NonNull LinearLayout userCenterMyAccountLayout,
            @NonNull SlideAccountView userCenterMyAvatar,
            @NonNull AppCompatTextView userCenterMyBooksLayout,
            @NonNull MaterialButton userCenterRechargeItem,
            @NonNull AppCompatTextView userCenterSetting, @NonNull TextView userCoinNum,
            @NonNull LinearLayout userNameLayout, @NonNull TextView userNameText,
            @NonNull TextView userNameTips, @NonNull LinearLayout userVipCenterHeadContent,
            @NonNull SlideAccountView userVipCenterMyAvatar,
            @NonNull LinearLayout userVipNameLayout, @NonNull TextView userVipNameText,
            @NonNull TextView userVoucherNum, @NonNull View vGiftLine,
            @NonNull TextView vipInvalidContent, @NonNull TextView vipLoginBtn,
            @NonNull AppCompatTextView vouncherBoundleTitle) {
        this.rootView = rootView;
        this.clInviteNewUsers = clInviteNewUsers;
        this.floatImageViewId = floatImageViewId;
        this.foundFacebook = foundFacebook;
        this.foundGift = foundGift;
        this.foundShare = foundShare;
        this.foundSign = foundSign;
        this.ivCopy = ivCopy;
        this.ivFirst = ivFirst;
        this.ivGift = ivGift;
        this.ivInviteColumnArrow = ivInviteColumnArrow;
        this.ivMyIconInviteUser = ivMyIconInviteUser;
        this.ivVipMineStar = ivVipMineStar;
        this.layoutActivie = layoutActivie;
        this.layoutCopy = layoutCopy;
        this.layoutCopyClick = layoutCopyClick;
        this.layoutLoginTips = layoutLoginTips;
        this.layoutVipSubscribeOverdue = layoutVipSubscribeOverdue;
        this.layoutVipSubscribed = layoutVipSubscribed;
        this.layoutVipTop = layoutVipTop;
        this.layoutVipUnsubscribe = layoutVipUnsubscribe;
        this.mineVipRightRecycleview = mineVipRightRecycleview;
        this.newbieTip = newbieTip;
        this.personLogin = personLogin;
        this.recharegeLottieAnim = recharegeLottieAnim;
        this.subscribeCardContainer = subscribeCardContainer;
        this.tvActivatedExpiresOn = tvActivatedExpiresOn;
        this.tvInvitationPrize = tvInvitationPrize;
        this.tvMineVipTitle = tvMineVipTitle;
        this.tvMyFillInvitationCode = tvMyFillInvitationCode;
        this.tvMyInviteUser = tvMyInviteUser;
        this.tvOrderBtn = tvOrderBtn;
        this.tvRecharegeFirst = tvRecharegeFirst;
        this.tvRecharegeName = tvRecharegeName;
        this.tvVipStatus = tvVipStatus;
        this.tvWriteStory = tvWriteStory;
        this.userCenterHeadContent = userCenterHeadContent;
        this.userCenterHelpLayout = userCenterHelpLayout;
        this.userCenterMessageCenter = userCenterMessageCenter;
        this.userCenterMyAccountLayout = userCenterMyAccountLayout;
        this.userCenterMyAvatar = userCenterMyAvatar;
        this.userCenterMyBooksLayout = userCenterMyBooksLayout;
        this.userCenterRechargeItem = userCenterRechargeItem;
        this.userCenterSetting = userCenterSetting;
        this.userCoinNum = userCoinNum;
        this.userNameLayout = userNameLayout;
        this.userNameText = userNameText;
        this.userNameTips = userNameTips;
        this.userVipCenterHeadContent = userVipCenterHeadContent;
        this.userVipCenterMyAvatar = userVipCenterMyAvatar;
        this.userVipNameLayout = userVipNameLayout;
        this.userVipNameText = userVipNameText;
        this.userVoucherNum = userVoucherNum;
        this.vGiftLine = vGiftLine;
        this.vipInvalidContent = vipInvalidContent;
        this.vipLoginBtn = vipLoginBtn;
        this.vouncherBoundleTitle = vouncherBoundleTitle;
    }

    /**
     * Returns the same LinearLayout that bind received. The narrowed return type spares callers a
     * cast from View.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment. With a null parent, the layout_ attributes on the
     * root element are not turned into LayoutParams, so whichever container later adds this root
     * supplies its own defaults.
     */
    @NonNull
    public static HomeUserCenterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeUserCenterLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent but false for attach lets the inflater build LayoutParams for the
        // root from that parent. It also makes the call return the inflated root rather than the
        // parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.home_user_center_layout, parent, false);
        // Attachment is done by hand after inflation. If attachToParent is true while parent is
        // null, addView throws NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs in both cases. A layout that lacks a required id therefore fails here even
        // after its root was already added to parent, and that root stays in parent.
        return bind(root);
    }

    /**
     * Accepts any view whose subtree holds the required ids, including one a caller inflated some
     * other way. findViewById checks the view itself and its descendants, and each call yields a
     * single match, so an id repeated in the subtree binds only one of its views.
     */
    @NonNull
    public static HomeUserCenterLayoutBinding bind(@NonNull View rootView) {
        // The first missing child view ends the lookup and is reported by name.
        String missingId;
        // A lookup that comes back null sets missingId and breaks out of this labelled block.
        // Success returns from inside the block, so its end is reached only through such a break,
        // which is why missingId is always assigned by the time the throw runs.
        missingId: {
            // Lookups run in the same order as the fields. Each one ends the sequence on null, so
            // only the first absent id is ever reported.
            ConstraintLayout clInviteNewUsers = rootView.findViewById(R.id.cl_invite_new_users);
            if (clInviteNewUsers == null) {
                missingId = "clInviteNewUsers";
                break missingId;
            }

            ImageWithDelete floatImageViewId = rootView.findViewById(R.id.float_image_view_id);
            if (floatImageViewId == null) {
                missingId = "floatImageViewId";
                break missingId;
            }

            AppCompatTextView foundFacebook = rootView.findViewById(R.id.found_facebook);
            if (foundFacebook == null) {
                missingId = "foundFacebook";
                break missingId;
            }

            AppCompatTextView foundGift = rootView.findViewById(R.id.found_gift);
            if (foundGift == null) {
                missingId = "foundGift";
                break missingId;
            }

            // Worked example: if the layout has the five ids checked before this one but lacks
            // found_share, bind breaks here with missingId set to foundShare, and it never checks
            // found_sign or any later id.
            AppCompatTextView foundShare = rootView.findViewById(R.id.found_share);
            if (foundShare == null) {
                missingId = "foundShare";
                break missingId;
            }

            DotLabelTextView foundSign = rootView.findViewById(R.id.found_sign);
            if (foundSign == null) {
                missingId = "foundSign";
                break missingId;
            }

            ImageView ivCopy = rootView.findViewById(R.id.iv_copy);
            if (ivCopy == null) {
                missingId = "ivCopy";
                break missingId;
            }

            ImageView ivFirst = rootView.findViewById(R.id.iv_first);
            if (ivFirst == null) {
                missingId = "ivFirst";
                break missingId;
            }

            ImageView ivGift = rootView.findViewById(R.id.iv_gift);
            if (ivGift == null) {
                missingId = "ivGift";
                break missingId;
            }

            // A null here means no view in the subtree carries iv_invite_column_arrow. A view of
            // the wrong class passes the null check but fails at this assignment with
            // ClassCastException, not with the missing-id message.
            ImageView ivInviteColumnArrow = rootView.findViewById(R.id.iv_invite_column_arrow);
            if (ivInviteColumnArrow == null) {
                missingId = "ivInviteColumnArrow";
                break missingId;
            }

            AppCompatImageView ivMyIconInviteUser = rootView.findViewById(R.id.iv_my_icon_invite_user);
            if (ivMyIconInviteUser == null) {
                missingId = "ivMyIconInviteUser";
                break missingId;
            }

            ImageView ivVipMineStar = rootView.findViewById(R.id.iv_vip_mine_star);
            if (ivVipMineStar == null) {
                missingId = "ivVipMineStar";
                break missingId;
            }

            LinearLayout layoutActivie = rootView.findViewById(R.id.layout_activie);
            if (layoutActivie == null) {
                missingId = "layoutActivie";
                break missingId;
            }

            LinearLayout layoutCopy = rootView.findViewById(R.id.layout_copy);
            if (layoutCopy == null) {
                missingId = "layoutCopy";
                break missingId;
            }

            LinearLayout layoutCopyClick = rootView.findViewById(R.id.layout_copy_click);
            if (layoutCopyClick == null) {
                missingId = "layoutCopyClick";
                break missingId;
            }

            LinearLayout layoutLoginTips = rootView.findViewById(R.id.layout_login_tips);
            if (layoutLoginTips == null) {
                missingId = "layoutLoginTips";
                break missingId;
            }

            LinearLayout layoutVipSubscribeOverdue = rootView.findViewById(R.id.layout_vip_subscribe_overdue);
            if (layoutVipSubscribeOverdue == null) {
                missingId = "layoutVipSubscribeOverdue";
                break missingId;
            }

            // The cast to FrameLayout happens on this assignment, so a LinearLayout under
            // layout_vip_subscribed would throw ClassCastException here even though the id exists.
            FrameLayout layoutVipSubscribed = rootView.findViewById(R.id.layout_vip_subscribed);
            if (layoutVipSubscribed == null) {
                missingId = "layoutVipSubscribed";
                break missingId;
            }

            LinearLayout layoutVipTop = rootView.findViewById(R.id.layout_vip_top);
            if (layoutVipTop == null) {
                missingId = "layoutVipTop";
                break missingId;
            }

            LinearLayout layoutVipUnsubscribe = rootView.findViewById(R.id.layout_vip_unsubscribe);
            if (layoutVipUnsubscribe == null) {
                missingId = "layoutVipUnsubscribe";
                break missingId;
            }

            // The lookup must yield ZYHorRecyclerView or a subclass; a plain RecyclerView under
            // this id would pass the null check only to fail on the cast.
            ZYHorRecyclerView mineVipRightRecycleview = rootView.findViewById(R.id.mine_vip_right_recycleview);
            if (mineVipRightRecycleview == null) {
                missingId = "mineVipRightRecycleview";
                break missingId;
            }

            AppCompatTextView newbieTip = rootView.findViewById(R.id.newbie_tip);
            if (newbieTip == null) {
                missingId = "newbieTip";
                break missingId;
            }

            // Found as Button; any Button subclass in the layout, such as an AppCompat button, is
            // accepted under person_login.
            Button personLogin = rootView.findViewById(R.id.person_login);
            if (personLogin == null) {
                missingId = "personLogin";
                break missingId;
            }

            // The library view class must be on the classpath for the layout to inflate at all, so
            // a failure there happens in inflate before this lookup.
            LottieAnimationView recharegeLottieAnim = rootView.findViewById(R.id.recharege_lottie_anim);
            if (recharegeLottieAnim == null) {
                missingId = "recharegeLottieAnim";
                break missingId;
            }

            // Any RecyclerView subclass satisfies this lookup, since the field type is the base
            // RecyclerView.
            RecyclerView subscribeCardContainer = rootView.findViewById(R.id.subscribe_card_container);
            if (subscribeCardContainer == null) {
                missingId = "subscribeCardContainer";
                break missingId;
            }

            TextView tvActivatedExpiresOn = rootView.findViewById(R.id.tv_activated_expires_on);
            if (tvActivatedExpiresOn == null) {
                missingId = "tvActivatedExpiresOn";
                break missingId;
            }

            AppCompatTextView tvInvitationPrize = rootView.findViewById(R.id.tv_invitation_prize);
            if (tvInvitationPrize == null) {
                missingId = "tvInvitationPrize";
                break missingId;
            }

            TextView tvMineVipTitle = rootView.findViewById(R.id.tv_mine_vip_title);
            if (tvMineVipTitle == null) {
                missingId = "tvMineVipTitle";
                break missingId;
            }

            AppCompatTextView tvMyFillInvitationCode = rootView.findViewById(R.id.tv_my_fill_invitation_code);
            if (tvMyFillInvitationCode == null) {
                missingId = "tvMyFillInvitationCode";
                break missingId;
            }

            AppCompatTextView tvMyInviteUser = rootView.findViewById(R.id.tv_my_invite_user);
            if (tvMyInviteUser == null) {
                missingId = "tvMyInviteUser";
                break missingId;
            }

            TextView tvOrderBtn = rootView.findViewById(R.id.tv_order_btn);
            if (tvOrderBtn == null) {
                missingId = "tvOrderBtn";
                break missingId;
            }

            TextView tvRecharegeFirst = rootView.findViewById(R.id.tv_recharege_first);
            if (tvRecharegeFirst == null) {
                missingId = "tvRecharegeFirst";
                break missingId;
            }

            TextView tvRecharegeName = rootView.findViewById(R.id.tv_recharege_name);
            if (tvRecharegeName == null) {
                missingId = "tvRecharegeName";
                break missingId;
            }

            TextView tvVipStatus = rootView.findViewById(R.id.tv_vip_status);
            if (tvVipStatus == null) {
                missingId = "tvVipStatus";
                break missingId;
            }

            AppCompatTextView tvWriteStory = rootView.findViewById(R.id.tv_write_story);
            if (tvWriteStory == null) {
                missingId = "tvWriteStory";
                break missingId;
            }

            LinearLayout userCenterHeadContent = rootView.findViewById(R.id.user_center_head_content);
            if (userCenterHeadContent == null) {
                missingId = "userCenterHeadContent";
                break missingId;
            }

            AppCompatTextView userCenterHelpLayout = rootView.findViewById(R.id.user_center_help_layout);
            if (userCenterHelpLayout == null) {
                missingId = "userCenterHelpLayout";
                break missingId;
            }

            AppCompatTextView userCenterMessageCenter = rootView.findViewById(R.id.user_center_message_center);
            if (userCenterMessageCenter == null) {
                missingId = "userCenterMessageCenter";
                break missingId;
            }

            LinearLayout userCenterMyAccountLayout = rootView.findViewById(R.id.user_center_my_account_layout);
            if (userCenterMyAccountLayout == null) {
                missingId = "userCenterMyAccountLayout";
                break missingId;
            }

            // Both avatar lookups use their own id, so a layout that drops either one stops bind
            // at that point, even if the other avatar is present.
            SlideAccountView userCenterMyAvatar = rootView.findViewById(R.id.user_center_my_avatar);
            if (userCenterMyAvatar == null) {
                missingId = "userCenterMyAvatar";
                break missingId;
            }

            AppCompatTextView userCenterMyBooksLayout = rootView.findViewById(R.id.user_center_my_books_layout);
            if (userCenterMyBooksLayout == null) {
                missingId = "userCenterMyBooksLayout";
                break missingId;
            }

            MaterialButton userCenterRechargeItem = rootView.findViewById(R.id.user_center_recharge_item);
            if (userCenterRechargeItem == null) {
                missingId = "userCenterRechargeItem";
                break missingId;
            }

            AppCompatTextView userCenterSetting = rootView.findViewById(R.id.user_center_setting);
            if (userCenterSetting == null) {
                missingId = "userCenterSetting";
                break missingId;
            }

            TextView userCoinNum = rootView.findViewById(R.id.user_coin_num);
            if (userCoinNum == null) {
                missingId = "userCoinNum";
                break missingId;
            }

            LinearLayout userNameLayout = rootView.findViewById(R.id.user_name_layout);
            if (userNameLayout == null) {
                missingId = "userNameLayout";
                break missingId;
            }

            TextView userNameText = rootView.findViewById(R.id.user_name_text);
            if (userNameText == null) {
                missingId = "userNameText";
                break missingId;
            }

            TextView userNameTips = rootView.findViewById(R.id.user_name_tips);
            if (userNameTips == null) {
                missingId = "userNameTips";
                break missingId;
            }

            LinearLayout userVipCenterHeadContent = rootView.findViewById(R.id.user_vip_center_head_content);
            if (userVipCenterHeadContent == null) {
                missingId = "userVipCenterHeadContent";
                break missingId;
            }

            // Reached only if every lookup above succeeded; a missing user_vip_center_my_avatar
            // reports userVipCenterMyAvatar.
            SlideAccountView userVipCenterMyAvatar = rootView.findViewById(R.id.user_vip_center_my_avatar);
            if (userVipCenterMyAvatar == null) {
                missingId = "userVipCenterMyAvatar";
                break missingId;
            }

            LinearLayout userVipNameLayout = rootView.findViewById(R.id.user_vip_name_layout);
            if (userVipNameLayout == null) {
                missingId = "userVipNameLayout";
                break missingId;
            }

            TextView userVipNameText = rootView.findViewById(R.id.user_vip_name_text);
            if (userVipNameText == null) {
                missingId = "userVipNameText";
                break missingId;
            }

            TextView userVoucherNum = rootView.findViewById(R.id.user_voucher_num);
            if (userVoucherNum == null) {
                missingId = "userVoucherNum";
                break missingId;
            }

            // Assigned to View, so no cast can fail here; only a missing v_gift_line stops bind at
            // this step.
            View vGiftLine = rootView.findViewById(R.id.v_gift_line);
            if (vGiftLine == null) {
                missingId = "vGiftLine";
                break missingId;
            }

            TextView vipInvalidContent = rootView.findViewById(R.id.vip_invalid_content);
            if (vipInvalidContent == null) {
                missingId = "vipInvalidContent";
                break missingId;
            }

            TextView vipLoginBtn = rootView.findViewById(R.id.vip_login_btn);
            if (vipLoginBtn == null) {
                missingId = "vipLoginBtn";
                break missingId;
            }

            // Last child lookup. Once it passes, all children are known to be present and of the
            // expected types.
            AppCompatTextView vouncherBoundleTitle = rootView.findViewById(R.id.vouncher_boundle_title);
            if (vouncherBoundleTitle == null) {
                missingId = "vouncherBoundleTitle";
                break missingId;
            }

            // The root is cast only here, after every child is found. A root that is not a
            // LinearLayout therefore passes all the lookups and then fails with ClassCastException
            // instead of the missing-id message.
            return new HomeUserCenterLayoutBinding((LinearLayout) rootView, clInviteNewUsers,
                    floatImageViewId, foundFacebook, foundGift, foundShare, foundSign, ivCopy,
                    ivFirst, ivGift, ivInviteColumnArrow, ivMyIconInviteUser, ivVipMineStar,
                    layoutActivie, layoutCopy, layoutCopyClick, layoutLoginTips,
                    layoutVipSubscribeOverdue, layoutVipSubscribed, layoutVipTop,
                    layoutVipUnsubscribe, mineVipRightRecycleview, newbieTip, personLogin,
                    recharegeLottieAnim, subscribeCardContainer, tvActivatedExpiresOn,
                    tvInvitationPrize, tvMineVipTitle, tvMyFillInvitationCode, tvMyInviteUser,
                    tvOrderBtn, tvRecharegeFirst, tvRecharegeName, tvVipStatus, tvWriteStory,
                    userCenterHeadContent, userCenterHelpLayout, userCenterMessageCenter,
                    userCenterMyAccountLayout, userCenterMyAvatar, userCenterMyBooksLayout,
                    userCenterRechargeItem, userCenterSetting, userCoinNum, userNameLayout,
                    userNameText, userNameTips, userVipCenterHeadContent, userVipCenterMyAvatar,
                    userVipNameLayout, userVipNameText, userVoucherNum, vGiftLine, vipInvalidContent,
                    vipLoginBtn, vouncherBoundleTitle);
        }
        // Joins the fixed prefix with the field name, not the resource id; for example, a missing
        // newbie_tip produces a message ending in newbieTip.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
