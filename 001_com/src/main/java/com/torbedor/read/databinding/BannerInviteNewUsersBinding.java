/*
 * Binds the banner_invite_new_users layout into one holder with seventeen child views under a
 * LinearLayout root. inflate creates the tree and passes it to bind. bind looks up every child by
 * id in a fixed order and stops at the first one absent, then the constructor stores all of them
 * in final fields. The children fall into two ConstraintLayout groups, whose names contain deep
 * user and new user. Besides these, there is a plain View at gl_invite_out_layout, a
 * ShapeableImageView cover, image views for closing and decoration, and text views.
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

public final class BannerInviteNewUsersBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found at cl_invitation_banner_deep_user. The deepInvite fields below are looked up separately,
   * and nothing in this binding ties them to this group.
   */
  @NonNull
  public final ConstraintLayout deepUserLayout;

  @NonNull
  public final ConstraintLayout newUserLayout;

  /**
   * Typed as plain View, so any view class at gl_invite_out_layout satisfies bind. Every other
   * child has a narrower type that its assignment in bind casts to.
   */
  @NonNull
  public final View outLayout;

  /**
   * Must be a ShapeableImageView or a subclass of it, because the assignment in bind casts to that
   * type.
   */
  @NonNull
  public final ShapeableImageView deepInviteBookCover;

  @NonNull
  public final AppCompatImageView deepInviteCloseImage;

  @NonNull
  public final AppCompatImageView deepInviteFreeOverlap;

  @NonNull
  public final AppCompatImageView giftBoxImage;

  @NonNull
  public final AppCompatImageView inviteCloseImage;

  @NonNull
  public final AppCompatTextView deepInviteBookName;

  @NonNull
  public final AppCompatTextView deepInviteContent;

  @NonNull
  public final AppCompatTextView deepInviteEqualsReadText;

  @NonNull
  public final AppCompatTextView deepInviteForFree;

  @NonNull
  public final AppCompatTextView deepInviteTitle;

  @NonNull
  public final AppCompatTextView inviteContentText;

  @NonNull
  public final AppCompatTextView inviteRewardNum;

  @NonNull
  public final AppCompatTextView inviteTitle;

  /**
   * Filled from the id tv_reward_iVouchers, whose mixed case must match the layout exactly, and
   * stored under a different name from its parameter tvRewardIVouchers.
   */
  @NonNull
  public final AppCompatTextView rewardVouchersText;

  /**
   * The eighteen parameters, the root plus seventeen children, appear in the same order as the
   * lookups in bind. Adding a view means keeping the field, the parameter, the lookup and the
   * argument list at the bottom of bind in step.
   */
  public BannerInviteNewUsersBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clInvitationBannerDeepUser,
      @NonNull ConstraintLayout clInvitationBannerNewUser, @NonNull View glInviteOutLayout,
      @NonNull ShapeableImageView ivDeepInviteBookCover,
      @NonNull AppCompatImageView ivDeepInviteClose,
      @NonNull AppCompatImageView ivDeepInviteFreeOverlap, @NonNull AppCompatImageView ivGiftBox,
      @NonNull AppCompatImageView ivInviteClose, @NonNull AppCompatTextView tvDeepInviteBookName,
      @NonNull AppCompatTextView tvDeepInviteContent,
      @NonNull AppCompatTextView tvDeepInviteEqualsRead,
      @NonNull AppCompatTextView tvDeepInviteForFree, @NonNull AppCompatTextView tvDeepInviteTitle,
      @NonNull AppCompatTextView tvInviteContent, @NonNull AppCompatTextView tvInviteRewardNum,
      @NonNull AppCompatTextView tvInviteTitle, @NonNull AppCompatTextView tvRewardIVouchers) {
    this.rootView = rootView;
    this.deepUserLayout = clInvitationBannerDeepUser;
    this.newUserLayout = clInvitationBannerNewUser;
    this.outLayout = glInviteOutLayout;
    this.deepInviteBookCover = ivDeepInviteBookCover;
    this.deepInviteCloseImage = ivDeepInviteClose;
    this.deepInviteFreeOverlap = ivDeepInviteFreeOverlap;
    this.giftBoxImage = ivGiftBox;
    this.inviteCloseImage = ivInviteClose;
    this.deepInviteBookName = tvDeepInviteBookName;
    this.deepInviteContent = tvDeepInviteContent;
    this.deepInviteEqualsReadText = tvDeepInviteEqualsRead;
    this.deepInviteForFree = tvDeepInviteForFree;
    this.deepInviteTitle = tvDeepInviteTitle;
    this.inviteContentText = tvInviteContent;
    this.inviteRewardNum = tvInviteRewardNum;
    this.inviteTitle = tvInviteTitle;
    this.rewardVouchersText = tvRewardIVouchers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerInviteNewUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerInviteNewUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach false so parent only supplies layout params. Attaching
    // happens below, so when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.banner_invite_new_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerInviteNewUsersBinding bind(@NonNull View rootView) {
    // The name of the view being looked up is kept for the error message if it is missing.
    String missingView;
    // With seventeen sequential lookups, a tree missing several children reports only the first in
    // this order. For example, if ivGiftBox and tvInviteTitle are both absent, the message names
    // ivGiftBox and says nothing of tvInviteTitle.
    missingId: {
      missingView = "clInvitationBannerDeepUser";
      ConstraintLayout clInvitationBannerDeepUser = rootView.findViewById(R.id.cl_invitation_banner_deep_user);
      if (clInvitationBannerDeepUser == null) {
        break missingId;
      }

      missingView = "clInvitationBannerNewUser";
      ConstraintLayout clInvitationBannerNewUser = rootView.findViewById(R.id.cl_invitation_banner_new_user);
      if (clInvitationBannerNewUser == null) {
        break missingId;
      }

      missingView = "glInviteOutLayout";
      // Only this lookup assigns to plain View, so it cannot fail with ClassCastException. It
      // breaks out only when nothing at all has this id.
      View glInviteOutLayout = rootView.findViewById(R.id.gl_invite_out_layout);
      if (glInviteOutLayout == null) {
        break missingId;
      }

      missingView = "ivDeepInviteBookCover";
      // Each typed assignment like this one casts the generic findViewById result, so a view of an
      // incompatible class at this id throws ClassCastException rather than producing the
      // missing-view message.
      ShapeableImageView ivDeepInviteBookCover = rootView.findViewById(R.id.iv_deep_invite_book_cover);
      if (ivDeepInviteBookCover == null) {
        break missingId;
      }

      missingView = "ivDeepInviteClose";
      AppCompatImageView ivDeepInviteClose = rootView.findViewById(R.id.iv_deep_invite_close);
      if (ivDeepInviteClose == null) {
        break missingId;
      }

      missingView = "ivDeepInviteFreeOverlap";
      AppCompatImageView ivDeepInviteFreeOverlap = rootView.findViewById(R.id.iv_deep_invite_free_overlap);
      if (ivDeepInviteFreeOverlap == null) {
        break missingId;
      }

      missingView = "ivGiftBox";
      AppCompatImageView ivGiftBox = rootView.findViewById(R.id.iv_gift_box);
      if (ivGiftBox == null) {
        break missingId;
      }

      missingView = "ivInviteClose";
      AppCompatImageView ivInviteClose = rootView.findViewById(R.id.iv_invite_close);
      if (ivInviteClose == null) {
        break missingId;
      }

      missingView = "tvDeepInviteBookName";
      AppCompatTextView tvDeepInviteBookName = rootView.findViewById(R.id.tv_deep_invite_book_name);
      if (tvDeepInviteBookName == null) {
        break missingId;
      }

      missingView = "tvDeepInviteContent";
      AppCompatTextView tvDeepInviteContent = rootView.findViewById(R.id.tv_deep_invite_content);
      if (tvDeepInviteContent == null) {
        break missingId;
      }

      missingView = "tvDeepInviteEqualsRead";
      AppCompatTextView tvDeepInviteEqualsRead = rootView.findViewById(R.id.tv_deep_invite_equals_read);
      if (tvDeepInviteEqualsRead == null) {
        break missingId;
      }

      missingView = "tvDeepInviteForFree";
      AppCompatTextView tvDeepInviteForFree = rootView.findViewById(R.id.tv_deep_invite_for_free);
      if (tvDeepInviteForFree == null) {
        break missingId;
      }

      missingView = "tvDeepInviteTitle";
      AppCompatTextView tvDeepInviteTitle = rootView.findViewById(R.id.tv_deep_invite_title);
      if (tvDeepInviteTitle == null) {
        break missingId;
      }

      missingView = "tvInviteContent";
      AppCompatTextView tvInviteContent = rootView.findViewById(R.id.tv_invite_content);
      if (tvInviteContent == null) {
        break missingId;
      }

      missingView = "tvInviteRewardNum";
      AppCompatTextView tvInviteRewardNum = rootView.findViewById(R.id.tv_invite_reward_num);
      if (tvInviteRewardNum == null) {
        break missingId;
      }

      missingView = "tvInviteTitle";
      AppCompatTextView tvInviteTitle = rootView.findViewById(R.id.tv_invite_title);
      if (tvInviteTitle == null) {
        break missingId;
      }

      missingView = "tvRewardIVouchers";
      AppCompatTextView tvRewardIVouchers = rootView.findViewById(R.id.tv_reward_iVouchers);
      if (tvRewardIVouchers == null) {
        break missingId;
      }

      // The root is cast to LinearLayout after all seventeen lookups succeed, so a root of another
      // type fails only at this point.
      return new BannerInviteNewUsersBinding((LinearLayout) rootView, clInvitationBannerDeepUser,
          clInvitationBannerNewUser, glInviteOutLayout, ivDeepInviteBookCover, ivDeepInviteClose,
          ivDeepInviteFreeOverlap, ivGiftBox, ivInviteClose, tvDeepInviteBookName,
          tvDeepInviteContent, tvDeepInviteEqualsRead, tvDeepInviteForFree, tvDeepInviteTitle,
          tvInviteContent, tvInviteRewardNum, tvInviteTitle, tvRewardIVouchers);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
