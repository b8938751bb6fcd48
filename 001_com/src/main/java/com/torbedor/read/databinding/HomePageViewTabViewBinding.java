/*
 * Binds a tab view layout made of a LinearLayout root and one AppCompatTextView with ID text_id.
 * inflate builds the tree and passes it to bind. bind returns a binding only when that text view
 * exists and otherwise throws a NullPointerException naming textId.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class HomePageViewTabViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView textView;

  public HomePageViewTabViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomePageViewTabViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomePageViewTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the root is only added to parent on the next lines,
    // which require a non-null parent in that case.
    View root = inflater.inflate(R.layout.home_page_view_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomePageViewTabViewBinding bind(@NonNull View rootView) {
    // Each lookup records the name of its ID so that a missing view can be reported.
    String missingId;
    missingId: {
      missingId = "textId";
      // A view with ID text_id that is not an AppCompatTextView fails this cast with
      // ClassCastException instead of the missing-view exception.
      AppCompatTextView textView = (AppCompatTextView) rootView.findViewById(R.id.text_id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new HomePageViewTabViewBinding((LinearLayout) rootView, textView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
