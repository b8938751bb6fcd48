/*
 * Binds push_style_bigpic, a RelativeLayout root with a background image and a LinearLayout row
 * holding left and right action texts. Both inflate overloads delegate to bind, which looks up the
 * four children in declaration order and throws on the first absent one. Every field of an
 * instance therefore refers to a found view.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PushStyleBigpicBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView bigPicBackground;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final TextView leftActionText;

  @NonNull
  public final TextView rightActionText;

  public PushStyleBigpicBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bigPicBackground, @NonNull LinearLayout actionLayout,
      @NonNull TextView leftActionText, @NonNull TextView rightActionText) {
    this.rootView = rootView;
    this.bigPicBackground = bigPicBackground;
    this.actionLayout = actionLayout;
    this.leftActionText = leftActionText;
    this.rightActionText = rightActionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushStyleBigpicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushStyleBigpicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off and uses parent only for layout params. A true attachToParent
    // then adds the root itself and needs a non-null parent.
    View root = inflater.inflate(R.layout.push_style_bigpic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushStyleBigpicBinding bind(@NonNull View rootView) {
    // Each lookup records the name of the view it looks for, so a miss reports that name.
    int id;
    String missingName;
    missingId: {
      missingName = "ivBigpicBg";
      id = R.id.iv_bigpic_bg;
      ImageView bigPicBackground = rootView.findViewById(id);
      if (bigPicBackground == null) {
        break missingId;
      }

      // If iv_bigpic_bg is present but ll_bippic_btn is not, the message ends in llBippicBtn and
      // the two text views are never looked up.
      missingName = "llBippicBtn";
      id = R.id.ll_bippic_btn;
      LinearLayout actionLayout = rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }

      // The action texts are searched from the root, not from actionLayout, so these checks pass
      // wherever the views sit in the tree.
      missingName = "tvActionLeft";
      id = R.id.tv_action_left;
      TextView leftActionText = rootView.findViewById(id);
      if (leftActionText == null) {
        break missingId;
      }

      missingName = "tvActionRight";
      id = R.id.tv_action_right;
      TextView rightActionText = rootView.findViewById(id);
      if (rightActionText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The root must be a RelativeLayout or the
      // cast throws ClassCastException.
      return new PushStyleBigpicBinding((RelativeLayout) rootView, bigPicBackground, actionLayout,
          leftActionText, rightActionText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
