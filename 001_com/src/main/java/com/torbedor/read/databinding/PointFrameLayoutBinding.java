/*
 * Binds the point_frame_layout layout, a FrameLayout root holding an image view and a text view.
 * Both inflate overloads end in bind, which looks up point_iv and then point_tv and throws, naming
 * the first one missing; otherwise it casts the root to FrameLayout and builds the binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PointFrameLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView pointIv;

  @NonNull
  public final TextView pointTv;

  public PointFrameLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView pointIv,
      @NonNull TextView pointTv) {
    this.rootView = rootView;
    this.pointIv = pointIv;
    this.pointTv = pointTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointFrameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PointFrameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated FrameLayout as the returned view; a given parent only
    // shapes its layout params until addView attaches it.
    View root = inflater.inflate(R.layout.point_frame_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PointFrameLayoutBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // A failed lookup breaks to the throw below; the return is reached only when both views exist.
    missingId: {
      missingId = "pointIv";
      ImageView pointIv = rootView.findViewById(R.id.point_iv);
      if (pointIv == null) {
        break missingId;
      }

      missingId = "pointTv";
      TextView pointTv = rootView.findViewById(R.id.point_tv);
      if (pointTv == null) {
        break missingId;
      }

      return new PointFrameLayoutBinding((FrameLayout) rootView, pointIv, pointTv);
    }
    // If point_iv resolves but point_tv does not, the message is "Missing required view with ID:
    // pointTv".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
