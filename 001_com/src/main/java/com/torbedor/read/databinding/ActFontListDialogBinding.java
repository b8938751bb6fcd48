package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

/** Binding of layout/act_font_list_dialog. */
public final class ActFontListDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView fontList;

  private ActFontListDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton, @NonNull View divider, @NonNull RecyclerView fontList) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.divider = divider;
    this.fontList = fontList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActFontListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActFontListDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_font_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActFontListDialogBinding bind(@NonNull View rootView) {
    TextView backButton = rootView.findViewById(R.id.back_button);
    if (backButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("back_button"));
    }
    View divider = rootView.findViewById(R.id.divider);
    if (divider == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("divider"));
    }
    RecyclerView fontList = rootView.findViewById(R.id.font_list);
    if (fontList == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("font_list"));
    }
    return new ActFontListDialogBinding((LinearLayout) rootView, backButton, divider, fontList);
  }
}
