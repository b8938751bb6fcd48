/*
 * Builds a typed holder for the views of the fragment_invite_friend layout so callers reach each
 * view through a final field instead of repeated lookups. Both inflate overloads inflate the
 * layout without attaching it, optionally add it to the parent, and then hand the root to bind.
 * bind looks up every view in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException that names that field. When every lookup succeeds, the root, cast to
 * ConstraintLayout, and all found views go to the constructor, and the resulting fields never
 * change afterwards.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.MarqueeView;

/** View binding for {@code R.layout.fragment_invite_friend}. */
public final class FragmentInviteFriendBinding implements ViewBinding {

  /**
   * The inflated layout root, returned unchanged by getRoot; bind casts it to ConstraintLayout, so
   * a root of another type fails with ClassCastException before any field is set.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnInvite;

  @NonNull
  public final ConstraintLayout clRect;

  @NonNull
  public final AppCompatImageView imageView10;

  @NonNull
  public final AppCompatImageView imageView2;

  @NonNull
  public final AppCompatImageView imageView3;

  @NonNull
  public final AppCompatImageView imageView5;

  @NonNull
  public final AppCompatImageView imageView6;

  @NonNull
  public final AppCompatImageView imageView9;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivRectDecor;

  @NonNull
  public final AppCompatImageView ivRedPack1;

  @NonNull
  public final AppCompatImageView ivRedPack2;

  @NonNull
  public final AppCompatImageView ivRedPack3;

  @NonNull
  public final MarqueeView marquee;

  @NonNull
  public final NestedScrollView nsvContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final AppCompatTextView textView3;

  @NonNull
  public final AppCompatTextView textView4;

  @NonNull
  public final AppCompatTextView textView5;

  @NonNull
  public final AppCompatTextView textView6;

  @NonNull
  public final AppCompatTextView textView7;

  @NonNull
  public final AppCompatTextView textView8;

  @NonNull
  public final AppCompatTextView tvCopyLink;

  @NonNull
  public final AppCompatTextView tvFacebook;

  @NonNull
  public final AppCompatTextView tvGotVouchers;

  @NonNull
  public final AppCompatTextView tvInvitedPeople;

  @NonNull
  public final AppCompatTextView tvLabelPeople;

  @NonNull
  public final AppCompatTextView tvLabelVouchers;

  /**
   * Declared as plain TextView rather than AppCompatTextView, so the layout may use any TextView
   * subclass for this id.
   */
  @NonNull
  public final TextView tvNetError;

  @NonNull
  public final AppCompatTextView tvRewardNum1;

  @NonNull
  public final AppCompatTextView tvRewardNum2;

  @NonNull
  public final AppCompatTextView tvRewardNum3;

  @NonNull
  public final AppCompatTextView tvRule;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvViewAll;

  @NonNull
  public final AppCompatTextView tvWhatsapp;

  /**
   * vLine, vMask and the three vRect fields are typed as plain View, so any view class in the
   * layout satisfies their lookup.
   */
  @NonNull
  public final View vLine;

  @NonNull
  public final View vMask;

  @NonNull
  public final View vRect1;

  @NonNull
  public final View vRect2;

  @NonNull
  public final View vRect3;

  @NonNull
  public final ViewPager2 viewPager2;

