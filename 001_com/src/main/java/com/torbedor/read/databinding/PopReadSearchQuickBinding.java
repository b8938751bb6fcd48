/*
 * Binds the pop_read_search_quick layout, a LinearLayout root with three ImageViews for next,
 * previous and quick search. inflate creates the view tree and hands its root to bind. bind
 * resolves the three ids in a fixed order and builds a holder of final fields, so callers wire
 * listeners through nextButton, prevButton and quickButton.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopReadSearchQuickBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final ImageView prevButton;

  @NonNull
  public final ImageView quickButton;

  public PopReadSearchQuickBinding(@NonNull LinearLayout rootView, @NonNull ImageView nextButton,
      @NonNull ImageView prevButton, @NonNull ImageView quickButton) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
    this.quickButton = quickButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadSearchQuickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadSearchQuickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_read_search_quick, parent, false);
    if (attachToParent) {
      // Only runs when attachToParent is true, and then parent must not be null; inflation itself
      // never attaches because false is passed above.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadSearchQuickBinding bind(@NonNull View rootView) {
    String missingId;
    // Lookups run next, prev, quick. A break stores the first absent id's camel-cased name and
    // skips the remaining lookups, so a layout missing both search_prev and search_quick reports
    // only searchPrev.
    missingId: {
      ImageView nextButton = rootView.findViewById(R.id.search_next);
      if (nextButton == null) {
        missingId = "searchNext";
        break missingId;
      }

      ImageView prevButton = rootView.findViewById(R.id.search_prev);
      if (prevButton == null) {
        missingId = "searchPrev";
        break missingId;
      }

      ImageView quickButton = rootView.findViewById(R.id.search_quick);
      if (quickButton == null) {
        missingId = "searchQuick";
        break missingId;
      }

      // The constructor argument order matches the field order; the root is cast, so a
      // non-LinearLayout root fails here.
      return new PopReadSearchQuickBinding((LinearLayout) rootView, nextButton, prevButton,
          quickButton);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
