/*
 * Binds the section_charge_reminder layout, a FrameLayout root with two required text views.
 * inflate creates the tree detached, attaches it to a parent only when requested, and passes it to
 * bind. bind looks up tvContainsFeedBack and then tvUsername, and throws a NullPointerException
 * naming the first one missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SectionChargeReminderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvContainsFeedBack;

  @NonNull
  public final TextView tvUsername;

  public SectionChargeReminderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvContainsFeedBack, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.tvContainsFeedBack = tvContainsFeedBack;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionChargeReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionChargeReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false here so the returned view is the FrameLayout root and not the
    // parent.
    View root = inflater.inflate(R.layout.section_charge_reminder, parent, false);
    // A true flag needs a non-null parent, as addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionChargeReminderBinding bind(@NonNull View rootView) {
    String missingId;
    // If both text views are missing, only tvContainsFeedBack is reported, because it is checked
    // first and its failure breaks out at once.
    missingId: {
      TextView tvContainsFeedBack = rootView.findViewById(R.id.tv_contains_feed_back);
      if (tvContainsFeedBack == null) {
        missingId = "tvContainsFeedBack";
        break missingId;
      }

      TextView tvUsername = rootView.findViewById(R.id.tv_username);
      if (tvUsername == null) {
        missingId = "tvUsername";
        break missingId;
      }

      // Reached only when both lookups succeeded; the root must be a FrameLayout or the cast
      // throws ClassCastException.
      return new SectionChargeReminderBinding((FrameLayout) rootView, tvContainsFeedBack,
          tvUsername);
    }
    // Only a break leads here, so the message ends with exactly one field name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
