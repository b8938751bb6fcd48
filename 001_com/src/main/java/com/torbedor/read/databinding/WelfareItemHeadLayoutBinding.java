/*
 * Binds the welfare_item_head_layout resource, a FrameLayout root holding one image and two text
 * views. inflate builds the tree and calls bind, which looks each child up once by id and throws
 * if any is missing, so a constructed binding always has all three views.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class WelfareItemHeadLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView headIv;

  @NonNull
  public final TextView headTv1;

  @NonNull
  public final TextView headTv2;

  public WelfareItemHeadLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView headIv,
      @NonNull TextView headTv1, @NonNull TextView headTv2) {
    this.rootView = rootView;
    this.headIv = headIv;
    this.headTv1 = headTv1;
    this.headTv2 = headTv2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareItemHeadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareItemHeadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root only when asked, so bind always gets the inflated root;
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.welfare_item_head_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareItemHeadLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with the name of its field.
    int id;
    String missingId;
    missingId: {
      id = R.id.head_iv;
      ImageView headIv = rootView.findViewById(id);
      if (headIv == null) {
        missingId = "headIv";
        break missingId;
      }

      // The id head_tv_1 maps to the field headTv1, and the same ids are looked up in
      // WelfareItemLayoutBinding.
      id = R.id.head_tv_1;
      TextView headTv1 = rootView.findViewById(id);
      if (headTv1 == null) {
        missingId = "headTv1";
        break missingId;
      }

      id = R.id.head_tv_2;
      TextView headTv2 = rootView.findViewById(id);
      if (headTv2 == null) {
        missingId = "headTv2";
        break missingId;
      }

      // The cast requires a FrameLayout at the layout's top; another root type throws
      // ClassCastException here.
      return new WelfareItemHeadLayoutBinding((FrameLayout) rootView, headIv, headTv1, headTv2);
    }
    // Only a break reaches here, so the message always names the first view not found, e.g.
    // "headIv".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
