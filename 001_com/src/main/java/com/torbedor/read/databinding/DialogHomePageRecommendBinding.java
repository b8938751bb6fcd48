/*
 * Inflates the dialog_home_page_recommend layout and keeps typed references to its root
 * LinearLayout and nine child views. Both inflate overloads end in bind, which looks up every
 * child by id beneath the root in a fixed order. bind either returns an instance with every view
 * present or throws, so a caller never receives a partly filled binding. The fields are final and
 * set once in the constructor, and nothing later replaces them.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

/**
 * 首页推荐弹窗
 */
public final class DialogHomePageRecommendBinding implements ViewBinding {
  /**
   * Same object that getRoot returns; bind fills it by casting the view it was given to
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView bookImage;

  @NonNull
  public final LinearLayout bookLayout;

  @NonNull
  public final TextView bookText;

  @NonNull
  public final TextView btnStartReading;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RelativeLayout rewardedLayout;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the given views without checking them; only bind guarantees that none of them is null.
   */
  public DialogHomePageRecommendBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView bookImage, @NonNull LinearLayout bookLayout,
      @NonNull TextView bookText, @NonNull TextView btnStartReading, @NonNull ImageView imageClose,
      @NonNull LinearLayout layout, @NonNull RelativeLayout rewardedLayout,
      @NonNull TextView tvName, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bookImage = bookImage;
    this.bookLayout = bookLayout;
    this.bookText = bookText;
    this.btnStartReading = btnStartReading;
    this.imageClose = imageClose;
    this.layout = layout;
    this.rewardedLayout = rewardedLayout;
    this.tvName = tvName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Produces a detached hierarchy: passing a null parent means the root gets no layout params from
   * a parent and is added to nothing.
   */
  @NonNull
  public static DialogHomePageRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHomePageRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the parent only supplies layout params. Attaching is
    // done by hand afterwards, which keeps the returned root as the inflated view itself rather
    // than the parent that LayoutInflater returns when asked to attach.
    View root = inflater.inflate(R.layout.dialog_home_page_recommend, parent, false);
    // If attachToParent is true while parent is null, the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHomePageRecommendBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is named in the exception.
    String missingId;
    // missingId is reassigned just before each lookup, so a break leaves it holding the name of
    // the view that failed. For example, if book_text is absent, bookImage and bookLayout have
    // been found, the block exits with "bookText", and the six later lookups never run.
    missingId: {
      missingId = "bookImage";
      ShapeableImageView bookImage = rootView.findViewById(R.id.book_image);
      if (bookImage == null) {
        break missingId;
      }

      missingId = "bookLayout";
      LinearLayout bookLayout = rootView.findViewById(R.id.book_layout);
      if (bookLayout == null) {
        break missingId;
      }

      missingId = "bookText";
      TextView bookText = rootView.findViewById(R.id.book_text);
      if (bookText == null) {
        break missingId;
      }

      // The reported name follows the id spelling btn_start_reaqding, not the field name
      // btnStartReading.
      missingId = "btnStartReaqding";
      TextView btnStartReading = rootView.findViewById(R.id.btn_start_reaqding);
      if (btnStartReading == null) {
        break missingId;
      }

      missingId = "imageClose";
      ImageView imageClose = rootView.findViewById(R.id.image_close);
      if (imageClose == null) {
        break missingId;
      }

      missingId = "layout";
      LinearLayout layout = rootView.findViewById(R.id.layout);
      if (layout == null) {
        break missingId;
      }

      missingId = "rewardedLayout";
      RelativeLayout rewardedLayout = rootView.findViewById(R.id.rewarded_layout);
      if (rewardedLayout == null) {
        break missingId;
      }

      missingId = "tvName";
      TextView tvName = rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      missingId = "tvTitle";
      // This id comes from com.vellelor.iReader.R rather than com.torbedor.read.R.
      TextView tvTitle = rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new DialogHomePageRecommendBinding((LinearLayout) rootView, bookImage, bookLayout,
          bookText, btnStartReading, imageClose, layout, rewardedLayout, tvName, tvTitle);
    }
    // Reached only through a break, so missingId always names the first absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
