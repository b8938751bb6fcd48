/*
 * Wraps the subscribe_toast_view layout: a background view, two image views and a text view under
 * a ConstraintLayout root. inflate builds the tree, and bind resolves back_id, close_id, crown and
 * toast_test_id in that order, stopping at the first one absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SubscribeToastViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The field is declared as View, so the back_id lookup accepts any widget type.
   */
  @NonNull
  public final View backId;

  @NonNull
  public final AppCompatImageView closeId;

  @NonNull
  public final AppCompatImageView crown;

  @NonNull
  public final AppCompatTextView toastTestId;

  /**
   * bind calls this after all four lookups succeed; the constructor copies the references and does
   * no checks itself.
   */
  public SubscribeToastViewBinding(@NonNull ConstraintLayout rootView, @NonNull View backId,
      @NonNull AppCompatImageView closeId, @NonNull AppCompatImageView crown,
      @NonNull AppCompatTextView toastTestId) {
    this.rootView = rootView;
    this.backId = backId;
    this.closeId = closeId;
    this.crown = crown;
    this.toastTestId = toastTestId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeToastViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no generated layout params and stays detached; the caller
    // adds getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeToastViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; the explicit addView below requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.subscribe_toast_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeToastViewBinding bind(@NonNull View rootView) {
    // Breaks out to the throw below with the name of the first missing view.
    int id;
    String idName;
    missingId: {
      id = R.id.back_id;
      idName = "backId";
      View backId = rootView.findViewById(id);
      if (backId == null) {
        break missingId;
      }

      id = R.id.close_id;
      idName = "closeId";
      AppCompatImageView closeId = rootView.findViewById(id);
      if (closeId == null) {
        break missingId;
      }

      // A layout holding back_id and close_id but no crown makes the exception read "Missing
      // required view with ID: crown".
      id = R.id.crown;
      idName = "crown";
      AppCompatImageView crown = rootView.findViewById(id);
      if (crown == null) {
        break missingId;
      }

      id = R.id.toast_test_id;
      idName = "toastTestId";
      AppCompatTextView toastTestId = rootView.findViewById(id);
      if (toastTestId == null) {
        break missingId;
      }

      // The inflated root must be a ConstraintLayout for this cast.
      return new SubscribeToastViewBinding((ConstraintLayout) rootView, backId, closeId, crown,
          toastTestId);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
