/*
 * Binds a LinearLayout root and eleven child views of new_user_block_item_layout, so code can fill
 * one item without repeated lookups. inflate creates the tree and delegates to bind. bind checks
 * the children in declaration order and either returns a fully populated binding or throws at the
 * first absent id. getRoot returns the same root that bind cast and stored.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class NewUserBlockItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView bookBgImage;

  @NonNull
  public final ImageView hotIcon;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout bottomLeftLayout;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final LinearLayout newUserBottomLayout;

  @NonNull
  public final LinearLayout newUserTopLayout;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final TextView midText;

  @NonNull
  public final TextView scoreText;

  @NonNull
  public final TextView topText;

  /**
   * Assigns all twelve references as passed, without null checks. Only bind verifies that each
   * child exists before calling this constructor.
   */
  public NewUserBlockItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView bookBgImage, @NonNull ImageView hotIcon,
      @NonNull LinearLayout bottomLayout, @NonNull LinearLayout bottomLeftLayout,
      @NonNull LinearLayout itemLayout, @NonNull LinearLayout newUserBottomLayout,
      @NonNull LinearLayout newUserTopLayout, @NonNull TextView bottomText,
      @NonNull TextView midText, @NonNull TextView scoreText, @NonNull TextView topText) {
    this.rootView = rootView;
    this.bookBgImage = bookBgImage;
    this.hotIcon = hotIcon;
    this.bottomLayout = bottomLayout;
    this.bottomLeftLayout = bottomLeftLayout;
    this.itemLayout = itemLayout;
    this.newUserBottomLayout = newUserBottomLayout;
    this.newUserTopLayout = newUserTopLayout;
    this.bottomText = bottomText;
    this.midText = midText;
    this.scoreText = scoreText;
    this.topText = topText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewUserBlockItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the item root gets no container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewUserBlockItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation; parent, if given, only shapes the layout
    // params. Attaching is done afterwards with addView, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.new_user_block_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewUserBlockItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    String missingView;
    // Example: if the layout lacks iv_hot, bookBgImage is found first. Then id and missingView
    // become iv_hot and "ivHot", the lookup returns null, and the break skips the return. The
    // exception then reads "Missing required view with ID: ivHot".
    missingId: {
      id = R.id.iv_book_bg;
      // Reported names follow the ids, not the fields. A missing iv_book_bg is reported as
      // ivBookBg even though the field is bookBgImage, so search the layout by the reported name.
      missingView = "ivBookBg";
      // findViewById also matches rootView itself, so an id placed on the root instead of a child
      // still passes this check.
      ShapeableImageView bookBgImage = rootView.findViewById(id);
      if (bookBgImage == null) {
        break missingId;
      }

      id = R.id.iv_hot;
      missingView = "ivHot";
      ImageView hotIcon = rootView.findViewById(id);
      if (hotIcon == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      missingView = "layoutBottom";
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.layout_bottom_left;
      missingView = "layoutBottomLeft";
      LinearLayout bottomLeftLayout = rootView.findViewById(id);
      if (bottomLeftLayout == null) {
        break missingId;
      }

      id = R.id.layout_item;
      missingView = "layoutItem";
      LinearLayout itemLayout = rootView.findViewById(id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.layout_new_user_bottom;
      missingView = "layoutNewUserBottom";
      LinearLayout newUserBottomLayout = rootView.findViewById(id);
      if (newUserBottomLayout == null) {
        break missingId;
      }

      id = R.id.layout_new_user_top;
      missingView = "layoutNewUserTop";
      LinearLayout newUserTopLayout = rootView.findViewById(id);
      if (newUserTopLayout == null) {
        break missingId;
      }

      id = R.id.tv_bottom_text;
      missingView = "tvBottomText";
      TextView bottomText = rootView.findViewById(id);
      if (bottomText == null) {
        break missingId;
      }

      id = R.id.tv_mid_text;
      missingView = "tvMidText";
      TextView midText = rootView.findViewById(id);
      if (midText == null) {
        break missingId;
      }

      id = R.id.tv_score;
      missingView = "tvScore";
      TextView scoreText = rootView.findViewById(id);
      if (scoreText == null) {
        break missingId;
      }

      id = R.id.tv_top_text;
      missingView = "tvTopText";
      TextView topText = rootView.findViewById(id);
      if (topText == null) {
        break missingId;
      }

      // The cast ties this binding to a LinearLayout root; inflating or binding any other root
      // type throws a ClassCastException here.
      return new NewUserBlockItemLayoutBinding((LinearLayout) rootView, bookBgImage, hotIcon,
          bottomLayout, bottomLeftLayout, itemLayout, newUserBottomLayout, newUserTopLayout,
          bottomText, midText, scoreText, topText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
