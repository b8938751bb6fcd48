/*
 * Wraps the bind_mail_status_layout view tree, whose root is a ZYShadowLinearLayout, and exposes
 * its confirm Button and tip TextView as final fields. Both inflate overloads end in bind, which
 * looks up the two views under the root and builds the binding only when both exist. Otherwise
 * bind throws, so a constructed instance always holds real views.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.read.R;

public final class BindMailStatusLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final Button bindStatusConfirm;

  @NonNull
  public final TextView bindStatusTip1;

  public BindMailStatusLayoutBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull Button bindStatusConfirm, @NonNull TextView bindStatusTip1) {
    this.rootView = rootView;
    this.bindStatusConfirm = bindStatusConfirm;
    this.bindStatusTip1 = bindStatusTip1;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BindMailStatusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BindMailStatusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root, which bind casts, while a
    // non-null parent still supplies layout parameters; attaching is then done by addView, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.bind_mail_status_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BindMailStatusLayoutBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found.
    String missingId;
    // Lookups run in field order and stop at the first missing view, so with no
    // bind_status_confirm the tip is never searched and the message reads "Missing required view
    // with ID: bindStatusConfirm".
    Button bindStatusConfirm = (Button) rootView.findViewById(R.id.bind_status_confirm);
    if (bindStatusConfirm != null) {
      TextView bindStatusTip1 = (TextView) rootView.findViewById(R.id.bind_status_tip1);
      if (bindStatusTip1 != null) {
        return new BindMailStatusLayoutBinding((ZYShadowLinearLayout) rootView, bindStatusConfirm,
            bindStatusTip1);
      }
      missingId = "bindStatusTip1";
    } else {
      missingId = "bindStatusConfirm";
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
