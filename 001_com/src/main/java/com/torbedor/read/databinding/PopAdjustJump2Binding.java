/*
 * Binds the pop_adjust_jump2 layout, a LinearLayout root with a SeekBar, a Slider and previous and
 * next chapter text views. The inflate overloads create the root detached, attach it only on
 * request, and hand it to bind, which resolves the four children in a fixed order and throws with
 * the first missing one's field name.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public final class PopAdjustJump2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SeekBar disableSkbProgress;

  @NonNull
  public final Slider readJumpGroupId;

  @NonNull
  public final TextView readNextChap;

  @NonNull
  public final TextView readPreChap;

  public PopAdjustJump2Binding(@NonNull LinearLayout rootView,
      @NonNull SeekBar disableSkbProgress, @NonNull Slider readJumpGroupId,
      @NonNull TextView readNextChap, @NonNull TextView readPreChap) {
    this.rootView = rootView;
    this.disableSkbProgress = disableSkbProgress;
    this.readJumpGroupId = readJumpGroupId;
    this.readNextChap = readNextChap;
    this.readPreChap = readPreChap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopAdjustJump2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopAdjustJump2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false, the LinearLayout root is what comes back; the parent, if any, only
    // supplies layout params before the optional addView.
    View root = inflater.inflate(R.layout.pop_adjust_jump2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopAdjustJump2Binding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Lookups go seek bar, slider, next, previous; the first null breaks out with missingId naming
    // it, so later views are not looked up.
    missingId: {
      missingId = "disableSkbProgress";
      SeekBar disableSkbProgress = rootView.findViewById(R.id.disable_skbProgress);
      if (disableSkbProgress == null) {
        break missingId;
      }

      missingId = "readJumpGroupId";
      Slider readJumpGroupId = rootView.findViewById(R.id.read_jump_group_id);
      if (readJumpGroupId == null) {
        break missingId;
      }

      missingId = "readNextChap";
      TextView readNextChap = rootView.findViewById(R.id.read_next_Chap);
      if (readNextChap == null) {
        break missingId;
      }

      missingId = "readPreChap";
      TextView readPreChap = rootView.findViewById(R.id.read_pre_Chap);
      if (readPreChap == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root and throws ClassCastException for any other root
      // type.
      return new PopAdjustJump2Binding((LinearLayout) rootView, disableSkbProgress, readJumpGroupId,
          readNextChap, readPreChap);
    }
    // For example, if every view but read_pre_Chap resolves, the message ends with "readPreChap".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
