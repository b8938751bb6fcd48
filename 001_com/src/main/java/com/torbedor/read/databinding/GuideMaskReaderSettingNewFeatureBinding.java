/*
 * Wraps the views of the reader-settings guide mask layout so callers reach them through typed
 * fields instead of repeated lookups. A caller either inflates the layout through inflate, which
 * hands the new root to bind, or calls bind on a root that already exists. bind looks up eight
 * child views in a fixed order and builds the instance only when all of them are found. The root
 * must be a ConstraintLayout, and because every field is final, a binding keeps the views it was
 * built with.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class GuideMaskReaderSettingNewFeatureBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView settingIcon;

  /**
   * Holds the view with ID linearLayout, which bind casts to ConstraintLayout, so that layout
   * element must be a ConstraintLayout for bind to succeed.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView tipsTitle;

  @NonNull
  public final TextView tipsText;

  public GuideMaskReaderSettingNewFeatureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView5, @NonNull ImageView closeIcon, @NonNull ImageView settingIcon,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout linearLayout3,
      @NonNull Space space, @NonNull TextView tipsTitle, @NonNull TextView tipsText) {
    this.rootView = rootView;
    this.imageView5 = imageView5;
    this.closeIcon = closeIcon;
    this.settingIcon = settingIcon;
    this.contentLayout = contentLayout;
    this.linearLayout3 = linearLayout3;
    this.space = space;
    this.tipsTitle = tipsTitle;
    this.tipsText = tipsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static GuideMaskReaderSettingNewFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideMaskReaderSettingNewFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false keeps it from
    // attaching. Attaching is done below, so bind runs on the same root either way. With
    // attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.guide_mask_reader_setting_new_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideMaskReaderSettingNewFeatureBinding bind(@NonNull View rootView) {
    // Each lookup records the name of its ID so that a missing view can be reported.
    String missingId;
    // A break from this labeled block skips the constructor and falls to the throw with the name
    // of the first lookup that came back null, and no lookup after it is tried.
    missingId: {
      missingId = "imageView5";
      ImageView imageView5 = (ImageView) rootView.findViewById(R.id.imageView5);
      if (imageView5 == null) {
        break missingId;
      }

      // The reported name follows the ID, not the field, so a failure naming ivClose points to
      // iv_close in the layout, while the field is closeIcon.
      missingId = "ivClose";
      // This ID comes from the com.vellelor.iReader R class, not from com.torbedor.read.R. Renaming
      // the ID there breaks this lookup.
      ImageView closeIcon = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_close);
      if (closeIcon == null) {
        break missingId;
      }

      missingId = "ivSetting";
      ImageView settingIcon = (ImageView) rootView.findViewById(R.id.iv_setting);
      if (settingIcon == null) {
        break missingId;
      }

      missingId = "linearLayout";
      ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(R.id.linearLayout);
      if (contentLayout == null) {
        break missingId;
      }

      missingId = "linearLayout3";
      LinearLayout linearLayout3 = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
      if (linearLayout3 == null) {
        break missingId;
      }

      missingId = "space";
      Space space = (Space) rootView.findViewById(R.id.space);
      if (space == null) {
        break missingId;
      }

      missingId = "tvTips1";
      TextView tipsTitle = (TextView) rootView.findViewById(R.id.tv_tips_1);
      if (tipsTitle == null) {
        break missingId;
      }

      missingId = "tvTips2";
      TextView tipsText = (TextView) rootView.findViewById(R.id.tv_tips_2);
      if (tipsText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout,
      // even when every child lookup succeeded.
      return new GuideMaskReaderSettingNewFeatureBinding((ConstraintLayout) rootView, imageView5,
          closeIcon, settingIcon, contentLayout, linearLayout3, space, tipsTitle, tipsText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
