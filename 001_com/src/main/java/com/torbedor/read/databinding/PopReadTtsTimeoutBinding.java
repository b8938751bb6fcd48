/*
 * Binds the pop_read_tts_timeout layout, a LinearLayout root with five TextViews. inflate builds
 * the tree and hands its root to bind. bind maps tts_timeout_value1 through tts_timeout_value5
 * onto fields value1 through value5 in that order and keeps them in final fields. Callers tell the
 * five choices apart only by this index pairing.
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

public final class PopReadTtsTimeoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView value1;

  @NonNull
  public final TextView value2;

  @NonNull
  public final TextView value3;

  @NonNull
  public final TextView value4;

  @NonNull
  public final TextView value5;

  public PopReadTtsTimeoutBinding(@NonNull LinearLayout rootView, @NonNull TextView value1,
      @NonNull TextView value2, @NonNull TextView value3, @NonNull TextView value4,
      @NonNull TextView value5) {
    this.rootView = rootView;
    this.value1 = value1;
    this.value2 = value2;
    this.value3 = value3;
    this.value4 = value4;
    this.value5 = value5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadTtsTimeoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadTtsTimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_read_tts_timeout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadTtsTimeoutBinding bind(@NonNull View rootView) {
    String missingId;
    // The checks run from value1 to value5 and stop at the first gap. A layout lacking value3 and
    // value5 reports ttsTimeoutValue3 and never looks up the rest.
    missingId: {
      TextView value1 = rootView.findViewById(R.id.tts_timeout_value1);
      if (value1 == null) {
        missingId = "ttsTimeoutValue1";
        break missingId;
      }

      TextView value2 = rootView.findViewById(R.id.tts_timeout_value2);
      if (value2 == null) {
        missingId = "ttsTimeoutValue2";
        break missingId;
      }

      // Each lookup pairs field valueN with id tts_timeout_valueN. Reordering the ids in the
      // layout reorders what each field shows, with no error raised.
      TextView value3 = rootView.findViewById(R.id.tts_timeout_value3);
      if (value3 == null) {
        missingId = "ttsTimeoutValue3";
        break missingId;
      }

      TextView value4 = rootView.findViewById(R.id.tts_timeout_value4);
      if (value4 == null) {
        missingId = "ttsTimeoutValue4";
        break missingId;
      }

      TextView value5 = rootView.findViewById(R.id.tts_timeout_value5);
      if (value5 == null) {
        missingId = "ttsTimeoutValue5";
        break missingId;
      }

      // All five TextViews are non-null past this point; the root cast needs a LinearLayout.
      return new PopReadTtsTimeoutBinding((LinearLayout) rootView, value1, value2, value3, value4,
          value5);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
