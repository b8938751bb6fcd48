/*
 * Wraps a single-row layout, soft_update_des_item, which holds one text view inside a LinearLayout
 * root. inflate creates the row and hands it to bind, which fetches the text view and either
 * returns a binding holding it or throws NullPointerException naming softUpdateDes.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SoftUpdateDesItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView softUpdateDes;

  public SoftUpdateDesItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView softUpdateDes) {
    this.rootView = rootView;
    this.softUpdateDes = softUpdateDes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoftUpdateDesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoftUpdateDesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the row take layout params from the
    // parent without being added to it.
    View root = inflater.inflate(R.layout.soft_update_des_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoftUpdateDesItemBinding bind(@NonNull View rootView) {
    // The required view's name is recorded before its lookup, so it can be reported if missing.
    String missingId;
    missingId: {
      missingId = "softUpdateDes";
      TextView softUpdateDes = rootView.findViewById(R.id.soft_update_des);
      if (softUpdateDes == null) {
        break missingId;
      }

      // Requires rootView to be a LinearLayout; the text view may be a direct child or nested
      // deeper, since findViewById searches the whole subtree.
      return new SoftUpdateDesItemBinding((LinearLayout) rootView, softUpdateDes);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
