/*
 * Gives typed access to the three TextViews of login_common_bottom_layout under a LinearLayout
 * root. inflate creates the layout and passes its root to bind. bind can also be called on a root
 * taken from a larger layout, as LoginMailLayoutBinding does for its included bottom section. bind
 * either returns a binding with all three views found or throws, naming the first missing one.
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

public final class LoginCommonBottomLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final TextView textTwo;

  public LoginCommonBottomLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textOne, @NonNull TextView textThird, @NonNull TextView textTwo) {
    this.rootView = rootView;
    this.textOne = textOne;
    this.textThird = textThird;
    this.textTwo = textTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginCommonBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginCommonBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.login_common_bottom_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, else NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginCommonBottomLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name first, so a failed lookup breaks out with it.
    int id;
    String missingName;
    missingId: {
      // Views are looked up in the order one, third, two; the first absent one ends the search and
      // its name goes into the exception.
      id = R.id.bottom_text_one;
      missingName = "bottomTextOne";
      TextView textOne = rootView.findViewById(id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.bottom_text_third;
      missingName = "bottomTextThird";
      TextView textThird = rootView.findViewById(id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.bottom_text_two;
      missingName = "bottomTextTwo";
      TextView textTwo = rootView.findViewById(id);
      if (textTwo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LoginCommonBottomLayoutBinding((LinearLayout) rootView, textOne, textThird,
          textTwo);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
