/*
 * Binds layout booklist_detail_replenish_part: a LinearLayout root with a divider view and a
 * ViewCenterDrawableTV. inflate builds the tree, optionally attaches it to a parent, and passes
 * the root to bind. bind finds both children by id or throws NullPointerException naming the first
 * one missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.online.ui.booklist.detail.ViewCenterDrawableTV;
import com.torbedor.read.R;

public final class BooklistDetailReplenishPartBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View divideLine;

  /**
   * Typed as ViewCenterDrawableTV, so the view with id replenish_default_tv must be that class or
   * a subclass; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ViewCenterDrawableTV replenishDefaultTv;

  public BooklistDetailReplenishPartBinding(@NonNull LinearLayout rootView,
      @NonNull View divideLine, @NonNull ViewCenterDrawableTV replenishDefaultTv) {
    this.rootView = rootView;
    this.divideLine = divideLine;
    this.replenishDefaultTv = replenishDefaultTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooklistDetailReplenishPartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooklistDetailReplenishPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent to get its layout parameters but is not attached;
    // addView below attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.booklist_detail_replenish_part, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooklistDetailReplenishPartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    String missingId;
    missingId: {
      id = R.id.divide_line;
      View divideLine = rootView.findViewById(id);
      if (divideLine == null) {
        missingId = "divideLine";
        break missingId;
      }

      id = R.id.replenish_default_tv;
      ViewCenterDrawableTV replenishDefaultTv = rootView.findViewById(id);
      if (replenishDefaultTv == null) {
        missingId = "replenishDefaultTv";
        break missingId;
      }

      // Both lookups succeeded, divide_line first and then replenish_default_tv; the cast of the
      // root to LinearLayout is the last check.
      return new BooklistDetailReplenishPartBinding((LinearLayout) rootView, divideLine,
          replenishDefaultTv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
