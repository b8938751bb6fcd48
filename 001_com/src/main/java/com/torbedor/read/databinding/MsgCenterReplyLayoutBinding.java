/*
 * Binds one entry whose root is a BottomLineLinearLayout with a CircleImageView and three
 * TextViews. inflate produces the row from msg_center_reply_layout and attaches it to the parent
 * only when asked. bind resolves the four children so the row's views are reachable through final
 * fields without further lookups.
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
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.read.R;

public final class MsgCenterReplyLayoutBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout rootView;

  /**
   * Declared as CircleImageView, so the msg_reply_avatar element must be of that class; any other
   * view class fails the implicit cast in bind with ClassCastException.
   */
  @NonNull
  public final CircleImageView msgReplyAvatar;

  @NonNull
  public final TextView msgReplyContent;

  @NonNull
  public final TextView msgReplyTime;

  @NonNull
  public final TextView msgReplyUsername;

  /**
   * The three TextView parameters share a type, so swapping two of them still compiles; bind
   * passes them in the declared order.
   */
  public MsgCenterReplyLayoutBinding(@NonNull BottomLineLinearLayout rootView,
      @NonNull CircleImageView msgReplyAvatar, @NonNull TextView msgReplyContent,
      @NonNull TextView msgReplyTime, @NonNull TextView msgReplyUsername) {
    this.rootView = rootView;
    this.msgReplyAvatar = msgReplyAvatar;
    this.msgReplyContent = msgReplyContent;
    this.msgReplyTime = msgReplyTime;
    this.msgReplyUsername = msgReplyUsername;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgCenterReplyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, for callers that add the row themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgCenterReplyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params here; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.msg_center_reply_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgCenterReplyLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // Checked first, so a missing avatar is reported before any of the three text views.
      CircleImageView msgReplyAvatar = rootView.findViewById(R.id.msg_reply_avatar);
      if (msgReplyAvatar == null) {
        missingId = "msgReplyAvatar";
        break missingId;
      }
      TextView msgReplyContent = rootView.findViewById(R.id.msg_reply_content);
      if (msgReplyContent == null) {
        missingId = "msgReplyContent";
        break missingId;
      }
      TextView msgReplyTime = rootView.findViewById(R.id.msg_reply_time);
      if (msgReplyTime == null) {
        missingId = "msgReplyTime";
        break missingId;
      }
      TextView msgReplyUsername = rootView.findViewById(R.id.msg_reply_username);
      if (msgReplyUsername == null) {
        missingId = "msgReplyUsername";
        break missingId;
      }
      // Reached only when all four lookups have found their view; the root cast requires a
      // BottomLineLinearLayout.
      return new MsgCenterReplyLayoutBinding((BottomLineLinearLayout) rootView, msgReplyAvatar,
          msgReplyContent, msgReplyTime, msgReplyUsername);
    }
    // The message carries the field name, not the resource id, for example msgReplyTime for
    // msg_reply_time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
