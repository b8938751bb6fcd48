/*
 * Holds typed references to the views of one sign-in gift cell from the new_sign_gift_item layout:
 * day and state texts, a middle frame holding a shapeable image and a number, an animation image
 * and the cell layout. Both inflate overloads go through bind, which resolves seven children of
 * the RelativeLayout root in order. It either returns a binding with all of them set or throws
 * naming the first one absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class NewSignGiftItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView animateImage;

  @NonNull
  public final RelativeLayout signinItemLayout;

  @NonNull
  public final FrameLayout midLayout;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final TextView dayText;

  /**
   * ShapeableImageView belongs to the Material Components library, so that library must be present
   * for this class to load.
   */
  @NonNull
  public final ShapeableImageView midImage;

  @NonNull
  public final TextView midNumberText;

  public NewSignGiftItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView animateImage,
      @NonNull RelativeLayout signinItemLayout, @NonNull FrameLayout midLayout,
      @NonNull TextView stateText, @NonNull TextView dayText,
      @NonNull ShapeableImageView midImage, @NonNull TextView midNumberText) {
    this.rootView = rootView;
    this.animateImage = animateImage;
    this.signinItemLayout = signinItemLayout;
    this.midLayout = midLayout;
    this.stateText = stateText;
    this.dayText = dayText;
    this.midImage = midImage;
    this.midNumberText = midNumberText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewSignGiftItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the cell is inflated without container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewSignGiftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation and only when requested; passing true with a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.new_sign_gift_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewSignGiftItemBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name first, so a missing view can be reported by name.
    String missingId;
    // Each name is stored before its lookup, so a break reports exactly the view that was null.
    // For example, if tv_signin_item_day is missing, the first four lookups pass and the exception
    // names tvSigninItemDay.
    missingId: {
      missingId = "ivAnimate";
      ImageView animateImage = rootView.findViewById(R.id.iv_animate);
      if (animateImage == null) {
        break missingId;
      }

      missingId = "layoutSigninItem";
      RelativeLayout signinItemLayout = rootView.findViewById(R.id.layout_signin_item);
      if (signinItemLayout == null) {
        break missingId;
      }

      missingId = "signinItemMidLayout";
      FrameLayout midLayout = rootView.findViewById(R.id.signin_item_mid_layout);
      if (midLayout == null) {
        break missingId;
      }

      missingId = "tvSignItemState";
      TextView stateText = rootView.findViewById(R.id.tv_sign_item_state);
      if (stateText == null) {
        break missingId;
      }

      missingId = "tvSigninItemDay";
      TextView dayText = rootView.findViewById(R.id.tv_signin_item_day);
      if (dayText == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidImage";
      ShapeableImageView midImage = rootView.findViewById(R.id.tv_signin_item_mid_image);
      if (midImage == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidNumber";
      TextView midNumberText = rootView.findViewById(R.id.tv_signin_item_mid_number);
      if (midNumberText == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout means a root of any other type throws
      // ClassCastException even though all seven children were found.
      return new NewSignGiftItemBinding((RelativeLayout) rootView, animateImage, signinItemLayout,
          midLayout, stateText, dayText, midImage, midNumberText);
    }
    // Only a break reaches this line, and the message is the fixed prefix followed by the name in
    // missingId.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
