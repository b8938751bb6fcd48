/*
 * Binds the tts_notification_bar tree, a RelativeLayout root holding two image buttons, a cover
 * image, a button row and two text views. The inflate overloads create the tree and pass the root
 * to bind, which looks up all six children by ID in a fixed order. It builds the holder only when
 * every lookup succeeds; otherwise it throws a NullPointerException naming the first missing view.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class TtsNotificationBarBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnNotificationExit;

  @NonNull
  public final ImageButton btnNotificationPlay;

  @NonNull
  public final ImageView imgNotificationCover;

  @NonNull
  public final LinearLayout layoutNotificationBtn;

  @NonNull
  public final TextView texNotificationMsg;

  @NonNull
  public final TextView texNotificationTitile;

  public TtsNotificationBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnNotificationExit, @NonNull ImageButton btnNotificationPlay,
      @NonNull ImageView imgNotificationCover, @NonNull LinearLayout layoutNotificationBtn,
      @NonNull TextView texNotificationMsg, @NonNull TextView texNotificationTitile) {
    this.rootView = rootView;
    this.btnNotificationExit = btnNotificationExit;
    this.btnNotificationPlay = btnNotificationPlay;
    this.imgNotificationCover = imgNotificationCover;
    this.layoutNotificationBtn = layoutNotificationBtn;
    this.texNotificationMsg = texNotificationMsg;
    this.texNotificationTitile = texNotificationTitile;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TtsNotificationBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree without a parent, so the root has no container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TtsNotificationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tts_notification_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout containing all six required IDs; a root of another type
   * fails the cast only after every lookup has passed.
   */
  @NonNull
  public static TtsNotificationBarBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Because missingId is updated before each lookup, a break leaves it holding the failing
    // view's name; if btn_notification_play and tex_notification_msg are both absent, the message
    // names btnNotificationPlay.
    missingId: {
      missingId = "btnNotificationExit";
      ImageButton btnNotificationExit = (ImageButton) rootView.findViewById(R.id.btn_notification_exit);
      if (btnNotificationExit == null) {
        break missingId;
      }

      missingId = "btnNotificationPlay";
      ImageButton btnNotificationPlay = (ImageButton) rootView.findViewById(R.id.btn_notification_play);
      if (btnNotificationPlay == null) {
        break missingId;
      }

      missingId = "imgNotificationCover";
      ImageView imgNotificationCover = (ImageView) rootView.findViewById(R.id.img_notification_cover);
      if (imgNotificationCover == null) {
        break missingId;
      }

      missingId = "layoutNotificationBtn";
      LinearLayout layoutNotificationBtn = (LinearLayout) rootView.findViewById(R.id.layout_notification_btn);
      if (layoutNotificationBtn == null) {
        break missingId;
      }

      missingId = "texNotificationMsg";
      TextView texNotificationMsg = (TextView) rootView.findViewById(R.id.tex_notification_msg);
      if (texNotificationMsg == null) {
        break missingId;
      }

      missingId = "texNotificationTitile";
      TextView texNotificationTitile = (TextView) rootView.findViewById(R.id.tex_notification_titile);
      if (texNotificationTitile == null) {
        break missingId;
      }

      // All six references are non-null here, which matches the @NonNull contract on the fields.
      return new TtsNotificationBarBinding((RelativeLayout) rootView, btnNotificationExit,
          btnNotificationPlay, imgNotificationCover, layoutNotificationBtn, texNotificationMsg,
          texNotificationTitile);
    }
    // Reached only through a break; the message joins the fixed prefix with the recorded name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
