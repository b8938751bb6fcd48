/*
 * Gives typed access to the signin_not_layout views: a LinearLayout root containing two
 * LinearLayouts, a Button, an ImageView and a RelativeLayout. Callers either go through inflate,
 * which creates the layout and calls bind, or call bind directly on a view they already hold. bind
 * checks the five ids in a fixed order and either returns a fully populated instance or throws.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SigninNotLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final Button btnNotCheckin;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RelativeLayout rewardedLayout;

  /**
   * Stores the references as given without checking them; bind is the path that passes only views
   * it has already found.
   */
  public SigninNotLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adLayout,
      @NonNull Button btnNotCheckin, @NonNull ImageView imageClose, @NonNull LinearLayout layout,
      @NonNull RelativeLayout rewardedLayout) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.btnNotCheckin = btnNotCheckin;
    this.imageClose = imageClose;
    this.layout = layout;
    this.rewardedLayout = rewardedLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SigninNotLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SigninNotLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params at this point; the view is attached below when
    // attachToParent is true, in which case a null parent makes addView throw.
    View root = inflater.inflate(R.layout.signin_not_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SigninNotLayoutBinding bind(@NonNull View rootView) {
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

      id = R.id.btn_not_checkin;
      missingId = "btnNotCheckin";
      Button btnNotCheckin = rootView.findViewById(id);
      if (btnNotCheckin == null) {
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

      id = R.id.rewarded_layout;
      missingId = "rewardedLayout";
      RelativeLayout rewardedLayout = rootView.findViewById(id);
      if (rewardedLayout == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null views; a root of another type throws
      // ClassCastException here instead of the missing-view exception.
      return new SigninNotLayoutBinding((LinearLayout) rootView, adLayout, btnNotCheckin,
          imageClose, layout, rewardedLayout);
    }
    // The message names the first absent view in lookup order, for example "adLayout" when
    // ad_layout is missing, whatever else is also absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
