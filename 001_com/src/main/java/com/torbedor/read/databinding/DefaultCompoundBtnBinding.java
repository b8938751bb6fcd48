/*
 * Binds the default compound button layout, whose root is a CompoundButton_EX. It also exposes a
 * second CompoundButton_EX found under R.id.defualt_compoundButton. The inflate overloads feed the
 * inflated root into bind, which needs that ID to resolve.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.read.R;

public final class DefaultCompoundBtnBinding implements ViewBinding {
  @NonNull
  public final CompoundButton_EX rootView;

  @NonNull
  public final CompoundButton_EX compoundButton;

  public DefaultCompoundBtnBinding(@NonNull CompoundButton_EX rootView,
      @NonNull CompoundButton_EX compoundButton) {
    this.rootView = rootView;
    this.compoundButton = compoundButton;
  }

  @Override
  @NonNull
  public CompoundButton_EX getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultCompoundBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultCompoundBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.default_compound_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultCompoundBtnBinding bind(@NonNull View rootView) {
    // findViewById also matches the view it is called on, so if the root itself carries this ID,
    // both fields refer to the same object.
    CompoundButton_EX compoundButton = rootView.findViewById(R.id.defualt_compoundButton);
    if (compoundButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("defualtCompoundButton"));
    }

    // A root of any other type makes this cast throw ClassCastException.
    return new DefaultCompoundBtnBinding((CompoundButton_EX) rootView, compoundButton);
  }
}
