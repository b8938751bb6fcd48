/*
 * Binds the welfare_item_layout resource, a FrameLayout root with a content container, two text
 * views, an image and a tag text. inflate turns the resource into a view tree and passes its root
 * to bind, which resolves the five children by id in alphabetical order and fails at the first one
 * absent. It looks up the same head_tv_1 and head_tv_2 ids as WelfareItemHeadLayoutBinding, but
 * within its own tree.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class WelfareItemLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView headTv1;

  @NonNull
  public final TextView headTv2;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tag;

  public WelfareItemLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
      @NonNull TextView headTv1, @NonNull TextView headTv2, @NonNull ImageView iv,
      @NonNull TextView tag) {
    this.rootView = rootView;
    this.content = content;
    this.headTv1 = headTv1;
    this.headTv2 = headTv2;
    this.iv = iv;
    this.tag = tag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is left detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterwards only if requested, so bind always
    // receives the inflated view; attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.welfare_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareItemLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with the name of its field.
    int id;
    String missingId;
    missingId: {
      id = R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        missingId = "content";
        break missingId;
      }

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

      // findViewById also matches the root itself, and if two views carry this id only one is
      // bound.
      id = R.id.iv;
      ImageView iv = rootView.findViewById(id);
      if (iv == null) {
        missingId = "iv";
        break missingId;
      }

      id = R.id.tag;
      TextView tag = rootView.findViewById(id);
      if (tag == null) {
        missingId = "tag";
        break missingId;
      }

      // The cast fixes the root type to FrameLayout; a different top element throws
      // ClassCastException after all lookups have passed.
      return new WelfareItemLayoutBinding((FrameLayout) rootView, content, headTv1, headTv2, iv,
          tag);
    }
    // missingId is always set here because only a break reaches this line; e.g. a layout without a
    // tag view reports "tag".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
