/*
 * Wraps the vip_vouchers_page_layout tree in a holder that exposes its shadowed root, a
 * button-like text view and a title bar. Either inflate overload creates the tree and sends its
 * root through bind. bind can also be called on an existing root. It resolves the two children in
 * order and builds the holder only if both exist, so a successful binding never carries a null
 * field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class VipVouchersPageLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final TextView getVouchersButton;

  @NonNull
  public final ZYTitleBar titleBar;

  public VipVouchersPageLayoutBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull TextView getVouchersButton, @NonNull ZYTitleBar titleBar) {
    this.rootView = rootView;
    this.getVouchersButton = getVouchersButton;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipVouchersPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipVouchersPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, with false, so that the root is not attached
    // here; the addView below attaches it when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.vip_vouchers_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipVouchersPageLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so the first missing one can be reported.
    int id;
    String missingId;
    missingId: {
      id = R.id.vip_get_vouchers_btn;
      missingId = "vipGetVouchersBtn";
      // The button is checked before the title bar, so if both are absent the error names
      // "vipGetVouchersBtn".
      TextView getVouchersButton = rootView.findViewById(id);
      if (getVouchersButton == null) {
        break missingId;
      }

      id = R.id.vip_public_title_bar;
      missingId = "vipPublicTitleBar";
      ZYTitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ZYShadowLinearLayout and throws
      // ClassCastException otherwise.
      return new VipVouchersPageLayoutBinding((ZYShadowLinearLayout) rootView, getVouchersButton,
          titleBar);
    }
    // Only a break from the labelled block reaches this line, with missingId still holding the
    // name set just before the failed lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
