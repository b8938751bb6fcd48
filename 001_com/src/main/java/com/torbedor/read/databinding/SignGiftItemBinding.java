/*
 * Binds the three required children of the sign_gift_item resource, a day TextView, an ImageView
 * and a state TextView, under a ConstraintLayout root. inflate builds the tree and hands it to
 * bind, which looks up each child by id and throws naming the first absent one.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SignGiftItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView signItemDay;

  @NonNull
  public final ImageView signItemImage;

  @NonNull
  public final TextView signItemState;

  public SignGiftItemBinding(@NonNull ConstraintLayout root, @NonNull TextView signItemDay,
      @NonNull ImageView signItemImage, @NonNull TextView signItemState) {
    this.root = root;
    this.signItemDay = signItemDay;
    this.signItemImage = signItemImage;
    this.signItemState = signItemState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SignGiftItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignGiftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; with attachToParent true it must be non-null, as
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.sign_gift_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignGiftItemBinding bind(@NonNull View rootView) {
    String missingId;
    // Lookups run day, image, state; e.g. if sign_item_image is absent the message names
    // "signItemImage" and sign_item_state is never searched for.
    missingId: {
      missingId = "signItemDay";
      TextView signItemDay = rootView.findViewById(R.id.sign_item_day);
      if (signItemDay == null) {
        break missingId;
      }

      missingId = "signItemImage";
      ImageView signItemImage = rootView.findViewById(R.id.sign_item_image);
      if (signItemImage == null) {
        break missingId;
      }

      missingId = "signItemState";
      TextView signItemState = rootView.findViewById(R.id.sign_item_state);
      if (signItemState == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; another class throws ClassCastException
      // even with all three children present.
      return new SignGiftItemBinding((ConstraintLayout) rootView, signItemDay, signItemImage,
          signItemState);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
