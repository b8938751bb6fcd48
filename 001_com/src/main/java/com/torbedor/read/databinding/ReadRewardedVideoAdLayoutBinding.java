/*
 * Gives typed access to the views of the read_rewarded_video_ad_layout layout. Either inflate
 * overload builds the view tree and passes it to bind. bind finds ten child views by id and hands
 * them, with the root, to the constructor. Callers that already hold an inflated tree can call
 * bind directly. Every field is final and set once, so a binding always describes the single view
 * tree it was built from.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ReadRewardedVideoAdLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout, and the value getRoot returns. The other fields
   * are views found inside it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final Button btnNewWatchAdVideo;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final LinearLayout layoutTime;

  @NonNull
  public final RelativeLayout rewardedLayout;

  @NonNull
  public final TextView textEarVourches;

  @NonNull
  public final TextView tvDelayWatchVideo;

  @NonNull
  public final TextView tvHour;

  @NonNull
  public final TextView tvSecond;

  public ReadRewardedVideoAdLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout adLayout, @NonNull Button btnNewWatchAdVideo,
      @NonNull ImageView imageClose, @NonNull LinearLayout layout, @NonNull LinearLayout layoutTime,
      @NonNull RelativeLayout rewardedLayout, @NonNull TextView textEarVourches,
      @NonNull TextView tvDelayWatchVideo, @NonNull TextView tvHour, @NonNull TextView tvSecond) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.btnNewWatchAdVideo = btnNewWatchAdVideo;
    this.imageClose = imageClose;
    this.layout = layout;
    this.layoutTime = layoutTime;
    this.rewardedLayout = rewardedLayout;
    this.textEarVourches = textEarVourches;
    this.tvDelayWatchVideo = tvDelayWatchVideo;
    this.tvHour = tvHour;
    this.tvSecond = tvSecond;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadRewardedVideoAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes get no parent LayoutParams built for them,
    // and the root is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadRewardedVideoAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams for the root.
    // Attaching is done by hand just below, so the root is added once, not twice.
    View root = inflater.inflate(R.layout.read_rewarded_video_ad_layout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadRewardedVideoAdLayoutBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first one missing is reported by name.
    String missingId;
    // Labeled block. Each break skips the return and lands on the throw, with missingId still
    // holding the name of the view whose lookup just failed.
    missingId: {
      missingId = "adLayout";
      LinearLayout adLayout = (LinearLayout) rootView.findViewById(R.id.ad_layout);
      if (adLayout == null) {
        break missingId;
      }

      missingId = "btnNewWatchAdVideo";
      Button btnNewWatchAdVideo = (Button) rootView.findViewById(R.id.btn_new_watch_ad_video);
      if (btnNewWatchAdVideo == null) {
        break missingId;
      }

      missingId = "imageClose";
      ImageView imageClose = (ImageView) rootView.findViewById(R.id.image_close);
      if (imageClose == null) {
        break missingId;
      }

      missingId = "layout";
      LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
      if (layout == null) {
        break missingId;
      }

      missingId = "layoutTime";
      LinearLayout layoutTime = (LinearLayout) rootView.findViewById(R.id.layout_time);
      if (layoutTime == null) {
        break missingId;
      }

      missingId = "rewardedLayout";
      RelativeLayout rewardedLayout = (RelativeLayout) rootView.findViewById(R.id.rewarded_layout);
      if (rewardedLayout == null) {
        break missingId;
      }

      missingId = "textEarVourches";
      TextView textEarVourches = (TextView) rootView.findViewById(R.id.text_ear_vourches);
      if (textEarVourches == null) {
        break missingId;
      }

      missingId = "tvDelayWatchVideo";
      TextView tvDelayWatchVideo = (TextView) rootView.findViewById(R.id.tv_delay_watch_video);
      if (tvDelayWatchVideo == null) {
        break missingId;
      }

      missingId = "tvHour";
      TextView tvHour = (TextView) rootView.findViewById(R.id.tv_hour);
      if (tvHour == null) {
        break missingId;
      }

      missingId = "tvSecond";
      TextView tvSecond = (TextView) rootView.findViewById(R.id.tv_second);
      if (tvSecond == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ReadRewardedVideoAdLayoutBinding((LinearLayout) rootView, adLayout,
          btnNewWatchAdVideo, imageClose, layout, layoutTime, rewardedLayout, textEarVourches,
          tvDelayWatchVideo, tvHour, tvSecond);
    }
    // Example: if image_close and tv_hour are both absent, the lookups stop at imageClose, so the
    // message reads "Missing required view with ID: imageClose" and tv_hour is never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
