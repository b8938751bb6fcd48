/*
 * Holds references to the 33 required children of the sign_gift_layout resource plus its
 * LinearLayout root. The children are three LinearLayout containers and five groups of six views
 * each: FrameLayouts, state TextViews, day TextViews, ShapeableImageViews and number TextViews,
 * told apart within a group by word suffixes or none. inflate builds the tree and passes it to
 * bind, which checks every id in a fixed order, throws naming the first absent one, and otherwise
 * hands all 34 views positionally to the constructor. Nothing here sets text or images; callers
 * fill the views through the final fields.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class SignGiftLayoutBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout, and the value getRoot returns; unlike every
   * other field it is not found by id.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * findViewById searches the whole subtree, so these three containers may sit at any depth and
   * the fields say nothing about how they nest.
   */
  @NonNull
  public final LinearLayout signItemContentOne;

  @NonNull
  public final LinearLayout signItemContentTwo;

  @NonNull
  public final LinearLayout signedItemContent;

  /**
   * The unsuffixed view has its own id and is a separate object, not an alias of any suffixed one;
   * the same holds for tvSigninItemDay and tvSigninItemMidImage.
   */
  @NonNull
  public final FrameLayout signinItemMidLayout;

  @NonNull
  public final FrameLayout signinItemMidLayoutFive;

  @NonNull
  public final FrameLayout signinItemMidLayoutOne;

  @NonNull
  public final FrameLayout signinItemMidLayoutSix;

  @NonNull
  public final FrameLayout signinItemMidLayoutThree;

  @NonNull
  public final FrameLayout signinItemMidLayoutTwo;

  /**
   * Fields are declared in ASCII order of their names, uppercase before lowercase, which is why
   * Five and Four come before One here and in bind.
   */
  @NonNull
  public final TextView tvSignItemStateFive;

  @NonNull
  public final TextView tvSignItemStateFour;

  @NonNull
  public final TextView tvSignItemStateOne;

  @NonNull
  public final TextView tvSignItemStateSix;

  @NonNull
  public final TextView tvSignItemStateThree;

  @NonNull
  public final TextView tvSignItemStateTwo;

  @NonNull
  public final TextView tvSigninItemDay;

  @NonNull
  public final TextView tvSigninItemDayFive;

  @NonNull
  public final TextView tvSigninItemDayFour;

  @NonNull
  public final TextView tvSigninItemDayOne;

  @NonNull
  public final TextView tvSigninItemDaySix;

  @NonNull
  public final TextView tvSigninItemDayThree;

  /**
   * The five image fields are ShapeableImageView from the Material library; a plain ImageView in
   * the layout under one of these ids would not bind.
   */
  @NonNull
  public final ShapeableImageView tvSigninItemMidImage;

  @NonNull
  public final ShapeableImageView tvSigninItemMidImageFive;

  @NonNull
  public final ShapeableImageView tvSigninItemMidImageOne;

  @NonNull
  public final ShapeableImageView tvSigninItemMidImageSix;

  @NonNull
  public final ShapeableImageView tvSigninItemMidImageThree;

  @NonNull
  public final ShapeableImageView tvSigninItemMidImageTwo;

  @NonNull
  public final TextView tvSigninItemMidNumberFive;

  @NonNull
  public final TextView tvSigninItemMidNumberFour;

  @NonNull
  public final TextView tvSigninItemMidNumberOne;

  @NonNull
  public final TextView tvSigninItemMidNumberSix;

  @NonNull
  public final TextView tvSigninItemMidNumberThree;

  @NonNull
  public final TextView tvSigninItemMidNumberTwo;

  /**
   * The 34 parameters are positional and 18 of them are TextView, so swapping two arguments of the
   * same type still compiles but points fields at the wrong views; the call in bind has to follow
   * this list exactly.
   */
  public SignGiftLayoutBinding(@NonNull LinearLayout root, @NonNull LinearLayout signItemContentOne,
      @NonNull LinearLayout signItemContentTwo, @NonNull LinearLayout signedItemContent,
      @NonNull FrameLayout signinItemMidLayout, @NonNull FrameLayout signinItemMidLayoutFive,
      @NonNull FrameLayout signinItemMidLayoutOne, @NonNull FrameLayout signinItemMidLayoutSix,
      @NonNull FrameLayout signinItemMidLayoutThree, @NonNull FrameLayout signinItemMidLayoutTwo,
      @NonNull TextView tvSignItemStateFive, @NonNull TextView tvSignItemStateFour,
      @NonNull TextView tvSignItemStateOne, @NonNull TextView tvSignItemStateSix,
      @NonNull TextView tvSignItemStateThree, @NonNull TextView tvSignItemStateTwo,
      @NonNull TextView tvSigninItemDay, @NonNull TextView tvSigninItemDayFive,
      @NonNull TextView tvSigninItemDayFour, @NonNull TextView tvSigninItemDayOne,
      @NonNull TextView tvSigninItemDaySix, @NonNull TextView tvSigninItemDayThree,
      @NonNull ShapeableImageView tvSigninItemMidImage,
      @NonNull ShapeableImageView tvSigninItemMidImageFive,
      @NonNull ShapeableImageView tvSigninItemMidImageOne,
      @NonNull ShapeableImageView tvSigninItemMidImageSix,
      @NonNull ShapeableImageView tvSigninItemMidImageThree,
      @NonNull ShapeableImageView tvSigninItemMidImageTwo,
      @NonNull TextView tvSigninItemMidNumberFive, @NonNull TextView tvSigninItemMidNumberFour,
      @NonNull TextView tvSigninItemMidNumberOne, @NonNull TextView tvSigninItemMidNumberSix,
      @NonNull TextView tvSigninItemMidNumberThree, @NonNull TextView tvSigninItemMidNumberTwo) {
    // No null checks run here: @NonNull informs tools and lint but does not stop a null at
    // runtime, so code that calls this constructor directly instead of bind must pass real views.
    this.root = root;
    this.signItemContentOne = signItemContentOne;
    this.signItemContentTwo = signItemContentTwo;
    this.signedItemContent = signedItemContent;
    this.signinItemMidLayout = signinItemMidLayout;
    this.signinItemMidLayoutFive = signinItemMidLayoutFive;
    this.signinItemMidLayoutOne = signinItemMidLayoutOne;
    this.signinItemMidLayoutSix = signinItemMidLayoutSix;
    this.signinItemMidLayoutThree = signinItemMidLayoutThree;
    this.signinItemMidLayoutTwo = signinItemMidLayoutTwo;
    this.tvSignItemStateFive = tvSignItemStateFive;
    this.tvSignItemStateFour = tvSignItemStateFour;
    this.tvSignItemStateOne = tvSignItemStateOne;
    this.tvSignItemStateSix = tvSignItemStateSix;
    this.tvSignItemStateThree = tvSignItemStateThree;
    this.tvSignItemStateTwo = tvSignItemStateTwo;
    this.tvSigninItemDay = tvSigninItemDay;
    this.tvSigninItemDayFive = tvSigninItemDayFive;
    this.tvSigninItemDayFour = tvSigninItemDayFour;
    this.tvSigninItemDayOne = tvSigninItemDayOne;
    this.tvSigninItemDaySix = tvSigninItemDaySix;
    this.tvSigninItemDayThree = tvSigninItemDayThree;
    this.tvSigninItemMidImage = tvSigninItemMidImage;
    this.tvSigninItemMidImageFive = tvSigninItemMidImageFive;
    this.tvSigninItemMidImageOne = tvSigninItemMidImageOne;
    this.tvSigninItemMidImageSix = tvSigninItemMidImageSix;
    this.tvSigninItemMidImageThree = tvSigninItemMidImageThree;
    this.tvSigninItemMidImageTwo = tvSigninItemMidImageTwo;
    this.tvSigninItemMidNumberFive = tvSigninItemMidNumberFive;
    this.tvSigninItemMidNumberFour = tvSigninItemMidNumberFour;
    this.tvSigninItemMidNumberOne = tvSigninItemMidNumberOne;
    this.tvSigninItemMidNumberSix = tvSigninItemMidNumberSix;
    this.tvSigninItemMidNumberThree = tvSigninItemMidNumberThree;
    this.tvSigninItemMidNumberTwo = tvSigninItemMidNumberTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SignGiftLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignGiftLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent but not attaching lets the inflater size the root with the parent's layout
    // params; the manual addView means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.sign_gift_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignGiftLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // Each step sets missingId before its lookup so a break carries the name of the first view not
    // found; bind walks the tree once per id, 33 times per call, so a binding is best kept and
    // reused rather than rebuilt.
    missingId: {
      missingId = "signItemContentOne";
      LinearLayout signItemContentOne = rootView.findViewById(R.id.sign_item_content_one);
      if (signItemContentOne == null) {
        break missingId;
      }

      missingId = "signItemContentTwo";
      LinearLayout signItemContentTwo = rootView.findViewById(R.id.sign_item_content_two);
      if (signItemContentTwo == null) {
        break missingId;
      }

      missingId = "signedItemContent";
      LinearLayout signedItemContent = rootView.findViewById(R.id.signed_item_content);
      if (signedItemContent == null) {
        break missingId;
      }

      missingId = "signinItemMidLayout";
      // findViewById is generic, so the FrameLayout cast happens at this assignment and a
      // different view class under this id throws ClassCastException instead of reporting a
      // missing id.
      FrameLayout signinItemMidLayout = rootView.findViewById(R.id.signin_item_mid_layout);
      if (signinItemMidLayout == null) {
        break missingId;
      }

      missingId = "signinItemMidLayoutFive";
      FrameLayout signinItemMidLayoutFive = rootView.findViewById(R.id.signin_item_mid_layout_five);
      if (signinItemMidLayoutFive == null) {
        break missingId;
      }

      missingId = "signinItemMidLayoutOne";
      FrameLayout signinItemMidLayoutOne = rootView.findViewById(R.id.signin_item_mid_layout_one);
      if (signinItemMidLayoutOne == null) {
        break missingId;
      }

      missingId = "signinItemMidLayoutSix";
      FrameLayout signinItemMidLayoutSix = rootView.findViewById(R.id.signin_item_mid_layout_six);
      if (signinItemMidLayoutSix == null) {
        break missingId;
      }

      missingId = "signinItemMidLayoutThree";
      FrameLayout signinItemMidLayoutThree = rootView.findViewById(R.id.signin_item_mid_layout_three);
      if (signinItemMidLayoutThree == null) {
        break missingId;
      }

      missingId = "signinItemMidLayoutTwo";
      FrameLayout signinItemMidLayoutTwo = rootView.findViewById(R.id.signin_item_mid_layout_two);
      if (signinItemMidLayoutTwo == null) {
        break missingId;
      }

      // Checks follow the ASCII order of names, not numeric order: if both tv_sign_item_state_one
      // and tv_sign_item_state_five are absent, the message names tvSignItemStateFive because its
      // lookup runs first.
      missingId = "tvSignItemStateFive";
      TextView tvSignItemStateFive = rootView.findViewById(R.id.tv_sign_item_state_five);
      if (tvSignItemStateFive == null) {
        break missingId;
      }

      missingId = "tvSignItemStateFour";
      TextView tvSignItemStateFour = rootView.findViewById(R.id.tv_sign_item_state_four);
      if (tvSignItemStateFour == null) {
        break missingId;
      }

      missingId = "tvSignItemStateOne";
      TextView tvSignItemStateOne = rootView.findViewById(R.id.tv_sign_item_state_one);
      if (tvSignItemStateOne == null) {
        break missingId;
      }

      missingId = "tvSignItemStateSix";
      TextView tvSignItemStateSix = rootView.findViewById(R.id.tv_sign_item_state_six);
      if (tvSignItemStateSix == null) {
        break missingId;
      }

      missingId = "tvSignItemStateThree";
      TextView tvSignItemStateThree = rootView.findViewById(R.id.tv_sign_item_state_three);
      if (tvSignItemStateThree == null) {
        break missingId;
      }

      missingId = "tvSignItemStateTwo";
      TextView tvSignItemStateTwo = rootView.findViewById(R.id.tv_sign_item_state_two);
      if (tvSignItemStateTwo == null) {
        break missingId;
      }

      // The unsuffixed day view is checked before its suffixed siblings because its shorter name
      // sorts first.
      missingId = "tvSigninItemDay";
      TextView tvSigninItemDay = rootView.findViewById(R.id.tv_signin_item_day);
      if (tvSigninItemDay == null) {
        break missingId;
      }

      missingId = "tvSigninItemDayFive";
      TextView tvSigninItemDayFive = rootView.findViewById(R.id.tv_signin_item_day_five);
      if (tvSigninItemDayFive == null) {
        break missingId;
      }

      missingId = "tvSigninItemDayFour";
      TextView tvSigninItemDayFour = rootView.findViewById(R.id.tv_signin_item_day_four);
      if (tvSigninItemDayFour == null) {
        break missingId;
      }

      missingId = "tvSigninItemDayOne";
      TextView tvSigninItemDayOne = rootView.findViewById(R.id.tv_signin_item_day_one);
      if (tvSigninItemDayOne == null) {
        break missingId;
      }

      missingId = "tvSigninItemDaySix";
      TextView tvSigninItemDaySix = rootView.findViewById(R.id.tv_signin_item_day_six);
      if (tvSigninItemDaySix == null) {
        break missingId;
      }

      missingId = "tvSigninItemDayThree";
      TextView tvSigninItemDayThree = rootView.findViewById(R.id.tv_signin_item_day_three);
      if (tvSigninItemDayThree == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidImage";
      // A view under this id that is not a ShapeableImageView, such as a plain ImageView, fails
      // the cast here.
      ShapeableImageView tvSigninItemMidImage = rootView.findViewById(R.id.tv_signin_item_mid_image);
      if (tvSigninItemMidImage == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidImageFive";
      ShapeableImageView tvSigninItemMidImageFive = rootView.findViewById(R.id.tv_signin_item_mid_image_five);
      if (tvSigninItemMidImageFive == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidImageOne";
      ShapeableImageView tvSigninItemMidImageOne = rootView.findViewById(R.id.tv_signin_item_mid_image_one);
      if (tvSigninItemMidImageOne == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidImageSix";
      ShapeableImageView tvSigninItemMidImageSix = rootView.findViewById(R.id.tv_signin_item_mid_image_six);
      if (tvSigninItemMidImageSix == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidImageThree";
      ShapeableImageView tvSigninItemMidImageThree = rootView.findViewById(R.id.tv_signin_item_mid_image_three);
      if (tvSigninItemMidImageThree == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidImageTwo";
      ShapeableImageView tvSigninItemMidImageTwo = rootView.findViewById(R.id.tv_signin_item_mid_image_two);
      if (tvSigninItemMidImageTwo == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidNumberFive";
      TextView tvSigninItemMidNumberFive = rootView.findViewById(R.id.tv_signin_item_mid_number_five);
      if (tvSigninItemMidNumberFive == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidNumberFour";
      TextView tvSigninItemMidNumberFour = rootView.findViewById(R.id.tv_signin_item_mid_number_four);
      if (tvSigninItemMidNumberFour == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidNumberOne";
      TextView tvSigninItemMidNumberOne = rootView.findViewById(R.id.tv_signin_item_mid_number_one);
      if (tvSigninItemMidNumberOne == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidNumberSix";
      TextView tvSigninItemMidNumberSix = rootView.findViewById(R.id.tv_signin_item_mid_number_six);
      if (tvSigninItemMidNumberSix == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidNumberThree";
      TextView tvSigninItemMidNumberThree = rootView.findViewById(R.id.tv_signin_item_mid_number_three);
      if (tvSigninItemMidNumberThree == null) {
        break missingId;
      }

      missingId = "tvSigninItemMidNumberTwo";
      // Last of the 33 checks; getting past it means every required child exists with a matching
      // class.
      TextView tvSigninItemMidNumberTwo = rootView.findViewById(R.id.tv_signin_item_mid_number_two);
      if (tvSigninItemMidNumberTwo == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; the argument order matches the
      // constructor's parameter list one for one.
      return new SignGiftLayoutBinding((LinearLayout) rootView, signItemContentOne,
          signItemContentTwo, signedItemContent, signinItemMidLayout, signinItemMidLayoutFive,
          signinItemMidLayoutOne, signinItemMidLayoutSix, signinItemMidLayoutThree,
          signinItemMidLayoutTwo, tvSignItemStateFive, tvSignItemStateFour, tvSignItemStateOne,
          tvSignItemStateSix, tvSignItemStateThree, tvSignItemStateTwo, tvSigninItemDay,
          tvSigninItemDayFive, tvSigninItemDayFour, tvSigninItemDayOne, tvSigninItemDaySix,
          tvSigninItemDayThree, tvSigninItemMidImage, tvSigninItemMidImageFive,
          tvSigninItemMidImageOne, tvSigninItemMidImageSix, tvSigninItemMidImageThree,
          tvSigninItemMidImageTwo, tvSigninItemMidNumberFive, tvSigninItemMidNumberFour,
          tvSigninItemMidNumberOne, tvSigninItemMidNumberSix, tvSigninItemMidNumberThree,
          tvSigninItemMidNumberTwo);
    }
    // Reached only through a break. The message uses the field name, not the resource id: a
    // missing tv_signin_item_mid_number_two yields "Missing required view with ID:
    // tvSigninItemMidNumberTwo".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
