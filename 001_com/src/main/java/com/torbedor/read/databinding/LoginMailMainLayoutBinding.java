/*
 * Binds login_mail_main_layout, a FrameLayout root exposing one more FrameLayout found by the
 * login_mail_root_layout id. inflate creates the tree and passes its root to bind, which throws
 * NullPointerException naming loginMailRootLayout if that id is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class LoginMailMainLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout rootLayout;

  public LoginMailMainLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginMailMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginMailMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with attachToParent true, addView below needs a non-null parent
    // or throws NullPointerException.
    View root = inflater.inflate(R.layout.login_mail_main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginMailMainLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name first, so a failed lookup breaks out with it.
    int id;
    String missingName;
    missingId: {
      id = R.id.login_mail_root_layout;
      missingName = "loginMailRootLayout";
      // findViewById also checks the root itself, so if the root carries login_mail_root_layout,
      // rootLayout and rootView are the same object.
      FrameLayout rootLayout = rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new LoginMailMainLayoutBinding((FrameLayout) rootView, rootLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
