/*
 * Gives typed access to the eleven child views of the signin_ok_layout and its LinearLayout root:
 * four LinearLayouts, a RelativeLayout, a Button, an ImageView, three TextViews and an
 * AppCompatTextView. The inflate overloads create the layout and pass it to bind; bind can also be
 * used on a view inflated elsewhere. bind resolves the ids one after another and calls the
 * constructor only once all of them are present, otherwise it throws naming the first one not
 * found. Several ids, such as ad_layout, image_close, layout and rewarded_layout, also appear in
 * the signin_not_layout binding, so both layouts are read with the same id constants.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SigninOkLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final Button btnNewWatchAdVideo;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final LinearLayout llSignRewardsTip;

  @NonNull
  public final RelativeLayout rewardedLayout;

  @NonNull
  public final TextView tvBottom;

  @NonNull
  public final AppCompatTextView tvContinuousSignLabel;

  @NonNull
  public final TextView tvMid;

  @NonNull
  public final TextView tvTop;

  /**
   * Stores the twelve references as given, with no checks; bind is the path that passes only views
   * it has already found.
   */
  public SigninOkLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adLayout,
      @NonNull Button btnNewWatchAdVideo, @NonNull ImageView imageClose,
      @NonNull LinearLayout layout, @NonNull LinearLayout layoutTop,
      @NonNull LinearLayout llSignRewardsTip, @NonNull RelativeLayout rewardedLayout,
      @NonNull TextView tvBottom, @NonNull AppCompatTextView tvContinuousSignLabel,
      @NonNull TextView tvMid, @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.btnNewWatchAdVideo = btnNewWatchAdVideo;
    this.imageClose = imageClose;
    this.layout = layout;
    this.layoutTop = layoutTop;
    this.llSignRewardsTip = llSignRewardsTip;
    this.rewardedLayout = rewardedLayout;
    this.tvBottom = tvBottom;
    this.tvContinuousSignLabel = tvContinuousSignLabel;
    this.tvMid = tvMid;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SigninOkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SigninOkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params, with attachToParent false; the view is
    // added below on request, and a null parent then makes addView throw.
    View root = inflater.inflate(R.layout.signin_ok_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SigninOkLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    String missingId;
    missingId: {
      id = R.id.ad_layout;
      missingId = "adLayout";
      LinearLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.btn_new_watch_ad_video;
      missingId = "btnNewWatchAdVideo";
      Button btnNewWatchAdVideo = rootView.findViewById(id);
      if (btnNewWatchAdVideo == null) {
        break missingId;
      }

      id = R.id.image_close;
      missingId = "imageClose";
      ImageView imageClose = rootView.findViewById(id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.layout;
      missingId = "layout";
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.layout_top;
      missingId = "layoutTop";
      LinearLayout layoutTop = rootView.findViewById(id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.ll_sign_rewards_tip;
      missingId = "llSignRewardsTip";
      LinearLayout llSignRewardsTip = rootView.findViewById(id);
      if (llSignRewardsTip == null) {
        break missingId;
      }

      id = R.id.rewarded_layout;
      missingId = "rewardedLayout";
      RelativeLayout rewardedLayout = rootView.findViewById(id);
      if (rewardedLayout == null) {
        break missingId;
      }

      id = R.id.tv_bottom;
      missingId = "tvBottom";
      TextView tvBottom = rootView.findViewById(id);
      if (tvBottom == null) {
        break missingId;
      }

      id = R.id.tv_continuous_sign_label;
      missingId = "tvContinuousSignLabel";
      // Typed as AppCompatTextView, so this field exposes that class's API, unlike the three
      // TextView fields.
      AppCompatTextView tvContinuousSignLabel = rootView.findViewById(id);
      if (tvContinuousSignLabel == null) {
        break missingId;
      }

      id = R.id.tv_mid;
      missingId = "tvMid";
      TextView tvMid = rootView.findViewById(id);
      if (tvMid == null) {
        break missingId;
      }

      id = R.id.tv_top;
      missingId = "tvTop";
      TextView tvTop = rootView.findViewById(id);
      if (tvTop == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; another root type throws ClassCastException here, only
      // after all eleven lookups have passed.
      return new SigninOkLayoutBinding((LinearLayout) rootView, adLayout, btnNewWatchAdVideo,
          imageClose, layout, layoutTop, llSignRewardsTip, rewardedLayout, tvBottom,
          tvContinuousSignLabel, tvMid, tvTop);
    }
    // Only the first missing view in lookup order is reported: with both layout_top and tv_top
    // absent the message ends in "layoutTop".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
