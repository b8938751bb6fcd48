/*
 * Binds one auto-complete item row: a BottomLineLinearLayout root holding a single TextView. bind
 * finds the TextView by ID and throws naming autoCompleteText when it is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.read.R;

public final class AccountAutoCompleteItemLayoutBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout rootView;

  @NonNull
  public final TextView autoCompleteText;

  public AccountAutoCompleteItemLayoutBinding(@NonNull BottomLineLinearLayout rootView,
      @NonNull TextView autoCompleteText) {
    this.rootView = rootView;
    this.autoCompleteText = autoCompleteText;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountAutoCompleteItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When given, parent supplies layout parameters for the row. attachToParent decides whether the
   * row is also added to parent, and attaching needs a non-null parent.
   */
  @NonNull
  public static AccountAutoCompleteItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_auto_complete_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountAutoCompleteItemLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // The labeled block turns a null lookup result into a jump to the throw below.
    missingId: {
      missingId = "autoCompleteText";
      TextView autoCompleteText = rootView.findViewById(R.id.auto_complete_text);
      if (autoCompleteText == null) {
        break missingId;
      }

      // The root is cast to BottomLineLinearLayout, so binding a view of another type throws
      // ClassCastException even if the text view exists.
      return new AccountAutoCompleteItemLayoutBinding((BottomLineLinearLayout) rootView,
          autoCompleteText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
