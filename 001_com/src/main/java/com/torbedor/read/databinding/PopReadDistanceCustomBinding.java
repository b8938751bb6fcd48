/*
 * Binds the reading-distance popup layout: a LinearLayout root holding four Slider views, stored
 * as readDuan, readLine, readLr and readUd. The inflate methods load the layout and pass its root
 * to bind. bind looks up the sliders in that order and throws on the first absent one. Only a
 * complete set produces an instance, so all four fields are non-null afterwards.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public final class PopReadDistanceCustomBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Slider readDuan;

  @NonNull
  public final Slider readLine;

  @NonNull
  public final Slider readLr;

  @NonNull
  public final Slider readUd;

  public PopReadDistanceCustomBinding(@NonNull LinearLayout rootView, @NonNull Slider readDuan,
      @NonNull Slider readLine, @NonNull Slider readLr, @NonNull Slider readUd) {
    this.rootView = rootView;
    this.readDuan = readDuan;
    this.readLine = readLine;
    this.readLr = readLr;
    this.readUd = readUd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadDistanceCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadDistanceCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is split from inflating so that bind always gets the layout's own root, not the
    // parent.
    View root = inflater.inflate(R.layout.pop_read_distance_custom, parent, false);
    // parent must be non-null when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadDistanceCustomBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is named in the exception.
    int id;
    String missingId;
    missingId: {
      // All four lookups have the same type, so a slider missing from the layout is reported by
      // name, not by a cast error.
      id = R.id.read_duan;
      Slider readDuan = rootView.findViewById(id);
      if (readDuan == null) {
        missingId = "readDuan";
        break missingId;
      }

      id = R.id.read_line;
      Slider readLine = rootView.findViewById(id);
      if (readLine == null) {
        missingId = "readLine";
        break missingId;
      }

      id = R.id.read_lr;
      Slider readLr = rootView.findViewById(id);
      if (readLr == null) {
        missingId = "readLr";
        break missingId;
      }

      id = R.id.read_ud;
      Slider readUd = rootView.findViewById(id);
      if (readUd == null) {
        missingId = "readUd";
        break missingId;
      }

      // The cast assumes the root of the given view is a LinearLayout; any other root type throws
      // ClassCastException.
      return new PopReadDistanceCustomBinding((LinearLayout) rootView, readDuan, readLine, readLr,
          readUd);
    }
    // The message names the first slider not found, for example "readLr" when both read_lr and
    // read_ud are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