  public FragmentInviteFriendBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnInvite, @NonNull ConstraintLayout clRect,
      @NonNull AppCompatImageView imageView10, @NonNull AppCompatImageView imageView2,
      @NonNull AppCompatImageView imageView3, @NonNull AppCompatImageView imageView5,
      @NonNull AppCompatImageView imageView6, @NonNull AppCompatImageView imageView9,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivRectDecor,
      @NonNull AppCompatImageView ivRedPack1, @NonNull AppCompatImageView ivRedPack2,
      @NonNull AppCompatImageView ivRedPack3, @NonNull MarqueeView marquee,
      @NonNull NestedScrollView nsvContainer, @NonNull TabLayout tabLayout,
      @NonNull AppCompatTextView textView3, @NonNull AppCompatTextView textView4,
      @NonNull AppCompatTextView textView5, @NonNull AppCompatTextView textView6,
      @NonNull AppCompatTextView textView7, @NonNull AppCompatTextView textView8,
      @NonNull AppCompatTextView tvCopyLink, @NonNull AppCompatTextView tvFacebook,
      @NonNull AppCompatTextView tvGotVouchers, @NonNull AppCompatTextView tvInvitedPeople,
      @NonNull AppCompatTextView tvLabelPeople, @NonNull AppCompatTextView tvLabelVouchers,
      @NonNull TextView tvNetError, @NonNull AppCompatTextView tvRewardNum1,
      @NonNull AppCompatTextView tvRewardNum2, @NonNull AppCompatTextView tvRewardNum3,
      @NonNull AppCompatTextView tvRule, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvViewAll, @NonNull AppCompatTextView tvWhatsapp,
      @NonNull View vLine, @NonNull View vMask, @NonNull View vRect1, @NonNull View vRect2,
      @NonNull View vRect3, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.btnInvite = btnInvite;
    this.clRect = clRect;
    this.imageView10 = imageView10;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView9 = imageView9;
    this.ivBack = ivBack;
    this.ivRectDecor = ivRectDecor;
    this.ivRedPack1 = ivRedPack1;
    this.ivRedPack2 = ivRedPack2;
    this.ivRedPack3 = ivRedPack3;
    this.marquee = marquee;
    this.nsvContainer = nsvContainer;
    this.tabLayout = tabLayout;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.tvCopyLink = tvCopyLink;
    this.tvFacebook = tvFacebook;
    this.tvGotVouchers = tvGotVouchers;
    this.tvInvitedPeople = tvInvitedPeople;
    this.tvLabelPeople = tvLabelPeople;
    this.tvLabelVouchers = tvLabelVouchers;
    this.tvNetError = tvNetError;
    this.tvRewardNum1 = tvRewardNum1;
    this.tvRewardNum2 = tvRewardNum2;
    this.tvRewardNum3 = tvRewardNum3;
    this.tvRule = tvRule;
    this.tvTitle = tvTitle;
    this.tvViewAll = tvViewAll;
    this.tvWhatsapp = tvWhatsapp;
    this.vLine = vLine;
    this.vMask = vMask;
    this.vRect1 = vRect1;
    this.vRect2 = vRect2;
    this.vRect3 = vRect3;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root instance on every call.
    return rootView;
  }

  @NonNull
  public static FragmentInviteFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build LayoutParams from, so the root's own
    // layout width and height attributes are not applied until some later container assigns
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInviteFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, yet a non-null parent still supplies LayoutParams;
    // attaching is left to the next step so the caller's flag alone decides it.
    View root = inflater.inflate(R.layout.fragment_invite_friend, parent, false);
    // attachToParent true needs a non-null parent, since with a null parent the addView call
    // throws NullPointerException.
    if (attachToParent) {
      // addView with no index appends the root after the parent's existing children.
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown while the root
    // is already a child of the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentInviteFriendBinding bind(@NonNull View rootView) {
    // id and missingId are overwritten before each lookup, so when the block is left early they
    // still describe the lookup that failed.
    int id;
    String missingId;
    // Leaving this labeled block with break skips the return and lands on the throw at its end;
    // only a full run reaches the constructor.
    missingId: {
      id = R.id.btn_invite;
      missingId = "btnInvite";
      // findViewById searches the root and its descendants and returns null when nothing has the
      // id; a view of the wrong class causes a ClassCastException here instead of a break, because
      // the result is cast to the declared local type.
      MaterialButton btnInvite = rootView.findViewById(id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.cl_rect;
      missingId = "clRect";
      ConstraintLayout clRect = rootView.findViewById(id);
      if (clRect == null) {
        break missingId;
      }

      id = R.id.imageView10;
      missingId = "imageView10";
      AppCompatImageView imageView10 = rootView.findViewById(id);
      if (imageView10 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      missingId = "imageView2";
      AppCompatImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      missingId = "imageView3";
      AppCompatImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      missingId = "imageView5";
      AppCompatImageView imageView5 = rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      missingId = "imageView6";
      AppCompatImageView imageView6 = rootView.findViewById(id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imageView9;
      missingId = "imageView9";
      AppCompatImageView imageView9 = rootView.findViewById(id);
      if (imageView9 == null) {
        break missingId;
      }

      // This id and a few others come from com.vellelor.iReader.R rather than this module's R, so
      // renaming the id in that other resource set also breaks this lookup.
      id = com.vellelor.iReader.R.id.iv_back;
      // missingId holds the Java field name, not the resource name, so the message reads ivBack
      // rather than iv_back.
      missingId = "ivBack";
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_rect_decor;
      missingId = "ivRectDecor";
      AppCompatImageView ivRectDecor = rootView.findViewById(id);
      if (ivRectDecor == null) {
        break missingId;
      }

      id = R.id.iv_red_pack_1;
      missingId = "ivRedPack1";
      AppCompatImageView ivRedPack1 = rootView.findViewById(id);
      if (ivRedPack1 == null) {
        break missingId;
      }

      id = R.id.iv_red_pack_2;
      missingId = "ivRedPack2";
      AppCompatImageView ivRedPack2 = rootView.findViewById(id);
      if (ivRedPack2 == null) {
        break missingId;
      }

      id = R.id.iv_red_pack_3;
      missingId = "ivRedPack3";
      AppCompatImageView ivRedPack3 = rootView.findViewById(id);
      if (ivRedPack3 == null) {
        break missingId;
      }

      id = R.id.marquee;
      missingId = "marquee";
      MarqueeView marquee = rootView.findViewById(id);
      if (marquee == null) {
        break missingId;
      }

      // nsv_container, tab_layout, tv_net_error, tv_title and view_pager2 are the ids in this
      // method looked up through com.vellelor.iReader.R.
      id = com.vellelor.iReader.R.id.nsv_container;
      missingId = "nsvContainer";
      NestedScrollView nsvContainer = rootView.findViewById(id);
      if (nsvContainer == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tab_layout;
      missingId = "tabLayout";
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textView3;
      missingId = "textView3";
      AppCompatTextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      missingId = "textView4";
      AppCompatTextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      missingId = "textView5";
      AppCompatTextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      missingId = "textView6";
      AppCompatTextView textView6 = rootView.findViewById(id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      missingId = "textView7";
      AppCompatTextView textView7 = rootView.findViewById(id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      missingId = "textView8";
      AppCompatTextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.tv_copy_link;
      missingId = "tvCopyLink";
      AppCompatTextView tvCopyLink = rootView.findViewById(id);
      if (tvCopyLink == null) {
        break missingId;
      }

      id = R.id.tv_facebook;
      missingId = "tvFacebook";
      AppCompatTextView tvFacebook = rootView.findViewById(id);
      if (tvFacebook == null) {
        break missingId;
      }

      id = R.id.tv_got_vouchers;
      missingId = "tvGotVouchers";
      AppCompatTextView tvGotVouchers = rootView.findViewById(id);
      if (tvGotVouchers == null) {
        break missingId;
      }

      id = R.id.tv_invited_people;
      missingId = "tvInvitedPeople";
      AppCompatTextView tvInvitedPeople = rootView.findViewById(id);
      if (tvInvitedPeople == null) {
        break missingId;
      }

      id = R.id.tv_label_people;
      missingId = "tvLabelPeople";
      AppCompatTextView tvLabelPeople = rootView.findViewById(id);
      if (tvLabelPeople == null) {
        break missingId;
      }

      id = R.id.tv_label_vouchers;
      missingId = "tvLabelVouchers";
      AppCompatTextView tvLabelVouchers = rootView.findViewById(id);
      if (tvLabelVouchers == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tv_net_error;
      missingId = "tvNetError";
      // Unlike its neighbours this lookup accepts any TextView, matching the field's type.
      TextView tvNetError = rootView.findViewById(id);
      if (tvNetError == null) {
        break missingId;
      }

      id = R.id.tv_reward_num_1;
      missingId = "tvRewardNum1";
      AppCompatTextView tvRewardNum1 = rootView.findViewById(id);
      if (tvRewardNum1 == null) {
        break missingId;
      }

      id = R.id.tv_reward_num_2;
      missingId = "tvRewardNum2";
      AppCompatTextView tvRewardNum2 = rootView.findViewById(id);
      if (tvRewardNum2 == null) {
        break missingId;
      }

      id = R.id.tv_reward_num_3;
      missingId = "tvRewardNum3";
      AppCompatTextView tvRewardNum3 = rootView.findViewById(id);
      if (tvRewardNum3 == null) {
        break missingId;
      }

      id = R.id.tv_rule;
      missingId = "tvRule";
      AppCompatTextView tvRule = rootView.findViewById(id);
      if (tvRule == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tv_title;
      missingId = "tvTitle";
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_view_all;
      missingId = "tvViewAll";
      AppCompatTextView tvViewAll = rootView.findViewById(id);
      if (tvViewAll == null) {
        break missingId;
      }

      id = R.id.tv_whatsapp;
      missingId = "tvWhatsapp";
      AppCompatTextView tvWhatsapp = rootView.findViewById(id);
      if (tvWhatsapp == null) {
        break missingId;
      }

      id = R.id.v_line;
      missingId = "vLine";
      // A plain View target means only absence can fail this lookup, never the view's class.
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.v_mask;
      missingId = "vMask";
      View vMask = rootView.findViewById(id);
      if (vMask == null) {
        break missingId;
      }

      id = R.id.v_rect_1;
      missingId = "vRect1";
      View vRect1 = rootView.findViewById(id);
      if (vRect1 == null) {
        break missingId;
      }

      id = R.id.v_rect_2;
      missingId = "vRect2";
      View vRect2 = rootView.findViewById(id);
      if (vRect2 == null) {
        break missingId;
      }

      id = R.id.v_rect_3;
      missingId = "vRect3";
      View vRect3 = rootView.findViewById(id);
      if (vRect3 == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.view_pager2;
      missingId = "viewPager2";
      ViewPager2 viewPager2 = rootView.findViewById(id);
      if (viewPager2 == null) {
        break missingId;
      }

      // Reached only after all 42 lookups succeed, and the arguments follow the same order as the
      // constructor's parameters.
      return new FragmentInviteFriendBinding((ConstraintLayout) rootView, btnInvite, clRect,
          imageView10, imageView2, imageView3, imageView5, imageView6, imageView9, ivBack,
          ivRectDecor, ivRedPack1, ivRedPack2, ivRedPack3, marquee, nsvContainer, tabLayout,
          textView3, textView4, textView5, textView6, textView7, textView8, tvCopyLink, tvFacebook,
          tvGotVouchers, tvInvitedPeople, tvLabelPeople, tvLabelVouchers, tvNetError, tvRewardNum1,
          tvRewardNum2, tvRewardNum3, tvRule, tvTitle, tvViewAll, tvWhatsapp, vLine, vMask, vRect1,
          vRect2, vRect3, viewPager2);
    }
    // Only the first missing view is reported; for example, if tv_rule were absent, every view
    // before it would be found and discarded, and the message would read "Missing required view
    // with ID: tvRule".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
