/*
 * Holds typed references to the LinearLayout root of read_jump_remind and its three child views,
 * each found once by id. inflate builds the layout and hands its top view to bind; bind can also
 * be called on an existing view and throws a NullPointerException naming the first child it cannot
 * find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ReadJumpRemindBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView readChapCurrJump;

  @NonNull
  public final TextView readChapName;

  @NonNull
  public final ImageView readJumpReset;

  /**
   * Keeps the given references unchanged; nothing here checks them.
   */
  public ReadJumpRemindBinding(@NonNull LinearLayout rootView,
      @NonNull TextView readChapCurrJump, @NonNull TextView readChapName,
      @NonNull ImageView readJumpReset) {
    this.rootView = rootView;
    this.readChapCurrJump = readChapCurrJump;
    this.readChapName = readChapName;
    this.readJumpReset = readJumpReset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadJumpRemindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadJumpRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own top view, which bind casts to LinearLayout;
    // attaching happens in addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.read_jump_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadJumpRemindBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one can be reported.
    String missingId;
    // Lookups run in field order, and the first null breaks out to the throw with missingId still
    // naming that child, e.g. "readChapName" when read_chap_Name is absent.
    missingId:
    {
      missingId = "readChapCurrJump";
      TextView readChapCurrJump = (TextView) rootView.findViewById(R.id.read_chap_currJump);
      if (readChapCurrJump == null) {
        break missingId;
      }

      missingId = "readChapName";
      TextView readChapName = (TextView) rootView.findViewById(R.id.read_chap_Name);
      if (readChapName == null) {
        break missingId;
      }

      missingId = "readJumpReset";
      ImageView readJumpReset = (ImageView) rootView.findViewById(R.id.read_jump_reset);
      if (readJumpReset == null) {
        break missingId;
      }

      // The root is not looked up by id; a root that is not a LinearLayout raises
      // ClassCastException here.
      return new ReadJumpRemindBinding((LinearLayout) rootView, readChapCurrJump, readChapName,
          readJumpReset);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
