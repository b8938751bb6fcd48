/*
 * Binds the recommend_book_on_authorbook section under a ConstraintLayout root: a divider, a
 * bookstore button, a content container, a LimitGridView of books and a title. Both inflate
 * methods end in bind, which resolves all five children by ID and refuses to build the binding if
 * any is missing. The names in error messages follow the layout IDs rather than the field names,
 * so a missing divider is reported as divider2 and a missing bookstoreButton as goToBookstore.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.ui.general.LimitGridView;
import com.torbedor.read.R;

public final class RecommendBookOnAuthorbookBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final View divider;

  @NonNull public final MaterialButton bookstoreButton;

  @NonNull public final LinearLayout guessLikeContent;

  @NonNull public final LimitGridView bookGridView;

  @NonNull public final TextView titleText;

  public RecommendBookOnAuthorbookBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull MaterialButton bookstoreButton,
      @NonNull LinearLayout guessLikeContent, @NonNull LimitGridView bookGridView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.divider = divider;
    this.bookstoreButton = bookstoreButton;
    this.guessLikeContent = guessLikeContent;
    this.bookGridView = bookGridView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendBookOnAuthorbookBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the section is created detached and without parent-derived layout params;
    // the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecommendBookOnAuthorbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent only to get layout params. When attaching is
    // requested, addView does it, so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.recommend_book_on_authorbook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendBookOnAuthorbookBinding bind(@NonNull View rootView) {
    // Each lookup records the binding name of its view so a missing one can be reported.
    String missingId;
    // The first missing ID ends the lookups. For example, a root lacking recommend_book_grid_view
    // fails with the message naming recommendBookGridView, and the title lookup after it never
    // runs.
    missing: {
      missingId = "divider2";
      View divider = rootView.findViewById(R.id.divider2);
      if (divider == null) {
        break missing;
      }

      missingId = "goToBookstore";
      MaterialButton bookstoreButton = rootView.findViewById(R.id.go_to_bookstore);
      if (bookstoreButton == null) {
        break missing;
      }

      missingId = "guessLikeContent";
      LinearLayout guessLikeContent = rootView.findViewById(R.id.guess_like_content);
      if (guessLikeContent == null) {
        break missing;
      }

      missingId = "recommendBookGridView";
      LimitGridView bookGridView = rootView.findViewById(R.id.recommend_book_grid_view);
      if (bookGridView == null) {
        break missing;
      }

      missingId = "title";
      TextView titleText = rootView.findViewById(R.id.title);
      if (titleText == null) {
        break missing;
      }

      // The cast to ConstraintLayout means bind accepts only a root of that type; any other type
      // fails here with a ClassCastException.
      return new RecommendBookOnAuthorbookBinding((ConstraintLayout) rootView, divider,
          bookstoreButton, guessLikeContent, bookGridView, titleText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
