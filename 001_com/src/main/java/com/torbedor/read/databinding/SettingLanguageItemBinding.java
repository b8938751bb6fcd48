/*
 * Binds the setting_language_item layout, a LinearLayout root holding a name TextView and a tag
 * image. The inflate overloads create the view and delegate to bind. bind finds both children in
 * order and returns a binding only when both are present. A missing child raises a
 * NullPointerException naming its camel-case ID.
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

import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.read.R;

public final class SettingLanguageItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView nameText;

  /**
   * Typed as ImageView_EX_TH, so the layout must declare that class for this ID, or the assignment
   * from findViewById fails with ClassCastException.
   */
  @NonNull
  public final ImageView_EX_TH tagImage;

  public SettingLanguageItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView nameText, @NonNull ImageView_EX_TH tagImage) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.tagImage = tagImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingLanguageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingLanguageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params matching parent without
    // attaching it, so the caller decides whether to add it.
    View root = inflater.inflate(R.layout.setting_language_item, parent, false);
    // Adds the root to parent only on request; the flag must not be true while parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingLanguageItemBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Lookups stop at the first null. If the name TextView is missing, the tag image is never
    // searched and only settingLanguageItemName is reported.
    missingId: {
      missingId = "settingLanguageItemName";
      TextView nameText = rootView.findViewById(R.id.setting_language_item_name);
      if (nameText == null) {
        break missingId;
      }

      missingId = "settingLanguageItemTag";
      ImageView_EX_TH tagImage = rootView.findViewById(R.id.setting_language_item_tag);
      if (tagImage == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type fails this cast with ClassCastException.
      return new SettingLanguageItemBinding((LinearLayout) rootView, nameText, tagImage);
    }
    // missingId holds the camel-case form of the first absent ID, for example
    // settingLanguageItemTag for R.id.setting_language_item_tag.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
