/*
 * Wraps the switch_animation layout, a FrameLayout root with one TextView. bind has a single
 * lookup, so the labelled block either returns an instance or falls through to the exception
 * naming scrollHItem.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SwitchAnimationBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView scrollHItem;

  public SwitchAnimationBinding(@NonNull FrameLayout rootView, @NonNull TextView scrollHItem) {
    this.rootView = rootView;
    this.scrollHItem = scrollHItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no generated layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.switch_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchAnimationBinding bind(@NonNull View rootView) {
    // Breaks out to the throw below with the name of the first missing view.
    int id;
    String idName;
    missingId: {
      id = R.id.scroll_h_item;
      idName = "scrollHItem";
      TextView scrollHItem = rootView.findViewById(id);
      if (scrollHItem == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new SwitchAnimationBinding((FrameLayout) rootView, scrollHItem);
    }
    // This line is reachable only when scroll_h_item is absent, so idName here is always
    // "scrollHItem".
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
