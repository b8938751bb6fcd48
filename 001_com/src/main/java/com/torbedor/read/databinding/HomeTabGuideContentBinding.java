/*
 * Binds the home_tab_guide_content layout, a LinearLayout root holding two required text views, to
 * typed final fields. The inflate overloads inflate without attaching, optionally add the root to
 * a parent, then call bind. bind looks up both ids and throws NullPointerException naming the
 * first one absent.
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

/**
 * 首页 Tab 引导内容 ViewBinding，对应 {@code home_tab_guide_content.xml}。
 */
public final class HomeTabGuideContentBinding implements ViewBinding {
  /** 根布局 */
  @NonNull
  public final LinearLayout root;

  /** 引导文案 */
  @NonNull
  public final TextView tvGuide;

  /** 引导确认按钮 */
  @NonNull
  public final TextView tvGuideKnow;

  public HomeTabGuideContentBinding(@NonNull LinearLayout rootView, @NonNull TextView tvGuide,
      @NonNull TextView tvGuideKnow) {
    this.root = rootView;
    this.tvGuide = tvGuide;
    this.tvGuideKnow = tvGuideKnow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static HomeTabGuideContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTabGuideContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, so the new root, not the parent,
    // reaches bind. A true attachToParent with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.home_tab_guide_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTabGuideContentBinding bind(@NonNull View rootView) {
    // Each lookup first records the name reported if that view is missing.
    String missingId;
    missingId: {
      missingId = "tvGuide";
      TextView tvGuide = rootView.findViewById(R.id.tv_guide);
      if (tvGuide == null) {
        break missingId;
      }

      missingId = "tvGuideKnow";
      TextView tvGuideKnow = rootView.findViewById(R.id.tv_guide_know);
      if (tvGuideKnow == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException. tvGuide is
      // checked before tvGuideKnow, so if both are missing, the message names tvGuide.
      return new HomeTabGuideContentBinding((LinearLayout) rootView, tvGuide, tvGuideKnow);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
