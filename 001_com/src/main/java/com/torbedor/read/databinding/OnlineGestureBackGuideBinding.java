/*
 * Provides typed access to the gesture-back guide layout: an image and its accompanying text
 * inside a RelativeLayout root. Inflation and binding follow one path: inflate builds the tree
 * without attaching, optionally adds it to parent, then bind finds both children and throws
 * NullPointerException naming the first absent one.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class OnlineGestureBackGuideBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  /**
   * The constructor does no checks of its own; bind is the path that guarantees both references
   * are non-null.
   */
  public OnlineGestureBackGuideBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineGestureBackGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created without parent-derived layout parameters and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineGestureBackGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.online_gesture_back_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineGestureBackGuideBinding bind(@NonNull View rootView) {
    ImageView image = rootView.findViewById(R.id.online_gesture_back_guide_img);
    if (image == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat("onlineGestureBackGuideImg"));
    }
    TextView text = rootView.findViewById(R.id.online_gesture_back_guide_text);
    if (text == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat("onlineGestureBackGuideText"));
    }
    // The root must be a RelativeLayout. Any other type fails this cast with ClassCastException,
    // even after both lookups have succeeded.
    return new OnlineGestureBackGuideBinding((RelativeLayout) rootView, image, text);
  }
}
