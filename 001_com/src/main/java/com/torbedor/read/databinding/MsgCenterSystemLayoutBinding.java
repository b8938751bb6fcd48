/*
 * Binds a BottomLineLinearLayout row holding two TextViews found by id. Either inflate overload
 * creates the row and forwards it to bind. bind checks both views in order and returns the binding
 * only when both are present.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.read.R;

public final class MsgCenterSystemLayoutBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout rootView;

  @NonNull
  public final TextView msgContentDesc;

  @NonNull
  public final TextView msgContentTime;

  /**
   * Keeps the supplied references without checks; bind is the path that guarantees both are
   * non-null.
   */
  public MsgCenterSystemLayoutBinding(@NonNull BottomLineLinearLayout rootView,
      @NonNull TextView msgContentDesc, @NonNull TextView msgContentTime) {
    this.rootView = rootView;
    this.msgContentDesc = msgContentDesc;
    this.msgContentTime = msgContentTime;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgCenterSystemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgCenterSystemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind always receives the row's own root, even when the row is
    // then added to parent.
    View root = inflater.inflate(R.layout.msg_center_system_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgCenterSystemLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // Looked up first, so if both ids are absent the exception names msgContentDesc.
      TextView msgContentDesc = rootView.findViewById(R.id.msg_content_desc);
      if (msgContentDesc == null) {
        missingId = "msgContentDesc";
        break missingId;
      }
      TextView msgContentTime = rootView.findViewById(R.id.msg_content_time);
      if (msgContentTime == null) {
        missingId = "msgContentTime";
        break missingId;
      }
      // A root that is not a BottomLineLinearLayout throws ClassCastException here, after both
      // lookups have succeeded.
      return new MsgCenterSystemLayoutBinding((BottomLineLinearLayout) rootView, msgContentDesc,
          msgContentTime);
    }
    // Reached only through a break; missingId is always set by then, because every break is
    // preceded by an assignment.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
