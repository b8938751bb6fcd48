/*
 * Binds the account block header: a RelativeLayout root with a left and a middle text view. bind
 * looks up each one by ID and throws on the first one absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class AccountBlockHeaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView middleText;

  public AccountBlockHeaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView leftText,
      @NonNull TextView middleText) {
    this.rootView = rootView;
    this.leftText = leftText;
    this.middleText = middleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountBlockHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountBlockHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds to parent only on request. Asking to attach with no
    // parent throws NullPointerException in addView.
    View root = inflater.inflate(R.layout.account_block_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountBlockHeaderBinding bind(@NonNull View rootView) {
    String missingId;
    // The left text is checked first, so when both views are missing the exception names
    // accountBlockHeaderLeft.
    missingId: {
      missingId = "accountBlockHeaderLeft";
      TextView leftText = rootView.findViewById(R.id.account_block_header_left);
      if (leftText == null) {
        break missingId;
      }

      missingId = "accountBlockHeaderMiddle";
      TextView middleText = rootView.findViewById(R.id.account_block_header_middle);
      if (middleText == null) {
        break missingId;
      }

      // Both lookups succeeded; the cast requires the root to be a RelativeLayout.
      return new AccountBlockHeaderBinding((RelativeLayout) rootView, leftText, middleText);
    }
    // Runs only after a break, with missingId set by the step whose lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
