/*
 * Binds the window_read_setting_auto resource, a LinearLayout root with two checkbox rows, each a
 * checkbox inside its own container, plus a read-mode text. inflate builds the tree and passes its
 * root to bind, which resolves the five views by id in alphabetical order of their ids and stops
 * at the first missing one. The names in that error follow the ids, so screenCheck, for example,
 * is reported as windowReadSettingAutoScreenCheck. getRoot returns the LinearLayout passed to
 * bind.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class WindowReadSettingAutoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * screenCheck and screenMode are both AppCompatCheckBox, so their checked state is read from
   * these fields; each sits inside its matching content LinearLayout.
   */
  @NonNull
  public final AppCompatCheckBox screenCheck;

  @NonNull
  public final LinearLayout screenCheckContent;

  @NonNull
  public final TextView readMode;

  @NonNull
  public final AppCompatCheckBox screenMode;

  @NonNull
  public final LinearLayout screenModeContent;

  public WindowReadSettingAutoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox screenCheck, @NonNull LinearLayout screenCheckContent,
      @NonNull TextView readMode, @NonNull AppCompatCheckBox screenMode,
      @NonNull LinearLayout screenModeContent) {
    this.rootView = rootView;
    this.screenCheck = screenCheck;
    this.screenCheckContent = screenCheckContent;
    this.readMode = readMode;
    this.screenMode = screenMode;
    this.screenModeContent = screenModeContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowReadSettingAutoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowReadSettingAutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always runs detached and addView follows only on request, so bind receives the
    // inflated root; attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.window_read_setting_auto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowReadSettingAutoBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with the name of its field.
    int id;
    String missingId;
    missingId: {
      // If both checkboxes are missing, only this first one is reported, because the block exits
      // at the first failed lookup.
      id = R.id.window_read_setting_auto_screen_check;
      AppCompatCheckBox screenCheck = rootView.findViewById(id);
      if (screenCheck == null) {
        missingId = "windowReadSettingAutoScreenCheck";
        break missingId;
      }

      id = R.id.window_read_setting_auto_screen_check_content;
      LinearLayout screenCheckContent = rootView.findViewById(id);
      if (screenCheckContent == null) {
        missingId = "windowReadSettingAutoScreenCheckContent";
        break missingId;
      }

      // The field readMode is reported as "windowReadSettingReadMode" when its view is absent.
      id = R.id.window_read_setting_read_mode;
      TextView readMode = rootView.findViewById(id);
      if (readMode == null) {
        missingId = "windowReadSettingReadMode";
        break missingId;
      }

      id = R.id.window_read_setting_screen_mode;
      AppCompatCheckBox screenMode = rootView.findViewById(id);
      if (screenMode == null) {
        missingId = "windowReadSettingScreenMode";
        break missingId;
      }

      id = R.id.window_read_setting_screen_mode_content;
      LinearLayout screenModeContent = rootView.findViewById(id);
      if (screenModeContent == null) {
        missingId = "windowReadSettingScreenModeContent";
        break missingId;
      }

      // The cast requires a LinearLayout as the layout's top element; any other type throws
      // ClassCastException once all lookups succeed.
      return new WindowReadSettingAutoBinding((LinearLayout) rootView, screenCheck,
          screenCheckContent, readMode, screenMode, screenModeContent);
    }
    // Always reached through a break, so missingId is set; e.g. a tree without the screen mode
    // container reports "windowReadSettingScreenModeContent".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
