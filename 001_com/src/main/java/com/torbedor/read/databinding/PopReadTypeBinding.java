/*
 * Binds the pop_read_type layout. It holds an ImageView, TextView and ThemeLinearLayout for the
 * adjust-screen entry, a ThemeLinearLayout for auto read, and four ImageViews for page-turn
 * effects. The inflate overloads build the tree and pass its root to bind. bind checks eight ids
 * in order and stores them with the LinearLayout root in final fields. The effect fields are named
 * differently from their ids: pageturnFullEffect comes from pageturn_effect_full_id, and errors
 * use the id form.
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

import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.read.R;

public final class PopReadTypeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView adjustScreenIv;

  @NonNull
  public final ThemeLinearLayout adjustScreenLl;

  @NonNull
  public final TextView adjustScreenTv;

  @NonNull
  public final ThemeLinearLayout autoReadLl;

  @NonNull
  public final ImageView pageturnFullEffect;

  @NonNull
  public final ImageView pageturnNullEffect;

  @NonNull
  public final ImageView pageturnPageEffect;

  @NonNull
  public final ImageView pageturnScrollEffect;

  public PopReadTypeBinding(@NonNull LinearLayout rootView, @NonNull ImageView adjustScreenIv,
      @NonNull ThemeLinearLayout adjustScreenLl, @NonNull TextView adjustScreenTv,
      @NonNull ThemeLinearLayout autoReadLl, @NonNull ImageView pageturnFullEffect,
      @NonNull ImageView pageturnNullEffect, @NonNull ImageView pageturnPageEffect,
      @NonNull ImageView pageturnScrollEffect) {
    this.rootView = rootView;
    this.adjustScreenIv = adjustScreenIv;
    this.adjustScreenLl = adjustScreenLl;
    this.adjustScreenTv = adjustScreenTv;
    this.autoReadLl = autoReadLl;
    this.pageturnFullEffect = pageturnFullEffect;
    this.pageturnNullEffect = pageturnNullEffect;
    this.pageturnPageEffect = pageturnPageEffect;
    this.pageturnScrollEffect = pageturnScrollEffect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_read_type, parent, false);
    if (attachToParent) {
      // parent must be non-null here; the earlier inflate call only borrowed it for layout params.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadTypeBinding bind(@NonNull View rootView) {
    String missingId;
    // Lookups follow field order, and the first missing view ends the block with its camel-cased
    // id. So with adjust_screen_ll and auto_read_ll both absent, only adjustScreenLl is reported.
    missingId: {
      ImageView adjustScreenIv = rootView.findViewById(R.id.adjust_screen_iv);
      if (adjustScreenIv == null) {
        missingId = "adjustScreenIv";
        break missingId;
      }

      // The two ThemeLinearLayout lookups need the layout to declare that exact class or a
      // subclass, or assigning findViewById's result fails its cast.
      ThemeLinearLayout adjustScreenLl = rootView.findViewById(R.id.adjust_screen_ll);
      if (adjustScreenLl == null) {
        missingId = "adjustScreenLl";
        break missingId;
      }

      TextView adjustScreenTv = rootView.findViewById(R.id.adjust_screen_tv);
      if (adjustScreenTv == null) {
        missingId = "adjustScreenTv";
        break missingId;
      }

      ThemeLinearLayout autoReadLl = rootView.findViewById(R.id.auto_read_ll);
      if (autoReadLl == null) {
        missingId = "autoReadLl";
        break missingId;
      }

      // The four effect ImageViews are matched by id alone. The names full, null, page and scroll
      // are kept as the layout spells them, and swapping ids in the layout would silently swap
      // which field is which.
      ImageView pageturnFullEffect = rootView.findViewById(R.id.pageturn_effect_full_id);
      if (pageturnFullEffect == null) {
        missingId = "pageturnEffectFullId";
        break missingId;
      }

      ImageView pageturnNullEffect = rootView.findViewById(R.id.pageturn_effect_null_id);
      if (pageturnNullEffect == null) {
        missingId = "pageturnEffectNullId";
        break missingId;
      }

      ImageView pageturnPageEffect = rootView.findViewById(R.id.pageturn_effect_page_id);
      if (pageturnPageEffect == null) {
        missingId = "pageturnEffectPageId";
        break missingId;
      }

      ImageView pageturnScrollEffect = rootView.findViewById(R.id.pageturn_effect_scroll_id);
      if (pageturnScrollEffect == null) {
        missingId = "pageturnEffectScrollId";
        break missingId;
      }

      // Argument order must match the constructor; the root is cast to LinearLayout, so any other
      // root type fails here.
      return new PopReadTypeBinding((LinearLayout) rootView, adjustScreenIv, adjustScreenLl,
          adjustScreenTv, autoReadLl, pageturnFullEffect, pageturnNullEffect, pageturnPageEffect,
          pageturnScrollEffect);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
