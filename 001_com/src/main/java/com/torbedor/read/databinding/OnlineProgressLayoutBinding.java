/*
 * Binds the online progress layout, a RelativeLayout holding a highlight image and a main image.
 * Creation flows through inflate into bind. bind checks the highlight first and the image second,
 * throws NullPointerException for whichever is missing first, and otherwise stores both along with
 * the cast root.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class OnlineProgressLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView highlight;

  @NonNull
  public final ImageView image;

  public OnlineProgressLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView highlight, @NonNull ImageView image) {
    this.rootView = rootView;
    this.highlight = highlight;
    this.image = image;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. Attaching is left to the explicit addView, so
    // the method returns the binding for the layout root either way.
    View root = inflater.inflate(R.layout.online_progress_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineProgressLayoutBinding bind(@NonNull View rootView) {
    ImageView highlight = rootView.findViewById(R.id.online_progress_highlight);
    if (highlight == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat("onlineProgressHighlight"));
    }
    ImageView image = rootView.findViewById(R.id.online_progress_img);
    if (image == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("onlineProgressImg"));
    }
    // The cast fails with ClassCastException if the root view is not a RelativeLayout.
    return new OnlineProgressLayoutBinding((RelativeLayout) rootView, highlight, image);
  }
}
