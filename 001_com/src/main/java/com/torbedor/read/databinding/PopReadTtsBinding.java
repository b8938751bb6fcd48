/*
 * Binds the pop_read_tts layout. The root LinearLayout holds two Slider controls, an exit
 * ImageView and two RecyclerViews for local and online voice lists. The inflate overloads create
 * the tree and pass its root to bind. bind looks up all five children by id and keeps them in
 * final fields. This class sets no adapter, listener or value on them; callers do that through the
 * fields after binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public final class PopReadTtsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Slider voiceSpeedSlider;

  @NonNull
  public final Slider voiceTimeSlider;

  @NonNull
  public final ImageView exitButton;

  @NonNull
  public final RecyclerView localVoiceList;

  @NonNull
  public final RecyclerView onlineVoiceList;

  public PopReadTtsBinding(@NonNull LinearLayout rootView, @NonNull Slider voiceSpeedSlider,
      @NonNull Slider voiceTimeSlider, @NonNull ImageView exitButton,
      @NonNull RecyclerView localVoiceList, @NonNull RecyclerView onlineVoiceList) {
    this.rootView = rootView;
    this.voiceSpeedSlider = voiceSpeedSlider;
    this.voiceTimeSlider = voiceTimeSlider;
    this.exitButton = exitButton;
    this.localVoiceList = localVoiceList;
    this.onlineVoiceList = onlineVoiceList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadTtsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, so no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadTtsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_read_tts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind sees the same root whether or not it was just added to parent; attaching does not
    // change the lookups.
    return bind(root);
  }

  @NonNull
  public static PopReadTtsBinding bind(@NonNull View rootView) {
    String missingId;
    // Views are resolved in field order: speed slider, time slider, exit, local list, online list.
    // The first null one breaks out with its camel-cased id, for example voiceLocalListLayout for
    // localVoiceList.
    missingId: {
      Slider voiceSpeedSlider = rootView.findViewById(R.id.slider_voice_speed);
      if (voiceSpeedSlider == null) {
        missingId = "sliderVoiceSpeed";
        break missingId;
      }

      Slider voiceTimeSlider = rootView.findViewById(R.id.slider_voice_time);
      if (voiceTimeSlider == null) {
        missingId = "sliderVoiceTime";
        break missingId;
      }

      ImageView exitButton = rootView.findViewById(R.id.tts_exit);
      if (exitButton == null) {
        missingId = "ttsExit";
        break missingId;
      }

      // The two RecyclerViews come from separate ids. Swapping voice_local_list_layout and
      // voice_online_list_layout in the layout would swap which list each field refers to without
      // any error here.
      RecyclerView localVoiceList = rootView.findViewById(R.id.voice_local_list_layout);
      if (localVoiceList == null) {
        missingId = "voiceLocalListLayout";
        break missingId;
      }

      RecyclerView onlineVoiceList = rootView.findViewById(R.id.voice_online_list_layout);
      if (onlineVoiceList == null) {
        missingId = "voiceOnlineListLayout";
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Slider and RecyclerView lookups rely
      // on the layout declaring those exact types, or findViewById's result fails its cast.
      return new PopReadTtsBinding((LinearLayout) rootView, voiceSpeedSlider, voiceTimeSlider,
          exitButton, localVoiceList, onlineVoiceList);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
