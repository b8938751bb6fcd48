/*
 * Wraps the tab_item_weekly layout, whose root is itself a TextView, and resolves a view with the
 * platform id android.R.id.text1. Because there is only one lookup, bind uses a direct null check
 * instead of a labelled block.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class TabItemWeeklyBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView text1;

  public TabItemWeeklyBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemWeeklyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemWeeklyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_item_weekly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemWeeklyBinding bind(@NonNull View rootView) {
    // findViewById also checks the view it is called on, so if the root TextView carries text1,
    // rootView and text1 are the same object.
    TextView textView1 = rootView.findViewById(android.R.id.text1);
    if (textView1 == null) {
      throw new NullPointerException("Missing required view with ID: text1");
    }

    // The cast requires the root to be a TextView.
    return new TabItemWeeklyBinding((TextView) rootView, textView1);
  }
}
