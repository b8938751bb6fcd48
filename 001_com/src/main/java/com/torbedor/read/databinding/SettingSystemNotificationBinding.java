/*
 * Binds the notification settings screen. inflate loads the setting_system_notification layout and
 * hands the result to bind, which finds six Line_SwitchButton rows and a ZYTitleBar by resource ID
 * and stores them in one holder. Both inflate paths end in bind, so they share the lookup order
 * and the failure behaviour. The public final fields point into the inflated tree, and getRoot
 * returns the top of that tree.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

/**
 * Each field is assigned once in the constructor and refers to a view inside the tree headed by
 * rootView.
 */
public final class SettingSystemNotificationBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final Line_SwitchButton activitySwitch;

  @NonNull
  public final Line_SwitchButton aiRecommendSwitch;

  @NonNull
  public final Line_SwitchButton bigBundleSwitch;

  @NonNull
  public final Line_SwitchButton recommendSwitch;

  @NonNull
  public final Line_SwitchButton signReminderSwitch;

  @NonNull
  public final Line_SwitchButton ticketReminderSwitch;

  @NonNull
  public final ZYTitleBar titleBar;

  /**
   * Stores the views as given, with no checks. bind calls it only after every lookup has returned
   * non-null.
   */
  public SettingSystemNotificationBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull Line_SwitchButton activitySwitch, @NonNull Line_SwitchButton aiRecommendSwitch,
      @NonNull Line_SwitchButton bigBundleSwitch, @NonNull Line_SwitchButton recommendSwitch,
      @NonNull Line_SwitchButton signReminderSwitch,
      @NonNull Line_SwitchButton ticketReminderSwitch, @NonNull ZYTitleBar titleBar) {
    this.rootView = rootView;
    this.activitySwitch = activitySwitch;
    this.aiRecommendSwitch = aiRecommendSwitch;
    this.bigBundleSwitch = bigBundleSwitch;
    this.recommendSwitch = recommendSwitch;
    this.signReminderSwitch = signReminderSwitch;
    this.ticketReminderSwitch = ticketReminderSwitch;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingSystemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingSystemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and passes parent only so the root's layout params come
    // from it. Attaching is then done by hand, so bind receives the inflated root, not the parent.
    View root = inflater.inflate(R.layout.setting_system_notification, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingSystemNotificationBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so the exception can tell which one is missing.
    String missingId;
    // Any break skips the return and falls to the throw with the name of the first failed lookup.
    // For example, if the activity switch is found but the AI recommend switch is not, the message
    // ends with settingNotificationAiRecommend and the later lookups are skipped.
    missingId: {
      missingId = "settingNotificationActivity";
      Line_SwitchButton activitySwitch = rootView.findViewById(R.id.setting_notification_activity);
      if (activitySwitch == null) {
        break missingId;
      }

      missingId = "settingNotificationAiRecommend";
      Line_SwitchButton aiRecommendSwitch = rootView.findViewById(R.id.setting_notification_ai_recommend);
      if (aiRecommendSwitch == null) {
        break missingId;
      }

      missingId = "settingNotificationBigBundle";
      Line_SwitchButton bigBundleSwitch = rootView.findViewById(R.id.setting_notification_big_bundle);
      if (bigBundleSwitch == null) {
        break missingId;
      }

      missingId = "settingNotificationRecommend";
      Line_SwitchButton recommendSwitch = rootView.findViewById(R.id.setting_notification_recommend);
      if (recommendSwitch == null) {
        break missingId;
      }

      missingId = "settingNotificationSignReminder";
      Line_SwitchButton signReminderSwitch = rootView.findViewById(R.id.setting_notification_sign_reminder);
      if (signReminderSwitch == null) {
        break missingId;
      }

      missingId = "settingNotificationTicketReminder";
      Line_SwitchButton ticketReminderSwitch = rootView.findViewById(R.id.setting_notification_ticket_reminder);
      if (ticketReminderSwitch == null) {
        break missingId;
      }

      missingId = "settingNotificationTitle";
      ZYTitleBar titleBar = rootView.findViewById(R.id.setting_notification_title);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast unchecked, so a layout whose top element is not a ZYShadowLinearLayout
      // fails here with ClassCastException instead of the missing-view error.
      return new SettingSystemNotificationBinding((ZYShadowLinearLayout) rootView, activitySwitch,
          aiRecommendSwitch, bigBundleSwitch, recommendSwitch, signReminderSwitch,
          ticketReminderSwitch, titleBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
