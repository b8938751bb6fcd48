/*
 * Builds a settings panel for cartoon reading with two pages, produced by getViewpagerViews. The
 * first page comes from ReadSettingBuild (brightness slider and icon, double-click zoom, a dialog
 * for the top and bottom info bars), and the second from ScreenSettingBuild (immersive toggle plus
 * orientation and menu-page rows whose click handling is supplied from outside). Both builders
 * exist from construction, so callers configure listeners and brightness values on them before the
 * pages are inflated; createView reads those values once. Choices are written through
 * ConfigChanger and CartoonHelper, and the immersive toggle and the top info bar are kept
 * exclusive: turning either on turns the other off.
 */
package com.torbedor.iReader.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

import app.style.ReadLayoutHelper;
import app.view.callback.ViewBooleanListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WindowCartoonSettingView extends BaseReadTabWindow {
    public static final int TAB_INDEX_0 = 0;
    public static final int TAB_INDEX_1 = 1;
    public static final int TAB_INDEX_2 = 2;
    public static final int TAB_INDEX_3 = 3;

    public ListenerWindowStatus statusListener;

    public ReadSettingBuild readSettingBuild;
    public ScreenSettingBuild screenSettingBuild;
    public ArrayList<Integer> tabsResourceList;
    public List<Integer> tabResources;

    public WindowCartoonSettingView(Context context) {
        super(context);
        // Created here rather than when the pages are built, so getReadSettingBuild and
        // getScreenSettingBuild return usable objects right after construction.
        initSettingBuilds();
    }

    private void initSettingBuilds() {
        readSettingBuild = new ReadSettingBuild();
        screenSettingBuild = new ScreenSettingBuild();
    }


    public ReadSettingBuild getReadSettingBuild() {
        return readSettingBuild;
    }

    public ScreenSettingBuild getScreenSettingBuild() {
        return screenSettingBuild;
    }


    /**
     * Does nothing; the pages come entirely from getViewpagerViews.
     */
    @Override
    public void prepareTabs() {
    }

    /**
     * Resyncs only the immersive checkbox with the stored config, and needs the screen page to
     * exist, since immersiveCheck is assigned in ScreenSettingBuild.createView.
     */
    @Override
    public void refreshContent() {
        screenSettingBuild.refreshImmersiveState();
    }

    /**
     * Dialog for the top and bottom info bars: toggles only change the two pending flags and the
     * checkboxes' content descriptions, and nothing is written to config until the confirm button
     * is tapped, so cancel drops the edits.
     */
    public class MoreInfoDialog extends Dialog {
        public ConfigChanger configChanger = new ConfigChanger();

        public Line_CheckBox topInfoBarCheck;
        public Line_CheckBox bottomInfoBarCheck;
        public View confirmButton;
        public View cancelButton;
        public boolean topInfoBarEnabled;
        public boolean bottomInfoBarEnabled;

        public MoreInfoDialog(Context context) {
            super(context, R.style.Theme_Base_Dialog);
            this.setContentView(R.layout.cartoon_setting_more_info_dialog);
            topInfoBarCheck = (Line_CheckBox) findViewById(R.id.setting_read_show_topinfobar_id);
            bottomInfoBarCheck = (Line_CheckBox) findViewById(R.id.setting_read_show_bottominfobar_id);
            Util.setContentDesc(findViewById(R.id.cartoon_rootview), "show_info_items");
            confirmButton = findViewById(R.id.confirm);
            cancelButton = findViewById(com.wh.stat.R.id.cancel);

            confirmButton.setOnClickListener(buttonClickListener);
            cancelButton.setOnClickListener(buttonClickListener);

            topInfoBarCheck.setTextId(R.string.setting_showState);
            bottomInfoBarCheck.setTextId(R.string.setting_showbottombar);
            topInfoBarCheck.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
            bottomInfoBarCheck.setChecked(ConfigMgr.getInstance().getReadConfig().mCartoonBottomInfoEnable);
            topInfoBarCheck.setListenerCheck(infoBarToggleListener);
            bottomInfoBarCheck.setListenerCheck(infoBarToggleListener);

            // Pending flags start from the stored config, so confirming without touching anything
            // writes the same values back.
            topInfoBarEnabled = ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar;
            bottomInfoBarEnabled = ConfigMgr.getInstance().getReadConfig().mCartoonBottomInfoEnable;

            if (topInfoBarEnabled)
                Util.setContentDesc(topInfoBarCheck, "read_show_topinfobar/on");
            else
                Util.setContentDesc(topInfoBarCheck, "read_show_topinfobar/off");
            if (bottomInfoBarEnabled) {
                Util.setContentDesc(bottomInfoBarCheck, "read_show_bottominfobar/on");
            } else
                Util.setContentDesc(bottomInfoBarCheck, "read_show_bottominfobar/off");

            topInfoBarCheck.setChecked(topInfoBarEnabled);
            bottomInfoBarCheck.setChecked(bottomInfoBarEnabled);

            topInfoBarCheck.setListenerCheck(infoBarToggleListener);
            bottomInfoBarCheck.setListenerCheck(infoBarToggleListener);
        }

        /**
         * Both buttons close the dialog first, and only confirm applies the pending flags. Turning
         * the top bar on also turns immersive mode off, the mirror of ScreenSettingBuild, where
         * turning immersive on turns the system bar off.
         */
        public View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (v == confirmButton) {
                    configChanger.enableShowSysBar(topInfoBarEnabled);
                    if(topInfoBarEnabled){
                        configChanger.enableShowImmersive(false);
                    }
                    CartoonHelper.setBottomInfoEnabled(bottomInfoBarEnabled);
                }
            }
        };

        /**
         * Identifies the checkbox by reference and ignores any other view; the content description
         * keeps its on/off suffix in step with the pending flag.
         */
        public ViewBooleanListener infoBarToggleListener = new ViewBooleanListener() {
            @Override
            public void onToggle(View view, boolean on) {
                if (view == topInfoBarCheck) {
                    topInfoBarEnabled = on;
                    if (on) {
                        Util.setContentDesc(view, "read_show_topinfobar/on");
                    } else {
                        Util.setContentDesc(view, "read_show_topinfobar/off");
                    }
                } else if (view == bottomInfoBarCheck) {
                    bottomInfoBarEnabled = on;
                    if (on) {
                        Util.setContentDesc(view, "read_show_bottominfobar/on");
                    } else {
                        Util.setContentDesc(view, "read_show_bottominfobar/off");
                    }
                }
            }
        };
    }

    /**
     * Holds the first page's views and brightness state. setBrightParams and setBrightListener
     * must be called before createView for their values to reach the slider and icon, since
     * createView reads these fields once.
     */
    public class ReadSettingBuild {
        public Slider brightSlider;
        public ImageView brightIcon;
        public View moreInfoView;
        public View doubleScaleView;
        public CheckBox doubleScaleCheck;
        public boolean sysBrightEnabled;
        public int brightValue;
        public int maxBright;
        public int minBright;
        public int defaultBright;
        public ListenerBright brightListener;
        /**
         * Tapping the double-scale row flips its checkbox, which fires the checkbox listener set
         * in createView and saves the setting; tapping the more-info row opens a fresh dialog each
         * time.
         */
        public View.OnClickListener settingClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == doubleScaleView) {
                    doubleScaleCheck.setChecked(!doubleScaleCheck.isChecked());
                } else if (view == moreInfoView) {
                    new MoreInfoDialog(getContext()).show();
                }
            }
        };

        /**
         * Flips the system-brightness flag, reports it to brightListener, then redraws the icon
         * and slider; brightListener has to be set before the icon can be tapped.
         */
        public View.OnClickListener brightIconClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sysBrightEnabled = !sysBrightEnabled;
                brightListener.onSwitchSys(sysBrightEnabled);
                updateSysBright(sysBrightEnabled);
            }
        };

        /**
         * Only user drags get through; the new value is stored in brightValue before
         * brightListener, if set, is told about it.
         */
        public Slider.OnPositionChangeListener brightChangeListener = new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos,
                                          int oldValue, int newValue) {
                if (!fromUser)
                    return;
                brightValue = newValue;
                if (brightListener != null) {
                   brightListener.onChangeBright(brightValue);
                }
            }
        };

        public void setBrightListener(ListenerBright brightListener) {
            this.brightListener = brightListener;
        }

        public void setBrightParams(int maxBright, int minBright, int brightValue, int defaultBright
                , boolean sysBrightEnabled) {
            this.maxBright = maxBright;
            this.brightValue = brightValue;
            this.defaultBright = defaultBright;
            this.minBright = minBright;
            this.sysBrightEnabled = sysBrightEnabled;
        }

        public View createView() {
            ViewGroup tab = (ViewGroup) mInflater.inflate(R.layout.cartoon_tab_setting_read, null);
            brightSlider = (Slider) tab.findViewById(R.id.read_bright_adjust_group_id);
            brightIcon = ((ImageView) tab.findViewById(R.id.bright_left_icon));
            doubleScaleView = tab.findViewById(R.id.cartoon_setting_double_scale_content);
            doubleScaleCheck = (CheckBox) tab.findViewById(R.id.cartoon_setting_double_scale_cb);
            moreInfoView = tab.findViewById(R.id.tv_read_more_info);

            // The row's click flips this checkbox, and this listener is the one place the
            // double-click zoom setting is saved.
            doubleScaleCheck.setChecked(CartoonHelper.isDoubleClickZoomable());
            doubleScaleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CartoonHelper.setDoubleClickZoomEnabled(isChecked);
                }
            });
            doubleScaleView.setOnClickListener(settingClickListener);
            moreInfoView.setOnClickListener(settingClickListener);
            // This first icon and slider state follows the stored auto-brightness setting, but
            // updateSysBright at the end overrides it with the sysBrightEnabled value passed to
            // setBrightParams.
            if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
                brightIcon.setImageResource(R.drawable.icon_adjust_bright_small);
                Util.setContentDesc(brightIcon, "system_lightness_icon");
                brightSlider.setEnabled(false);
            } else {
                brightIcon.setImageResource(R.drawable.menu_light_icon1);
                Util.setContentDesc(brightIcon, "adjust_lightness_icon");
                brightSlider.setEnabled(true);
            }
            // The range goes in before the value, so the value is placed against the final
            // min..max bounds.
            brightSlider.setValueRange(minBright, maxBright);
            brightSlider.setValue(brightValue, false);
            brightSlider.setOnPositionChangeListener(brightChangeListener);
            brightIcon.setOnClickListener(brightIconClickListener);
            updateSysBright(sysBrightEnabled);
            return tab;
        }

        /**
         * On switching to system brightness the slider is disabled and a hint toast shows once:
         * the is_sys_bright_tip flag in SPHelperTemp is set after the first toast, so later calls,
         * including the one from createView, skip it.
         */
        public void updateSysBright(boolean isSysBright) {
            if (isSysBright) {
                brightIcon.setImageResource(R.drawable.icon_adjust_bright_small);
                Util.setContentDesc(brightIcon, "system_lightness_icon");
                brightSlider.setEnabled(false);
                if(!SPHelperTemp.getInstance().getBoolean("is_sys_bright_tip", false)){
                    APP.showToast(R.string.change_sys_bright_tip);
                    SPHelperTemp.getInstance().setBoolean("is_sys_bright_tip", true);
                }
            } else {
                brightIcon.setImageResource(R.drawable.menu_light_icon1);
                Util.setContentDesc(brightIcon, "adjust_lightness_icon");
                brightSlider.setEnabled(true);
            }
        }
    }

    /**
     * Holds the second page. The menu-page and adjust-screen listeners must be set before
     * createView, which passes them to the rows once; updateMenuPage and refreshImmersiveState
     * need createView to have run.
     */
    public class ScreenSettingBuild {
        public CheckBox menuPageCheck;
        public CheckBox adjustScreenCheck;
        public CheckBox immersiveCheck;
        public View.OnClickListener menuPageClickListener;
        public View.OnClickListener adjustScreenClickListener;
        public View menuPageView;
        public View immersiveContainer;
        public View adjustScreenView;
        public final ConfigChanger configChanger = new ConfigChanger();

        /**
         * Tapping the row only flips the checkbox; saving and logging happen in
         * immersiveCheckedListener.
         */
        public View.OnClickListener immersiveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                immersiveCheck.setChecked(!immersiveCheck.isChecked());
            }
        };

        /**
         * Saves the immersive flag, turns the system bar off when immersive is turned on (the
         * reverse of MoreInfoDialog's confirm), and logs fullScreen_mode with tg set to 1 or 0.
         */
        public CompoundButton.OnCheckedChangeListener immersiveCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                configChanger.enableShowImmersive(isChecked);
                if(isChecked){
                    configChanger.enableShowSysBar(false);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("tg", String.valueOf(isChecked ? 1 : 0));
                BEvent.event("fullScreen_mode", map);
            }
        };

        public void setMenuPageClickListener(View.OnClickListener onClickListener) {
            this.menuPageClickListener = onClickListener;
        }

        public void setAdjustScreenClickListener(View.OnClickListener onClickListener) {
            this.adjustScreenClickListener = onClickListener;
        }

        public void setMenuPageChecked(boolean isSelect) {
            if (isSelect) {
                menuPageCheck.setChecked(true);
            } else {
                menuPageCheck.setChecked(false);
            }
        }

        /**
         * Same rules as WindowCartoonPageStyle.updateMenuPage, except that the checked state
         * compares CartoonHelper.getReadMode(mode) with 1 and 4 instead of masking out
         * PORTRAIT_FLAG directly.
         */
        public void updateMenuPage(boolean isVertical, int mode){
            if((isVertical && CartoonHelper.hasReadModeFlags(mode, 1))
                    || (!isVertical && CartoonHelper.hasReadModeFlags(mode, 4))){
                menuPageView.setEnabled(true);
                menuPageView.setVisibility(View.VISIBLE);
            } else {
                menuPageView.setEnabled(false);
                menuPageView.setVisibility(View.GONE);
            }
            if (isVertical) {
                adjustScreenCheck.setChecked(false);
            } else {
                adjustScreenCheck.setChecked(true);
            }
            boolean isSelected = 1 == CartoonHelper.getReadMode(mode)
                    || 4 == CartoonHelper.getReadMode(mode);
            setMenuPageChecked(isSelected);
        }

        /**
         * The listener is detached while syncing, so a state pulled from config is not saved again
         * or logged as a fullScreen_mode event.
         */
        public void refreshImmersiveState(){
            immersiveCheck.setOnCheckedChangeListener(null);
            immersiveCheck.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive);
            immersiveCheck.setOnCheckedChangeListener(immersiveCheckedListener);
        }

        public View createView() {
            ViewGroup screenTab = (ViewGroup) mInflater.inflate(R.layout.cartoon_read_page_style, null);
            adjustScreenView = screenTab.findViewById(R.id.adjust_screen_rl);
            adjustScreenCheck = (CheckBox) screenTab.findViewById(R.id.adjust_screen_check);
            immersiveContainer = screenTab.findViewById(R.id.cartoon_immersive_content);
            immersiveCheck = (CheckBox) screenTab.findViewById(R.id.cartoon_immersive_check);

            menuPageView = screenTab.findViewById(R.id.cartoon_menu_page_h);
            menuPageCheck = (CheckBox) screenTab.findViewById(R.id.cartoon_menu_page_check);

            // The listener is attached before the initial setChecked below. If the stored
            // immersive value differs from the inflated checkbox state, that call runs the
            // listener, which writes the config and logs a fullScreen_mode event.
            immersiveCheck.setOnCheckedChangeListener(immersiveCheckedListener);
            immersiveContainer.setOnClickListener(immersiveClickListener);
            adjustScreenView.setOnClickListener(adjustScreenClickListener);
            menuPageView.setOnClickListener(menuPageClickListener);
            immersiveCheck.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive);
            return screenTab;
        }
    }

    @Override
    public void build(int id) {
        super.build(id);
        // Adds padding from ReadLayoutHelper for the current guide flag to contentView once the
        // base window is built.
        ReadLayoutHelper.applyPadding(contentView, ReadLayoutHelper.getGuideFlag());
    }

    @Override
    public List<Integer> getTabResource() {
        // Returns a new empty list on each call, replacing the field.
        tabResources = new ArrayList<>();
        return tabResources;
    }

    @Override
    public List<Integer> getTabsResource() {
        // Four drawables: the two tab icons, then their selected variants in the same order,
        // matching the two pages from getViewpagerViews.
        tabsResourceList = new ArrayList<Integer>();
        tabsResourceList.add(R.drawable.icon_setting_tab_light);
        tabsResourceList.add(R.drawable.icon_setting_tab_style);
        tabsResourceList.add(R.drawable.icon_setting_tab_light_select);
        tabsResourceList.add(R.drawable.icon_setting_tab_style_select);
        return tabsResourceList;
    }

    @Override
    public List<View> getViewpagerViews() {
        // Each call inflates fresh pages and rebinds the builders' view fields to them; the read
        // page is always first and the screen page second.
        View settingReadView = readSettingBuild.createView();
        View settingScreenView = screenSettingBuild.createView();
        ArrayList<View> views = new ArrayList<View>();
        views.add(settingReadView);
        views.add(settingScreenView);
        return views;
    }
}
