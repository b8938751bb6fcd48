/*
 * Binds btn_layout_activity_view, whose children are inflated straight into a caller-supplied
 * parent, so the binding's root is that parent rather than a view of its own. No parentless
 * inflate overload exists: the parent is checked first and the resource is inflated into it. bind
 * then searches the parent for one image view and two text views by id.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BtnLayoutActivityViewBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is whatever parent was passed to inflate, whose concrete type
   * varies.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatImageView ivFirst;

  @NonNull
  public final AppCompatTextView tvRechargeFirst;

  @NonNull
  public final AppCompatTextView tvRechargeName;

  public BtnLayoutActivityViewBinding(@NonNull View rootView, @NonNull AppCompatImageView ivFirst,
      @NonNull AppCompatTextView tvRechargeFirst, @NonNull AppCompatTextView tvRechargeName) {
    this.rootView = rootView;
    this.ivFirst = ivFirst;
    this.tvRechargeFirst = tvRechargeFirst;
    this.tvRechargeName = tvRechargeName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnLayoutActivityViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This check makes a null parent fail with the message "parent" before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate adds the inflated content to parent, so the returned view is not
    // needed.
    inflater.inflate(R.layout.btn_layout_activity_view, parent);
    // bind receives the parent, so its lookups cover everything already in the parent as well as
    // the newly added children.
    return bind(parent);
  }

  @NonNull
  public static BtnLayoutActivityViewBinding bind(@NonNull View rootView) {
    // missingId names the view being looked up; breaking out reports it as missing.
    String missingId;
    missingId: {
      missingId = "ivFirst";
      AppCompatImageView ivFirst = rootView.findViewById(R.id.iv_first);
      if (ivFirst == null) {
        break missingId;
      }

      missingId = "tvRecharegeFirst";
      AppCompatTextView tvRechargeFirst = rootView.findViewById(R.id.tv_recharege_first);
      if (tvRechargeFirst == null) {
        break missingId;
      }

      missingId = "tvRecharegeName";
      AppCompatTextView tvRechargeName = rootView.findViewById(R.id.tv_recharege_name);
      if (tvRechargeName == null) {
        break missingId;
      }

      // No cast here: rootView is stored as the plain View it was given.
      return new BtnLayoutActivityViewBinding(rootView, ivFirst, tvRechargeFirst, tvRechargeName);
    }
    // Reached only through a break; for example, if only tv_recharege_name is absent, the message
    // ends in "tvRecharegeName".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
