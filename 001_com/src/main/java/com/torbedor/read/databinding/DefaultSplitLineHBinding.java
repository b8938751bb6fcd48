/*
 * Wraps the default_split_line_h layout, whose root is a single ImageView with no child views to
 * look up.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DefaultSplitLineHBinding implements ViewBinding {
  @NonNull
  public final ImageView rootView;

  public DefaultSplitLineHBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultSplitLineHBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultSplitLineHBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout params.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.default_split_line_h, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultSplitLineHBinding bind(@NonNull View rootView) {
    // The only check bind makes is for null; the cast below then requires the view to be an
    // ImageView or throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DefaultSplitLineHBinding((ImageView) rootView);
  }
}
