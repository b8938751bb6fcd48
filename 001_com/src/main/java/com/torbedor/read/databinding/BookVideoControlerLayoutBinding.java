/*
 * Binds a LinearLayout-rooted layout holding two TextViews, two ImageViews, a SeekBar and an inner
 * LinearLayout. inflate produces the tree and passes it to bind. bind looks up the six children by
 * ID in a fixed order. It returns a binding only when all six exist, and otherwise throws a
 * NullPointerException naming the first missing one. Messages use the camel-cased IDs, such as
 * bookVideoControlerSeekbar, not the short field names such as seekBar.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookVideoControlerLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView durationTime;

  @NonNull
  public final ImageView fullButton;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final TextView playedTime;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final LinearLayout seekLayout;

  public BookVideoControlerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView durationTime, @NonNull ImageView fullButton, @NonNull ImageView playButton,
      @NonNull TextView playedTime, @NonNull SeekBar seekBar, @NonNull LinearLayout seekLayout) {
    this.rootView = rootView;
    this.durationTime = durationTime;
    this.fullButton = fullButton;
    this.playButton = playButton;
    this.playedTime = playedTime;
    this.seekBar = seekBar;
    this.seekLayout = seekLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookVideoControlerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookVideoControlerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters; passing false keeps the return value as the inflated
    // root.
    View root = inflater.inflate(R.layout.book_video_controler_layout, parent, false);
    // A null parent with attachToParent true throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookVideoControlerLayoutBinding bind(@NonNull View rootView) {
    // Each step records the name reported if its view turns out to be missing.
    String missingId;
    // The order is duration time, full, play, played time, seekbar, seek layout. For example, if
    // both play and seekbar are missing, the message ends in bookVideoControlerPlay.
    missingId: {
      missingId = "bookVideoControlerDurationTime";
      TextView durationTime = rootView.findViewById(R.id.book_video_controler_duration_time);
      if (durationTime == null) {
        break missingId;
      }

      missingId = "bookVideoControlerFull";
      ImageView fullButton = rootView.findViewById(R.id.book_video_controler_full);
      if (fullButton == null) {
        break missingId;
      }

      missingId = "bookVideoControlerPlay";
      ImageView playButton = rootView.findViewById(R.id.book_video_controler_play);
      if (playButton == null) {
        break missingId;
      }

      missingId = "bookVideoControlerPlayedTime";
      TextView playedTime = rootView.findViewById(R.id.book_video_controler_played_time);
      if (playedTime == null) {
        break missingId;
      }

      missingId = "bookVideoControlerSeekbar";
      SeekBar seekBar = rootView.findViewById(R.id.book_video_controler_seekbar);
      if (seekBar == null) {
        break missingId;
      }

      missingId = "bookVideoSeekLayout";
      LinearLayout seekLayout = rootView.findViewById(R.id.book_video_seek_layout);
      if (seekLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other type throws ClassCastException.
      return new BookVideoControlerLayoutBinding((LinearLayout) rootView, durationTime, fullButton,
          playButton, playedTime, seekBar, seekLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
