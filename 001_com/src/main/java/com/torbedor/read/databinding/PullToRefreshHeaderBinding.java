/*
 * Binds pull_to_refresh_header, a RelativeLayout root with an animation image and a status text.
 * Instances come from bind, reached directly or through inflate, and exist only when both children
 * were found by id.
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

public final class PullToRefreshHeaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView animPic;

  @NonNull
  public final TextView refreshText;

  public PullToRefreshHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView animPic,
      @NonNull TextView refreshText) {
    this.rootView = rootView;
    this.animPic = animPic;
    this.refreshText = refreshText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PullToRefreshHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PullToRefreshHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The root is added to it afterwards when
    // attachToParent is true, which fails if parent is null.
    View root = inflater.inflate(R.layout.pull_to_refresh_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PullToRefreshHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records the name of the view it looks for, so a miss reports that name.
    int id;
    String missingName;
    missingId: {
      // pull_anim_pic is checked first, so if both views are absent the message names pullAnimPic.
      missingName = "pullAnimPic";
      id = R.id.pull_anim_pic;
      ImageView animPic = rootView.findViewById(id);
      if (animPic == null) {
        break missingId;
      }

      missingName = "pullToRefreshText";
      id = R.id.pull_to_refresh_text;
      TextView refreshText = rootView.findViewById(id);
      if (refreshText == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout; any other root type throws ClassCastException.
      return new PullToRefreshHeaderBinding((RelativeLayout) rootView, animPic, refreshText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
