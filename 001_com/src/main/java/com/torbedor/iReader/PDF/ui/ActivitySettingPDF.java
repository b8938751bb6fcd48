/*
 * Builds and runs the settings screen of the PDF reader. It has rows for showing the system bar,
 * the screen-light timeout, the rest reminder, the protect-eyes mode and, when available, the
 * version of the PDF plugin. Taps on the switch, the context menus and the protect-eyes dialog
 * write their choices through one ConfigChanger. refreshItems then reads every row's value back
 * from ConfigMgr, both on resume and after each menu choice. onCreate sets up the views and the
 * start time, and both must exist before onResume and finish use them.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import protecteyes.ProtectEyesDialog;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivityBaseSetting;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.view.callback.ViewBooleanListener;

import app.plugin.PluginInstaller2;
import com.torbedor.iReader.hotfix.Plug_Manifest;

public class ActivitySettingPDF extends ActivityBaseSetting {
   /**
    * Created in onCreate, before any listener can fire. The switch and both menus write their
    * changes through this one instance.
    */
   public ConfigChanger configChanger;
   public Line_SlideText sleepItem;
   public Line_SlideText lightItem;
   public Line_SwitchButton showStateSwitch;
   public Line_SlideText versionItem;
   public ZYTitleBar titleBar;
   /**
    * Set when onCreate runs. finish reads it so that a close request in the first second is
    * ignored.
    */
   public long startTime;
   /**
    * Holds the dialog opened from the protect-eyes row, so that onActivityResult and refreshItems
    * can reach it. It is null until that row is tapped, and null again after onDestroy.
    */
   public ProtectEyesDialog overlayPermissionHelper;
   public ViewBooleanListener fullScreenListener = new ViewBooleanListener() {
      @Override
      public void onToggle(View view, boolean isOn) {
         // The listener is attached only to showStateSwitch. The identity check keeps any other
         // view from changing the config.
         if (showStateSwitch == view) {
            configChanger.enableShowSysBar(isOn);
            // Showing the system bar also turns immersive mode off. Hiding it leaves immersive
            // mode as it was.
            if (isOn) {
               configChanger.enableShowImmersive(false);
            }

            // The event value is "1" when the bar is shown and "0" when it is hidden.
            BEvent.event("full_screen", isOn ? "1" : "0");
         }
      }
   };
   public Line_SlideText protectEyesItem;
   public ListenerSlideText slideClickListener = new ListenerSlideText() {
      @Override
      public void onSlideClick(View view) {
         if (view == lightItem) {
            // When checkWriteSettingPermission returns false, no menu opens.
            if (!checkWriteSettingPermission()) {
               return;
            }

            showMenu(view, IMenu.initAliquotLight(), R.string.setting_title_group_screenClose);
         } else if (view == sleepItem) {
            showMenu(view, IMenu.initAliquotSleep(), R.string.setting_title_group_sleep);
         } else if (view == protectEyesItem) {
            // onChanged ignores its argument and reads mProtectEyes back from the stored config.
            // The row therefore shows whatever was actually saved.
            overlayPermissionHelper = ProtectEyesDialog.show(ActivitySettingPDF.this, new ProtectEyesDialog.ProtectEyesListener() {
               @Override
               public void onChanged(boolean opened) {
                  boolean b = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
                  protectEyesItem.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(b ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
               }
            });
         }
      }
   };

   public void finish() {
      // Close requests in the first 1000 ms after onCreate are dropped. For example, a finish 400
      // ms after creation returns and the screen stays open. One at 1200 ms closes it with the
      // slide-right animation.
      if (System.currentTimeMillis() - this.startTime < 1000L) {
         return;
      }

      super.finish();
      Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
   }

   private void initGroups() {
      SettingGroupLinearLayout style = this.findViewById(R.id.group_title_id_style);
      style.setGroupTitle(R.string.read_setting_style);
      SettingGroupLinearLayout protectEyes = this.findViewById(R.id.group_title_id_protect_eyes);
      protectEyes.setGroupTitle(R.string.setting_protect_eyes_model_setting);
      // initGroups assigns this row. refreshItems uses it, so onCreate has to run initGroups
      // before onResume is reached.
      this.protectEyesItem = this.findViewById(R.id.setting_protect_eyes_id);
      boolean b = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
      this.protectEyesItem.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(b ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
      this.protectEyesItem.setRightIcon(R.drawable.arrow_next);
      this.protectEyesItem.setListenerSlideText(this.slideClickListener);
   }

   public void initViews() {
      this.showStateSwitch = this.findViewById(R.id.setting_read_show_state_id);
      this.showStateSwitch.setTitle(R.string.setting_showState);
      this.showStateSwitch.setListenerCheck(this.fullScreenListener);
      this.sleepItem = this.findViewById(R.id.setting_sleep_id);
      this.lightItem = this.findViewById(R.id.setting_light_id);
      this.versionItem = this.findViewById(R.id.setting_version_id);
      this.sleepItem.setRightIcon(R.drawable.arrow_next);
      this.lightItem.setRightIcon(R.drawable.arrow_next);
      this.sleepItem.setListenerSlideText(this.slideClickListener);
      this.lightItem.setListenerSlideText(this.slideClickListener);
      // The sleep and light rows only get their icons and listeners here. Their values are filled
      // in by refreshItems on resume.
      this.loadPluginVersion();
   }

   /**
    * Shows the version row only when the plugin is a web plugin (PluginInstaller2) with a manifest; otherwise the row
    * keeps its layout visibility.
    */
   private void loadPluginVersion() {
      try {
         // Any exception from creating the plugin or reading its manifest is printed and
         // swallowed. The version row then keeps its layout visibility.
         AbsPlugin plugin = PluginFactory.createPlugin("pluginwebdiff_pdf");
         if (plugin instanceof PluginInstaller2) {
            Plug_Manifest pluginMeta = ((PluginInstaller2)plugin).getManifest();
            if (pluginMeta != null) {
               this.versionItem.setVisibility(View.VISIBLE);
               this.versionItem.setTitleAndValue(APP.getString(R.string.about_version), pluginMeta.version);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Handles the return for request code 21. The protect-eyes setting is applied only when
      // drawing overlays is now allowed.
      if (requestCode == 21) {
         // canDrawOverlays exists only from API level M. On older levels this takes the else
         // branch and shows the toast.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            if (this.overlayPermissionHelper != null) {
               this.overlayPermissionHelper.applySetting();
            }
         } else {
            APP.showToast(R.string.not_grant_protect_eyes_system_alert);
         }
      }
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.pdf_setting);
      this.startTime = System.currentTimeMillis();
      this.configChanger = new ConfigChanger();
      this.titleBar = this.findViewById(R.id.public_top);
      this.titleBar.setTitleRes(R.string.setting);
      this.initViews();
      this.initGroups();
   }

   public void onDestroy() {
      super.onDestroy();
      // Drops the dialog reference so a late result or refresh does not call into it.
      this.overlayPermissionHelper = null;
   }

   public void onHandleMessage(Message msg) {
      super.onHandleMessage(msg);
   }

   public void onResume() {
      super.onResume();
      this.refreshItems();
   }

   /**
    * Reads every row's value from ConfigMgr, so the screen matches the stored config after a
    * resume or a menu choice. It also refreshes the protect-eyes dialog if one was opened.
    */
   public void refreshItems() {
      boolean b = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
      this.protectEyesItem.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(b ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
      this.showStateSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
      // IMenu supplies the value text for the light row, and for the sleep row below.
      String tips = IMenu.initSetLightMode(this.lightItem);
      this.lightItem.setTitleAndValue(APP.getString(R.string.setting_title_group_screenClose), tips);
      tips = IMenu.initSetSleepMode(this.sleepItem);
      this.sleepItem.setTitleAndValue(APP.getString(R.string.setting_title_group_sleep), tips);
      if (this.overlayPermissionHelper != null) {
         this.overlayPermissionHelper.refresh();
      }
   }

   private void showMenu(View anchor, ArrayList<Aliquot> aliquots, int titleResId) {
      final ZYContextMenu menu = new ZYContextMenu(this);
      menu.setTitle(titleResId);
      menu.build(aliquots, 19, new ListenerSlideText() {
         public void onSlideClick(View view) {
            // The menu closes first. The clicked view's tag carries the Aliquot that was picked.
            menu.dismiss();
            Aliquot aliquot = (Aliquot)view.getTag();
            String duration = null;
            // Ids 16 to 19 all reach customLightUpTimeTo with the aliquot's value. Ids 20 to 23
            // all reach restMindTimeTo. Any other id changes nothing.
            switch (aliquot.mAliquotId) {
               case 17:
                  duration = "5";
               case 18:
                  if (duration == null) {
                     duration = "15";
                  }
               case 16:
               case 19:
                  configChanger.customLightUpTimeTo(aliquot.mAliquotValue);
                  break;
               case 20:
                  duration = "45";
               case 21:
                  if (duration == null) {
                     duration = "90";
                  }
               case 22:
               case 23:
                  configChanger.restMindTimeTo(aliquot.mAliquotValue);
                  break;
               default:
                  break;
            }

            // Runs after every choice, including ids the switch ignores, so the rows show the
            // current values.
            ActivitySettingPDF.this.refreshItems();
         }
      });
   }
}
