/*
 * Turns the vip_unsubscribe_right_view layout into a holder with typed fields for its root, icon
 * and text view. Both inflate overloads build the view tree and pass its root to bind, and callers
 * that already have a root can call bind directly. bind looks up each child in a fixed order and
 * either returns the finished holder or throws, naming the first view it could not find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class VipUnsubscribeRightViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView icon;

  @NonNull
  public final TextView content;

  public VipUnsubscribeRightViewBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView icon, @NonNull TextView content) {
    this.rootView = rootView;
    this.icon = icon;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipUnsubscribeRightViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipUnsubscribeRightViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the parent supply layout params for the root without
    // attaching it; attaching is done just below, and only on request, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.vip_unsubscribe_right_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipUnsubscribeRightViewBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so the first missing one can be reported.
    int id;
    String missingId;
    missingId: {
      id = R.id.iv_right_icon;
      missingId = "ivRightIcon";
      ShapeableImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_right_content;
      missingId = "tvRightContent";
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast throws ClassCastException if the layout's
      // root is not a LinearLayout.
      return new VipUnsubscribeRightViewBinding((LinearLayout) rootView, icon, content);
    }
    // Reached only by a break, so missingId names the failed lookup, e.g. "tvRightContent" when
    // the icon exists but the text view does not.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
