/*
 * Binds one recharge_way_tab_item_in_read item under a ConstraintLayout root: an icon, a name, a
 * tag text, a background view and two inner containers. inflate creates the item, optionally adds
 * it to a parent, and passes its root to bind. bind looks up the six children by ID and builds the
 * binding only when every one is found. topUpRoot is looked up by ID like the other children,
 * while rootView is the view passed to bind and is what getRoot returns.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class RechargeWayTabItemInReadBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView topUpIcon;

  @NonNull public final LinearLayoutCompat topUpId;

  @NonNull public final TextView topUpName;

  @NonNull public final ConstraintLayout topUpRoot;

  @NonNull public final AppCompatTextView tagText;

  @NonNull public final View backgroundView;

  public RechargeWayTabItemInReadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView topUpIcon, @NonNull LinearLayoutCompat topUpId,
      @NonNull TextView topUpName, @NonNull ConstraintLayout topUpRoot,
      @NonNull AppCompatTextView tagText, @NonNull View backgroundView) {
    this.rootView = rootView;
    this.topUpIcon = topUpIcon;
    this.topUpId = topUpId;
    this.topUpName = topUpName;
    this.topUpRoot = topUpRoot;
    this.tagText = tagText;
    this.backgroundView = backgroundView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeWayTabItemInReadBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates an unattached item with no parent for layout params; the caller adds getRoot() to a
    // container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RechargeWayTabItemInReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here because attachToRoot is false. The attach happens in
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.recharge_way_tab_item_in_read, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RechargeWayTabItemInReadBinding bind(@NonNull View rootView) {
    // Each lookup records the binding name of its view so a missing one can be reported.
    String missingId;
    // The six lookups run in order and the first null exits the block. For example, if v_bg is
    // absent after the other five are found, the message reads "Missing required view with ID:
    // vBg".
    missing: {
      missingId = "topUpIcon";
      ImageView topUpIcon = rootView.findViewById(R.id.top_up_icon);
      if (topUpIcon == null) {
        break missing;
      }

      missingId = "topUpId";
      LinearLayoutCompat topUpId = rootView.findViewById(R.id.top_up_id);
      if (topUpId == null) {
        break missing;
      }

      missingId = "topUpName";
      TextView topUpName = rootView.findViewById(R.id.top_up_name);
      if (topUpName == null) {
        break missing;
      }

      missingId = "topUpRoot";
      ConstraintLayout topUpRoot = rootView.findViewById(R.id.top_up_root);
      if (topUpRoot == null) {
        break missing;
      }

      missingId = "tvTag";
      AppCompatTextView tagText = rootView.findViewById(R.id.tv_tag);
      if (tagText == null) {
        break missing;
      }

      missingId = "vBg";
      View backgroundView = rootView.findViewById(R.id.v_bg);
      if (backgroundView == null) {
        break missing;
      }

      // rootView must be a ConstraintLayout for this cast; any other root type fails with a
      // ClassCastException.
      return new RechargeWayTabItemInReadBinding((ConstraintLayout) rootView, topUpIcon, topUpId,
          topUpName, topUpRoot, tagText, backgroundView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
