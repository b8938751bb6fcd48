/*
 * Binds the store_item_kr_desc layout, which exposes only its FrameLayout root and no child views.
 * inflate creates the layout and passes the root to bind, which checks for null and casts it.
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

public final class StoreItemKrDescBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public StoreItemKrDescBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemKrDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemKrDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The explicit addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.store_item_kr_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemKrDescBinding bind(@NonNull View rootView) {
    // No child lookups happen here. A null root throws NullPointerException with the message
    // "rootView", and a root that is not a FrameLayout throws ClassCastException at the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StoreItemKrDescBinding((FrameLayout) rootView);
  }
}
