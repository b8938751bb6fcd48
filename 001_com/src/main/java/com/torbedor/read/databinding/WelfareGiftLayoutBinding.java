/*
 * Binds the welfare_gift_layout resource, whose root is a ScrollView, to eight typed fields.
 * inflate creates the tree from the resource and hands its root to bind, which resolves each child
 * by id in a fixed order and returns one object whose fields never change afterwards. Three of the
 * fields are ViewStubs, so they reference placeholders whose content appears only once the stub is
 * inflated. Callers place getRoot() on screen and then work through the fields.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class WelfareGiftLayoutBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * As with getStyle and loadingErrorViewStub, inflating a ViewStub replaces it in the hierarchy,
   * so after that this field still points to the detached stub and not to the inflated content.
   */
  @NonNull
  public final ViewStub dayStyle;

  @NonNull
  public final ViewStub getStyle;

  @NonNull
  public final FrameLayout homeLoadingProgress;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ViewStub loadingErrorViewStub;

  @NonNull
  public final MaterialProgressBar mdProgress;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final ZYTitleBar title;

  public WelfareGiftLayoutBinding(@NonNull ScrollView rootView, @NonNull ViewStub dayStyle,
      @NonNull ViewStub getStyle, @NonNull FrameLayout homeLoadingProgress,
      @NonNull ImageView ivHead, @NonNull ViewStub loadingErrorViewStub,
      @NonNull MaterialProgressBar mdProgress, @NonNull TextView subTitle,
      @NonNull ZYTitleBar title) {
    this.rootView = rootView;
    this.dayStyle = dayStyle;
    this.getStyle = getStyle;
    this.homeLoadingProgress = homeLoadingProgress;
    this.ivHead = ivHead;
    this.loadingErrorViewStub = loadingErrorViewStub;
    this.mdProgress = mdProgress;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareGiftLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment; the root's layout params must then be
    // supplied by whoever adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareGiftLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added manually, so bind always receives the inflated view
    // itself; attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.welfare_gift_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareGiftLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with the name of its field.
    int id;
    String missingId;
    missingId: {
      // Ids are checked in alphabetical order, day_style through title, and the block is left at
      // the first one not found. E.g. if both get_style and title are absent, only getStyle
      // appears in the message.
      id = R.id.day_style;
      ViewStub dayStyle = rootView.findViewById(id);
      if (dayStyle == null) {
        missingId = "dayStyle";
        break missingId;
      }

      id = R.id.get_style;
      ViewStub getStyle = rootView.findViewById(id);
      if (getStyle == null) {
        missingId = "getStyle";
        break missingId;
      }

      id = R.id.home_loading_progress;
      FrameLayout homeLoadingProgress = rootView.findViewById(id);
      if (homeLoadingProgress == null) {
        missingId = "homeLoadingProgress";
        break missingId;
      }

      id = R.id.iv_head;
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        missingId = "ivHead";
        break missingId;
      }

      id = R.id.loading_error_view_stub;
      ViewStub loadingErrorViewStub = rootView.findViewById(id);
      if (loadingErrorViewStub == null) {
        missingId = "loadingErrorViewStub";
        break missingId;
      }

      id = R.id.md_progress;
      MaterialProgressBar mdProgress = rootView.findViewById(id);
      if (mdProgress == null) {
        missingId = "mdProgress";
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        missingId = "subTitle";
        break missingId;
      }

      id = R.id.title;
      // findViewById also tests the root view itself, and if two views in the tree share this id
      // only one of them is bound.
      ZYTitleBar title = rootView.findViewById(id);
      if (title == null) {
        missingId = "title";
        break missingId;
      }

      // The cast fixes the root type: a layout whose top element is not a ScrollView throws
      // ClassCastException here, after all eight lookups have succeeded.
      return new WelfareGiftLayoutBinding((ScrollView) rootView, dayStyle, getStyle,
          homeLoadingProgress, ivHead, loadingErrorViewStub, mdProgress, subTitle, title);
    }
    // Only a break reaches this line, so missingId always holds the name of the first absent view,
    // e.g. "Missing required view with ID: ivHead".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
