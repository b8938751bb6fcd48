/*
 * Holds typed references to a row of two text views whose root is a LinearLayout. It is built
 * either by inflating the skin_option_stub_layout resource or by binding a view tree that already
 * exists. Both inflate overloads end in bind, which looks up the two text views under the root and
 * throws NullPointerException naming the first one not found, so a returned binding always has
 * every field set.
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

public final class SkinOptionStubLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView skinOptionLeft;

  @NonNull
  public final TextView skinOptionRight;

  public SkinOptionStubLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView skinOptionLeft, @NonNull TextView skinOptionRight) {
    this.rootView = rootView;
    this.skinOptionLeft = skinOptionLeft;
    this.skinOptionRight = skinOptionRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkinOptionStubLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkinOptionStubLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.skin_option_stub_layout, parent, false);
    // With attachToParent true the root is appended to parent through addView; a null parent in
    // that case fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkinOptionStubLayoutBinding bind(@NonNull View rootView) {
    // Each required view's name is recorded before its lookup, so the first missing one is reported.
    String missingId;
    missingId: {
      missingId = "skinOptionLeft";
      TextView skinOptionLeft = rootView.findViewById(R.id.skin_option_left);
      if (skinOptionLeft == null) {
        break missingId;
      }

      missingId = "skinOptionRight";
      TextView skinOptionRight = rootView.findViewById(R.id.skin_option_right);
      if (skinOptionRight == null) {
        break missingId;
      }

      // The cast requires the bound root itself to be a LinearLayout; any other root type throws
      // ClassCastException even when both children are found.
      return new SkinOptionStubLayoutBinding((LinearLayout) rootView, skinOptionLeft,
          skinOptionRight);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
