/*
 * Holds typed references to the views of the pop_auto_scroll layout. Both inflate overloads end in
 * bind, which looks up seven child ids in a fixed order and hands what it found to the
 * constructor. Whether the caller inflates a new tree or binds an existing one, the root must be a
 * LinearLayout that contains every id, or bind throws.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public final class PopAutoScrollBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout autoScrollRoot;

  @NonNull
  public final ImageView brightLeftIcon;

  @NonNull
  public final ImageView brightRightIcon;

  @NonNull
  public final TextView coverPage;

  @NonNull
  public final Slider runScrollSpeed;

  @NonNull
  public final ImageView runScrollState;

  @NonNull
  public final TextView scrollPage;

  public PopAutoScrollBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout autoScrollRoot, @NonNull ImageView brightLeftIcon,
      @NonNull ImageView brightRightIcon, @NonNull TextView coverPage,
      @NonNull Slider runScrollSpeed, @NonNull ImageView runScrollState,
      @NonNull TextView scrollPage) {
    this.rootView = rootView;
    this.autoScrollRoot = autoScrollRoot;
    this.brightLeftIcon = brightLeftIcon;
    this.brightRightIcon = brightRightIcon;
    this.coverPage = coverPage;
    this.runScrollSpeed = runScrollSpeed;
    this.runScrollState = runScrollState;
    this.scrollPage = scrollPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopAutoScrollBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // own layout_ attributes are not applied until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopAutoScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so parent only supplies layout params and addView below
    // does the attaching; with attachToParent true and a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.pop_auto_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopAutoScrollBinding bind(@NonNull View rootView) {
    // Leaves the block with missingId naming the first required view that was not found.
    int id;
    String missingId;
    missingId: {
      id = R.id.auto_scroll_root;
      // findViewById also matches the view it is called on, so auto_scroll_root may be the root
      // itself or one of its descendants.
      LinearLayout autoScrollRoot = rootView.findViewById(id);
      if (autoScrollRoot == null) {
        missingId = "autoScrollRoot";
        break missingId;
      }

      id = R.id.bright_left_icon;
      ImageView brightLeftIcon = rootView.findViewById(id);
      if (brightLeftIcon == null) {
        missingId = "brightLeftIcon";
        break missingId;
      }

      id = R.id.bright_right_icon;
      ImageView brightRightIcon = rootView.findViewById(id);
      if (brightRightIcon == null) {
        missingId = "brightRightIcon";
        break missingId;
      }

      id = R.id.cover_page;
      TextView coverPage = rootView.findViewById(id);
      if (coverPage == null) {
        missingId = "coverPage";
        break missingId;
      }

      id = R.id.run_scroll_speed;
      // findViewById is generic, so assigning to Slider casts the found view and throws
      // ClassCastException if run_scroll_speed belongs to another class.
      Slider runScrollSpeed = rootView.findViewById(id);
      if (runScrollSpeed == null) {
        missingId = "runScrollSpeed";
        break missingId;
      }

      id = R.id.run_scroll_state;
      ImageView runScrollState = rootView.findViewById(id);
      if (runScrollState == null) {
        missingId = "runScrollState";
        break missingId;
      }

      id = R.id.scroll_page;
      TextView scrollPage = rootView.findViewById(id);
      if (scrollPage == null) {
        missingId = "scrollPage";
        break missingId;
      }

      // The root cast runs only after all seven lookups succeed; a root that is not a LinearLayout
      // throws ClassCastException here, not the NullPointerException below.
      return new PopAutoScrollBinding((LinearLayout) rootView, autoScrollRoot, brightLeftIcon,
          brightRightIcon, coverPage, runScrollSpeed, runScrollState, scrollPage);
    }
    // For example, if cover_page is absent, the autoScrollRoot and both icon checks pass,
    // missingId becomes coverPage, the message reads Missing required view with ID: coverPage, and
    // the three later ids are never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
