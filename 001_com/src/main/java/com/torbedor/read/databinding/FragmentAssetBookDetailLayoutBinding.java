/*
 * Binds fragment_asset_book_detail_layout and exposes only its ZYShadowLinearLayout root and the
 * ZYTitleBar under public_title. inflate creates the tree and bind turns it into the holder. bind
 * fails with NullPointerException when the title is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class FragmentAssetBookDetailLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final ZYTitleBar publicTitle;

  public FragmentAssetBookDetailLayoutBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull ZYTitleBar publicTitle) {
    this.rootView = rootView;
    this.publicTitle = publicTitle;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssetBookDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssetBookDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent supply layout params without attaching. The addView below
    // handles attachment when requested.
    View root = inflater.inflate(R.layout.fragment_asset_book_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssetBookDetailLayoutBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // public_title is the only child this binding requires. No other view in the layout is
      // checked, and a tree without this id throws with "publicTitle".
      id = R.id.public_title;
      missingId = "publicTitle";
      ZYTitleBar publicTitle = rootView.findViewById(id);
      if (publicTitle == null) {
        break missingId;
      }

      // The root of this layout must be a ZYShadowLinearLayout, or this cast throws
      // ClassCastException.
      return new FragmentAssetBookDetailLayoutBinding((ZYShadowLinearLayout) rootView, publicTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
