/*
 * Binds the pop_read_style layout: two LinearLayout sections, each paired with a TextView "more"
 * entry. The inflate overloads build the tree from R.layout.pop_read_style and pass its root to
 * bind. bind finds the four children and stores them beside the root in final fields for callers.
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

public final class PopReadStyleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout readStyle;

  @NonNull
  public final TextView readStyleMore;

  @NonNull
  public final LinearLayout readTheme;

  @NonNull
  public final TextView readThemeMore;

  public PopReadStyleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout readStyle,
      @NonNull TextView readStyleMore, @NonNull LinearLayout readTheme,
      @NonNull TextView readThemeMore) {
    this.rootView = rootView;
    this.readStyle = readStyle;
    this.readStyleMore = readStyleMore;
    this.readTheme = readTheme;
    this.readThemeMore = readThemeMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_read_style, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation. A true attachToParent with a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadStyleBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // The resource ids mix case (read_Style, read_Theme, read_Theme_more), but the reported
      // names are plain camelCase. So a missing read_Theme_more is reported as readThemeMore.
      LinearLayout readStyle = rootView.findViewById(R.id.read_Style);
      if (readStyle == null) {
        missingId = "readStyle";
        break missingId;
      }

      // read_style_more is lower-case, unlike its section id above. Renaming either id in the
      // layout requires matching this reference.
      TextView readStyleMore = rootView.findViewById(R.id.read_style_more);
      if (readStyleMore == null) {
        missingId = "readStyleMore";
        break missingId;
      }

      LinearLayout readTheme = rootView.findViewById(R.id.read_Theme);
      if (readTheme == null) {
        missingId = "readTheme";
        break missingId;
      }

      TextView readThemeMore = rootView.findViewById(R.id.read_Theme_more);
      if (readThemeMore == null) {
        missingId = "readThemeMore";
        break missingId;
      }

      // Reached only when all four lookups found a view; the root must also be a LinearLayout for
      // the cast to succeed.
      return new PopReadStyleBinding((LinearLayout) rootView, readStyle, readStyleMore, readTheme,
          readThemeMore);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
