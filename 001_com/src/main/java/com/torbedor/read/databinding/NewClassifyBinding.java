/*
 * Wraps the new_classify layout, whose root is itself a single AppCompatEditText, so the binding
 * holds just that one view and getRoot returns it.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class NewClassifyBinding implements ViewBinding {
  @NonNull
  public final AppCompatEditText rootView;

  public NewClassifyBinding(@NonNull AppCompatEditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static NewClassifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewClassifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_classify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewClassifyBinding bind(@NonNull View rootView) {
    // There are no children to look up, so the only check is on the root itself; a null root is
    // reported with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an AppCompatEditText fails this cast with ClassCastException.
    return new NewClassifyBinding((AppCompatEditText) rootView);
  }
}
