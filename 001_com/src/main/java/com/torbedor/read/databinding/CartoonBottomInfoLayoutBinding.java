/*
 * Binds cartoon_bottom_info_layout, whose content is inflated directly into a required parent;
 * that parent then serves as the binding's root. bind looks up a battery view and three text views
 * for chapter, network and time. It returns a binding only when all four are present, and
 * otherwise throws with the first missing id's name.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.cartoon.view.BatteryView;
import com.torbedor.read.R;

public final class CartoonBottomInfoLayoutBinding implements ViewBinding {
  /**
   * A plain View because it is the caller's parent, not a root inflated on its own by this class.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final BatteryView battery;

  @NonNull
  public final TextView chapterTv;

  @NonNull
  public final TextView networkTv;

  @NonNull
  public final TextView timeTv;

  public CartoonBottomInfoLayoutBinding(@NonNull View rootView, @NonNull BatteryView battery,
      @NonNull TextView chapterTv, @NonNull TextView networkTv, @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.battery = battery;
    this.chapterTv = chapterTv;
    this.networkTv = networkTv;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CartoonBottomInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This check makes a null parent fail with the message "parent" before the inflater touches
    // it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a parent and no attach flag adds the resource's views to that parent.
    inflater.inflate(R.layout.cartoon_bottom_info_layout, parent);
    // bind searches the parent, so the lookups cover all of its descendants, not only the views
    // just added.
    return bind(parent);
  }

  @NonNull
  public static CartoonBottomInfoLayoutBinding bind(@NonNull View rootView) {
    // missingId names the view being looked up; breaking out reports it as missing.
    String missingId;
    // The lookups run in order: battery, chapter, network, time. If only the time view is missing,
    // the exception ends with "cartoonBottomInfoTimeTv".
    missingId: {
      missingId = "cartoonBottomInfoBattery";
      BatteryView battery = rootView.findViewById(R.id.cartoon_bottom_info_battery);
      if (battery == null) {
        break missingId;
      }

      missingId = "cartoonBottomInfoChapterTv";
      TextView chapterTv = rootView.findViewById(R.id.cartoon_bottom_info_chapter_tv);
      if (chapterTv == null) {
        break missingId;
      }

      missingId = "cartoonBottomInfoNetworkTv";
      TextView networkTv = rootView.findViewById(R.id.cartoon_bottom_info_network_tv);
      if (networkTv == null) {
        break missingId;
      }

      missingId = "cartoonBottomInfoTimeTv";
      TextView timeTv = rootView.findViewById(R.id.cartoon_bottom_info_time_tv);
      if (timeTv == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View type is accepted as the root here.
      return new CartoonBottomInfoLayoutBinding(rootView, battery, chapterTv, networkTv, timeTv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
