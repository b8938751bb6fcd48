/*
 * Gives typed access to the views of the read_setting_detail layout. Either inflate overload
 * builds the tree and passes it to bind. bind looks up thirty-nine child views by id, in the same
 * order as the fields, and builds the binding from them and the root. The ids resolve through two
 * R classes, and the names in the missing-view message often differ from the field names: the
 * field autoRead is reported as ivAutoRead. The root itself is kept in rootView, while the child
 * found under root_view is kept in contentRoot.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public final class ReadSettingDetailBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout; getRoot returns it. It is not the child looked
   * up by root_view, which is held in contentRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound from iv_auto_read. Every ImageView field from here through sysFont drops the iv_ prefix
   * of its id. The missing-view message keeps the prefix in camel case, such as ivAutoRead or
   * ivSettingButtomNight, so search by that name when a bind fails.
   */
  @NonNull
  public final ImageView autoRead;

  @NonNull
  public final ImageView fontAdd;

  @NonNull
  public final ImageView fontMinus;

  @NonNull
  public final ImageView lightAdd;

  @NonNull
  public final ImageView lightMinus;

  @NonNull
  public final ImageView lineSpaceAdd;

  @NonNull
  public final ImageView lineSpaceBlock;

  @NonNull
  public final ImageView lineSpaceDefault;

  @NonNull
  public final ImageView lineSpaceMinus;

  @NonNull
  public final ImageView moreSetting;

  @NonNull
  public final ImageView readPageMode;

  @NonNull
  public final ImageView settingButtomDirectory;

  @NonNull
  public final ImageView settingButtomNight;

  @NonNull
  public final ImageView settingButtomSetting;

  @NonNull
  public final ImageView sysFont;

  /**
   * The layout_* fields keep their id names, so for these five and layoutSpace the message name
   * matches the field name.
   */
  @NonNull
  public final LinearLayout layoutAuto;

  @NonNull
  public final LinearLayout layoutFont;

  @NonNull
  public final LinearLayout layoutFontCharge;

  @NonNull
  public final LinearLayout layoutMore;

  @NonNull
  public final LinearLayout layoutPage;

  /**
   * Cast to FrameLayout while the other layout_* containers are LinearLayout. If the view under
   * layout_space is any other class, bind throws ClassCastException rather than the missing-view
   * NullPointerException.
   */
  @NonNull
  public final FrameLayout layoutSpace;

  /**
   * Held as a plain View with no cast, so a view of any class with id line is accepted.
   */
  @NonNull
  public final View line;

  /**
   * From ll_line_space_add. The three ll* containers sit next to the ivLineSpace* image lookups
   * but are separate views with their own ids.
   */
  @NonNull
  public final LinearLayout llLineSpaceAdd;

  @NonNull
  public final LinearLayout llLineSpaceDefault;

  @NonNull
  public final LinearLayout llLineSpaceMinus;

  /**
   * The six radio fields come from radio_button_five through radio_button_two and are reported as
   * radioButtonFive and so on. They are declared in alphabetical order (five, four, one, six,
   * three, two), and the constructor takes them in that order too.
   */
  @NonNull
  public final RadioButton radioFive;

  @NonNull
  public final RadioButton radioFour;

  @NonNull
  public final RadioButton radioOne;

  @NonNull
  public final RadioButton radioSix;

  @NonNull
  public final RadioButton radioThree;

  @NonNull
  public final RadioButton radioTwo;

  /**
   * The group and its six buttons are separate lookups. bind checks that each id exists but does
   * not check that the buttons sit inside this group.
   */
  @NonNull
  public final RadioGroup radioGroupReadBgSelect;

  /**
   * Found through this package's R.id.root_view. If it is missing, the message says rootView, the
   * same word as the field holding the outer root, so the id to look for is root_view. If the
   * outer root itself carries root_view, findViewById returns the root and both fields hold the
   * same view.
   */
  @NonNull
  public final LinearLayout contentRoot;

  /**
   * Cast to the imported Slider class. A view of any other class under slide_light makes bind
   * throw ClassCastException.
   */
  @NonNull
  public final Slider slideLight;

  /**
   * The TextView fields keep their id names in the message, for example tvAutoRead for
   * tv_auto_read.
   */
  @NonNull
  public final TextView tvAutoRead;

  @NonNull
  public final TextView tvFontSize;

  @NonNull
  public final TextView tvMoreSetting;

  @NonNull
  public final TextView tvReadPageMode;

  @NonNull
  public final TextView tvSysFont;

  /**
   * Takes forty arguments in field order. Many share a type, so swapped arguments still compile
   * and only show up as wrong views at runtime; bind passes them in the matching order.
   */
  public ReadSettingDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView autoRead,
      @NonNull ImageView fontAdd, @NonNull ImageView fontMinus, @NonNull ImageView lightAdd,
      @NonNull ImageView lightMinus, @NonNull ImageView lineSpaceAdd,
      @NonNull ImageView lineSpaceBlock, @NonNull ImageView lineSpaceDefault,
      @NonNull ImageView lineSpaceMinus, @NonNull ImageView moreSetting,
      @NonNull ImageView readPageMode, @NonNull ImageView settingButtomDirectory,
      @NonNull ImageView settingButtomNight, @NonNull ImageView settingButtomSetting,
      @NonNull ImageView sysFont, @NonNull LinearLayout layoutAuto,
      @NonNull LinearLayout layoutFont, @NonNull LinearLayout layoutFontCharge,
      @NonNull LinearLayout layoutMore, @NonNull LinearLayout layoutPage,
      @NonNull FrameLayout layoutSpace, @NonNull View line, @NonNull LinearLayout llLineSpaceAdd,
      @NonNull LinearLayout llLineSpaceDefault, @NonNull LinearLayout llLineSpaceMinus,
      @NonNull RadioButton radioFive, @NonNull RadioButton radioFour,
      @NonNull RadioButton radioOne, @NonNull RadioButton radioSix, @NonNull RadioButton radioThree,
      @NonNull RadioButton radioTwo, @NonNull RadioGroup radioGroupReadBgSelect,
      @NonNull LinearLayout contentRoot, @NonNull Slider slideLight, @NonNull TextView tvAutoRead,
      @NonNull TextView tvFontSize, @NonNull TextView tvMoreSetting,
      @NonNull TextView tvReadPageMode, @NonNull TextView tvSysFont) {
    this.rootView = rootView;
    this.autoRead = autoRead;
    this.fontAdd = fontAdd;
    this.fontMinus = fontMinus;
    this.lightAdd = lightAdd;
    this.lightMinus = lightMinus;
    this.lineSpaceAdd = lineSpaceAdd;
    this.lineSpaceBlock = lineSpaceBlock;
    this.lineSpaceDefault = lineSpaceDefault;
    this.lineSpaceMinus = lineSpaceMinus;
    this.moreSetting = moreSetting;
    this.readPageMode = readPageMode;
    this.settingButtomDirectory = settingButtomDirectory;
    this.settingButtomNight = settingButtomNight;
    this.settingButtomSetting = settingButtomSetting;
    this.sysFont = sysFont;
    this.layoutAuto = layoutAuto;
    this.layoutFont = layoutFont;
    this.layoutFontCharge = layoutFontCharge;
    this.layoutMore = layoutMore;
    this.layoutPage = layoutPage;
    this.layoutSpace = layoutSpace;
    this.line = line;
    this.llLineSpaceAdd = llLineSpaceAdd;
    this.llLineSpaceDefault = llLineSpaceDefault;
    this.llLineSpaceMinus = llLineSpaceMinus;
    this.radioFive = radioFive;
    this.radioFour = radioFour;
    this.radioOne = radioOne;
    this.radioSix = radioSix;
    this.radioThree = radioThree;
    this.radioTwo = radioTwo;
    this.radioGroupReadBgSelect = radioGroupReadBgSelect;
    this.contentRoot = contentRoot;
    this.slideLight = slideLight;
    this.tvAutoRead = tvAutoRead;
    this.tvFontSize = tvFontSize;
    this.tvMoreSetting = tvMoreSetting;
    this.tvReadPageMode = tvReadPageMode;
    this.tvSysFont = tvSysFont;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadSettingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no parent LayoutParams are built for the root, and the caller must attach
    // the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadSettingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the root. Attaching happens just below, so the
    // inflater is told not to attach.
    View root = inflater.inflate(R.layout.read_setting_detail, parent, false);
    // When attachToParent is true, a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadSettingDetailBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first one missing is reported by name.
    // Most ids come from the reader module's R, root_view from this module's R.
    String missingId;
    // Each break jumps past the return to the throw. Because missingId is set just before each
    // lookup, it always names the view whose lookup failed.
    missingId: {
      // The message name comes first and differs from the field (ivAutoRead versus autoRead),
      // which is why the string is written out rather than taken from the field.
      missingId = "ivAutoRead";
      ImageView autoRead = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_auto_read);
      if (autoRead == null) {
        break missingId;
      }

      missingId = "ivFontAdd";
      ImageView fontAdd = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_font_add);
      if (fontAdd == null) {
        break missingId;
      }

      missingId = "ivFontMinus";
      ImageView fontMinus = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_font_minus);
      if (fontMinus == null) {
        break missingId;
      }

      missingId = "ivLightAdd";
      ImageView lightAdd = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_light_add);
      if (lightAdd == null) {
        break missingId;
      }

      missingId = "ivLightMinus";
      ImageView lightMinus = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_light_minus);
      if (lightMinus == null) {
        break missingId;
      }

      missingId = "ivLineSpaceAdd";
      ImageView lineSpaceAdd = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_line_space_add);
      if (lineSpaceAdd == null) {
        break missingId;
      }

      missingId = "ivLineSpaceBlock";
      ImageView lineSpaceBlock = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_line_space_block);
      if (lineSpaceBlock == null) {
        break missingId;
      }

      missingId = "ivLineSpaceDefault";
      ImageView lineSpaceDefault = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_line_space_default);
      if (lineSpaceDefault == null) {
        break missingId;
      }

      missingId = "ivLineSpaceMinus";
      ImageView lineSpaceMinus = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_line_space_minus);
      if (lineSpaceMinus == null) {
        break missingId;
      }

      missingId = "ivMoreSetting";
      ImageView moreSetting = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_more_setting);
      if (moreSetting == null) {
        break missingId;
      }

      missingId = "ivReadPageMode";
      ImageView readPageMode = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_read_page_mode);
      if (readPageMode == null) {
        break missingId;
      }

      missingId = "ivSettingButtomDirectory";
      ImageView settingButtomDirectory = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_setting_buttom_directory);
      if (settingButtomDirectory == null) {
        break missingId;
      }

      missingId = "ivSettingButtomNight";
      ImageView settingButtomNight = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_setting_buttom_night);
      if (settingButtomNight == null) {
        break missingId;
      }

      missingId = "ivSettingButtomSetting";
      ImageView settingButtomSetting = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_setting_buttom_setting);
      if (settingButtomSetting == null) {
        break missingId;
      }

      missingId = "ivSysFont";
      ImageView sysFont = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_sys_font);
      if (sysFont == null) {
        break missingId;
      }

      missingId = "layoutAuto";
      LinearLayout layoutAuto = (LinearLayout) rootView.findViewById(com.vellelor.iReader.R.id.layout_auto);
      if (layoutAuto == null) {
        break missingId;
      }

      missingId = "layoutFont";
      LinearLayout layoutFont = (LinearLayout) rootView.findViewById(com.vellelor.iReader.R.id.layout_font);
      if (layoutFont == null) {
        break missingId;
      }

      missingId = "layoutFontCharge";
      LinearLayout layoutFontCharge = (LinearLayout) rootView.findViewById(com.vellelor.iReader.R.id.layout_font_charge);
      if (layoutFontCharge == null) {
        break missingId;
      }

      missingId = "layoutMore";
      LinearLayout layoutMore = (LinearLayout) rootView.findViewById(com.vellelor.iReader.R.id.layout_more);
      if (layoutMore == null) {
        break missingId;
      }

      missingId = "layoutPage";
      LinearLayout layoutPage = (LinearLayout) rootView.findViewById(com.vellelor.iReader.R.id.layout_page);
      if (layoutPage == null) {
        break missingId;
      }

      missingId = "layoutSpace";
      FrameLayout layoutSpace = (FrameLayout) rootView.findViewById(com.vellelor.iReader.R.id.layout_space);
      if (layoutSpace == null) {
        break missingId;
      }

      missingId = "line";
      // No cast here, so this lookup can fail only by returning null.
      View line = rootView.findViewById(com.vellelor.iReader.R.id.line);
      if (line == null) {
        break missingId;
      }

      missingId = "llLineSpaceAdd";
      LinearLayout llLineSpaceAdd = (LinearLayout) rootView.findViewById(com.vellelor.iReader.R.id.ll_line_space_add);
      if (llLineSpaceAdd == null) {
        break missingId;
      }

      missingId = "llLineSpaceDefault";
      LinearLayout llLineSpaceDefault = (LinearLayout) rootView.findViewById(com.vellelor.iReader.R.id.ll_line_space_default);
      if (llLineSpaceDefault == null) {
        break missingId;
      }

      missingId = "llLineSpaceMinus";
      LinearLayout llLineSpaceMinus = (LinearLayout) rootView.findViewById(com.vellelor.iReader.R.id.ll_line_space_minus);
      if (llLineSpaceMinus == null) {
        break missingId;
      }

      missingId = "radioButtonFive";
      // The cast throws ClassCastException if radio_button_five names a non-RadioButton. That is
      // separate from the missing-view path.
      RadioButton radioFive = (RadioButton) rootView.findViewById(com.vellelor.iReader.R.id.radio_button_five);
      if (radioFive == null) {
        break missingId;
      }

      missingId = "radioButtonFour";
      RadioButton radioFour = (RadioButton) rootView.findViewById(com.vellelor.iReader.R.id.radio_button_four);
      if (radioFour == null) {
        break missingId;
      }

      missingId = "radioButtonOne";
      RadioButton radioOne = (RadioButton) rootView.findViewById(com.vellelor.iReader.R.id.radio_button_one);
      if (radioOne == null) {
        break missingId;
      }

      missingId = "radioButtonSix";
      RadioButton radioSix = (RadioButton) rootView.findViewById(com.vellelor.iReader.R.id.radio_button_six);
      if (radioSix == null) {
        break missingId;
      }

      missingId = "radioButtonThree";
      RadioButton radioThree = (RadioButton) rootView.findViewById(com.vellelor.iReader.R.id.radio_button_three);
      if (radioThree == null) {
        break missingId;
      }

      missingId = "radioButtonTwo";
      RadioButton radioTwo = (RadioButton) rootView.findViewById(com.vellelor.iReader.R.id.radio_button_two);
      if (radioTwo == null) {
        break missingId;
      }

      missingId = "radioGroupReadBgSelect";
      RadioGroup radioGroupReadBgSelect = (RadioGroup) rootView.findViewById(com.vellelor.iReader.R.id.radio_group_read_bg_select);
      if (radioGroupReadBgSelect == null) {
        break missingId;
      }

      missingId = "rootView";
      // The one lookup through this package's R, imported at the top, rather than the fully
      // qualified reader-module R used elsewhere.
      LinearLayout contentRoot = (LinearLayout) rootView.findViewById(R.id.root_view);
      if (contentRoot == null) {
        break missingId;
      }

      missingId = "slideLight";
      Slider slideLight = (Slider) rootView.findViewById(com.vellelor.iReader.R.id.slide_light);
      if (slideLight == null) {
        break missingId;
      }

      missingId = "tvAutoRead";
      TextView tvAutoRead = (TextView) rootView.findViewById(com.vellelor.iReader.R.id.tv_auto_read);
      if (tvAutoRead == null) {
        break missingId;
      }

      missingId = "tvFontSize";
      TextView tvFontSize = (TextView) rootView.findViewById(com.vellelor.iReader.R.id.tv_font_size);
      if (tvFontSize == null) {
        break missingId;
      }

      missingId = "tvMoreSetting";
      TextView tvMoreSetting = (TextView) rootView.findViewById(com.vellelor.iReader.R.id.tv_more_setting);
      if (tvMoreSetting == null) {
        break missingId;
      }

      missingId = "tvReadPageMode";
      TextView tvReadPageMode = (TextView) rootView.findViewById(com.vellelor.iReader.R.id.tv_read_page_mode);
      if (tvReadPageMode == null) {
        break missingId;
      }

      missingId = "tvSysFont";
      TextView tvSysFont = (TextView) rootView.findViewById(com.vellelor.iReader.R.id.tv_sys_font);
      if (tvSysFont == null) {
        break missingId;
      }

      // Reached only after all thirty-nine lookups succeed. The root is cast to LinearLayout here,
      // so a root of any other class fails even when every child was found.
      return new ReadSettingDetailBinding((LinearLayout) rootView, autoRead, fontAdd, fontMinus,
          lightAdd, lightMinus, lineSpaceAdd, lineSpaceBlock, lineSpaceDefault, lineSpaceMinus,
          moreSetting, readPageMode, settingButtomDirectory, settingButtomNight,
          settingButtomSetting, sysFont, layoutAuto, layoutFont, layoutFontCharge, layoutMore,
          layoutPage, layoutSpace, line, llLineSpaceAdd, llLineSpaceDefault, llLineSpaceMinus,
          radioFive, radioFour, radioOne, radioSix, radioThree, radioTwo, radioGroupReadBgSelect,
          contentRoot, slideLight, tvAutoRead, tvFontSize, tvMoreSetting, tvReadPageMode,
          tvSysFont);
    }
    // Example: if only slide_light is absent, every earlier lookup succeeds and the message is
    // "Missing required view with ID: slideLight". If root_view is absent, it reads "rootView".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
