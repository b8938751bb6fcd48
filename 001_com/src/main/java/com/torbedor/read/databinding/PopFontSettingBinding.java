/*
 * Gives typed access to ten child views of the pop_font_setting layout: two brightness icons, a
 * Line_Aliquots_Seek, a Slider, two LinearLayout groups each with a more icon, and two TextViews.
 * Both inflate overloads end in bind, which looks up the ids in declaration order and throws
 * NullPointerException naming the first one not found. On success the constructor stores the views
 * in final fields, so the binding keeps the same views for its lifetime. Every id here resolves
 * through this module's R.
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

import com.torbedor.iReader.View.box.Line_Aliquots_Seek;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public final class PopFontSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView brightLeftIcon;

  @NonNull
  public final ImageView brightRightIcon;

  @NonNull
  public final Line_Aliquots_Seek fontSizeId;

  /**
   * The field name drops the id suffix of its resource, read_bright_adjust_group_id.
   */
  @NonNull
  public final Slider readBrightAdjustGroup;

  @NonNull
  public final LinearLayout readStyle;

  @NonNull
  public final TextView readStyleHVLayout;

  @NonNull
  public final TextView readStyleLanguage;

  @NonNull
  public final ImageView readStyleMore;

  @NonNull
  public final LinearLayout readTheme;

  @NonNull
  public final ImageView readThemeMore;

  public PopFontSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView brightLeftIcon,
      @NonNull ImageView brightRightIcon, @NonNull Line_Aliquots_Seek fontSizeId,
      @NonNull Slider readBrightAdjustGroup, @NonNull LinearLayout readStyle,
      @NonNull TextView readStyleHVLayout, @NonNull TextView readStyleLanguage,
      @NonNull ImageView readStyleMore, @NonNull LinearLayout readTheme,
      @NonNull ImageView readThemeMore) {
    this.rootView = rootView;
    this.brightLeftIcon = brightLeftIcon;
    this.brightRightIcon = brightRightIcon;
    this.fontSizeId = fontSizeId;
    this.readBrightAdjustGroup = readBrightAdjustGroup;
    this.readStyle = readStyle;
    this.readStyleHVLayout = readStyleHVLayout;
    this.readStyleLanguage = readStyleLanguage;
    this.readStyleMore = readStyleMore;
    this.readTheme = readTheme;
    this.readThemeMore = readThemeMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopFontSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopFontSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets parent supply layout params; with attachToParent true the
    // explicit addView needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_font_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopFontSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with missingId naming the first required view that was not found.
    int id;
    String missingId;
    missingId: {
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

      id = R.id.font_size_id;
      // findViewById is generic, so assigning to Line_Aliquots_Seek casts the found view and
      // throws ClassCastException if font_size_id belongs to another class.
      Line_Aliquots_Seek fontSizeId = rootView.findViewById(id);
      if (fontSizeId == null) {
        missingId = "fontSizeId";
        break missingId;
      }

      id = R.id.read_bright_adjust_group_id;
      Slider readBrightAdjustGroup = rootView.findViewById(id);
      if (readBrightAdjustGroup == null) {
        // The name reported here is readBrightAdjustGroupId, not the field name
        // readBrightAdjustGroup, so search for that string when tracing this error.
        missingId = "readBrightAdjustGroupId";
        break missingId;
      }

      // Ids here mix letter case (read_Style, read_Theme, read_Theme_more); R field names are
      // case-sensitive, so the layout must use exactly these spellings.
      id = R.id.read_Style;
      LinearLayout readStyle = rootView.findViewById(id);
      if (readStyle == null) {
        missingId = "readStyle";
        break missingId;
      }

      id = R.id.read_style_h_v_layout;
      TextView readStyleHVLayout = rootView.findViewById(id);
      if (readStyleHVLayout == null) {
        missingId = "readStyleHVLayout";
        break missingId;
      }

      id = R.id.read_style_language;
      TextView readStyleLanguage = rootView.findViewById(id);
      if (readStyleLanguage == null) {
        missingId = "readStyleLanguage";
        break missingId;
      }

      id = R.id.read_style_more;
      ImageView readStyleMore = rootView.findViewById(id);
      if (readStyleMore == null) {
        missingId = "readStyleMore";
        break missingId;
      }

      id = R.id.read_Theme;
      LinearLayout readTheme = rootView.findViewById(id);
      if (readTheme == null) {
        missingId = "readTheme";
        break missingId;
      }

      id = R.id.read_Theme_more;
      ImageView readThemeMore = rootView.findViewById(id);
      if (readThemeMore == null) {
        missingId = "readThemeMore";
        break missingId;
      }

      // Argument order must match the constructor's parameter order; several parameters share a
      // type, so a swap between, for example, the two TextViews would still compile.
      return new PopFontSettingBinding((LinearLayout) rootView, brightLeftIcon, brightRightIcon,
          fontSizeId, readBrightAdjustGroup, readStyle, readStyleHVLayout, readStyleLanguage,
          readStyleMore, readTheme, readThemeMore);
    }
    // With font_size_id and read_Theme both absent, the two icon checks pass, the font_size_id
    // check breaks first, and the message is Missing required view with ID: fontSizeId.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
