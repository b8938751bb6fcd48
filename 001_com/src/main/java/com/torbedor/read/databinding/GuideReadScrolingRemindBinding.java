/*
 * Binds the scrolling-remind guide layout, a LinearLayout root with one required child
 * LinearLayout. inflate creates the root and always passes it to bind, so both entry points end in
 * the same check for ll_left.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class GuideReadScrolingRemindBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout leftLayout;

  public GuideReadScrolingRemindBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout leftLayout) {
    this.rootView = rootView;
    this.leftLayout = leftLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideReadScrolingRemindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideReadScrolingRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens on the next lines, which need
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.guide_read_scroling_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideReadScrolingRemindBinding bind(@NonNull View rootView) {
    // Each lookup records the name of its ID so that a missing view can be reported.
    String missingId;
    missingId: {
      // The reported name is the camel-case form of ll_left, so an exception message naming llLeft
      // points to that ID in the layout.
      missingId = "llLeft";
      LinearLayout leftLayout = (LinearLayout) rootView.findViewById(R.id.ll_left);
      if (leftLayout == null) {
        break missingId;
      }

      // ClassCastException results if rootView is not a LinearLayout, since only the child was
      // checked for null.
      return new GuideReadScrolingRemindBinding((LinearLayout) rootView, leftLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
