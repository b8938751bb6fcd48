/*
 * Binds a LinearLayout-rooted layout holding two TextViews. inflate creates the tree and delegates
 * to bind. bind requires both child IDs to be present, checking the play view before the stop
 * view, and throws a NullPointerException naming the first absent one.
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

public final class BookViewAudioLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView playButton;

  @NonNull
  public final TextView stopButton;

  public BookViewAudioLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView playButton,
      @NonNull TextView stopButton) {
    this.rootView = rootView;
    this.playButton = playButton;
    this.stopButton = stopButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookViewAudioLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookViewAudioLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent supplies layout parameters without attaching, so the inflated root is
    // what comes back.
    View root = inflater.inflate(R.layout.book_view_audio_layout, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookViewAudioLayoutBinding bind(@NonNull View rootView) {
    // Each step records the name reported if its view turns out to be missing.
    String missingId;
    // If both views are missing, the message names bookViewAudioPlay, because that check runs
    // first.
    missingId: {
      missingId = "bookViewAudioPlay";
      TextView playButton = rootView.findViewById(R.id.book_view_audio_play);
      if (playButton == null) {
        break missingId;
      }

      missingId = "bookViewAudioStop";
      TextView stopButton = rootView.findViewById(R.id.book_view_audio_stop);
      if (stopButton == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new BookViewAudioLayoutBinding((LinearLayout) rootView, playButton, stopButton);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
