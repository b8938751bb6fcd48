/*
 * Builds a three-page reading settings window whose pages, in pager order, cover brightness and
 * background theme, font size and style, and paging and screen orientation. The owner must create
 * all three tabs with createBrightnessTab, createFontTab and createPagingTab before
 * getViewpagerViews or setupViewPager run, because both dereference the tab fields. The owner must
 * also supply the style maps, selected names, ranges and listeners before any createView runs,
 * since each createView reads those stored values. Each inner tab inflates its own layout and
 * reads its starting state from the read configuration. It then turns user actions into config
 * writes, orientation requests, analytics events and calls to the owner's listeners. The inner
 * tabs share the outer window's selected theme and font names, style maps and book controller.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ImageViewStyle;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

import com.torbedor.iReader.read.Config.Config_Read_Theme;
import app.style.ReadLayoutHelper;
import app.style.EntryItem;

import app.util2.StringUtil;
import app.book.BaseBook;
import ui.callback.ItemPositionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import jd.LanguageUtil;

/**
 * Extends BaseReadTabWindow, which supplies the inflater, view pager and content view that the
 * tabs and build use.
 */
public class WindowReadSettingView extends BaseReadTabWindow
{
    /**
     * Indices into the list from getTabsResource. Values 0 to 2 are the plain icons in page order,
     * and 3 to 5 are the selected forms, each at its page index plus three.
     */
    public static final int TAB_BRIGHTNESS = 0;
    public static final int TAB_FONT = 1;
    public static final int TAB_PAGING = 2;
    public static final int TAB_BRIGHTNESS_SELECTED = 3;
    public static final int TAB_FONT_SELECTED = 4;
    public static final int TAB_PAGING_SELECTED = 5;

    private List<Integer> tabResources;
    private List<Integer> tabIconResources;
    private Map<String, EntryItem> fontStyles;//字体
    private Map<String, EntryItem> lightStyles;//亮度
    private Map<String, EntryItem> themeStyles;//皮肤
    /**
     * Book controller. isFineBook decides whether the screen-direction switch may change, and a
     * positive book ID gates the analytics events on the font page.
     */
    private BaseBook readController;
    /**
     * Set by setThemeNames. selectedTheme marks the current swatch on the brightness page, and
     * selectedFont marks the current style on the font page.
     */
    private String selectedTheme;
    private String selectedFont;
    private String fontKey;
    private FontTab fontTab;
    private BrightnessTab brightnessTab;
    private PagingTab pagingTab;

    private boolean enabled = true;

    public WindowReadSettingView(Context context, BaseBook controller)
    {
        super(context);
        readController = controller;

    }

    @Override
    public void build(int windowID)
    {
        super.build(windowID);
        // Runs after the base build and pads the content view according to the screen direction
        // reported by ReadLayoutHelper.
        ReadLayoutHelper.applyPadding(contentView, ReadLayoutHelper.getScreenDirection());
    }

    @Override
    public void close()
    {
        super.close();
    }

    @Override
    public List<Integer> getTabResource()
    {
        // Returns a new empty list on each call, so no text tab labels are supplied.
        tabResources = new ArrayList<>();
        return tabResources;
    }

    @Override
    public List<Integer> getTabsResource()
    {
        // Order matters here. The first three icons are the unselected forms in page order
        // (brightness, font, paging) and the next three are the selected forms, matching the TAB_
        // constants.
        tabIconResources = new ArrayList<>();
        tabIconResources.add(R.drawable.icon_setting_tab_light);
        tabIconResources.add(R.drawable.icon_setting_tab_font);
        tabIconResources.add(R.drawable.icon_setting_tab_style);

        tabIconResources.add(R.drawable.icon_setting_tab_light_select);
        tabIconResources.add(R.drawable.icon_setting_tab_font_select);
        tabIconResources.add(R.drawable.icon_setting_tab_style_select);
        return tabIconResources;
    }

    @Override
    public List<View> getViewpagerViews()
    {
        // Each tab field must already exist through its create method, or this throws a
        // NullPointerException. The views are built font first, but the list is ordered
        // brightness, font, paging, which fixes their page indices at 0, 1 and 2.
        View fontChanger = fontTab.createView();
        View brightnessChanger = brightnessTab.createView();
        View pagingChanger = pagingTab.createView();
        List<View> viewList = new ArrayList<View>();
        viewList.add(brightnessChanger);
        viewList.add(fontChanger);
        viewList.add(pagingChanger);

        return viewList;
    }

    public BrightnessTab createBrightnessTab()
    {
        brightnessTab = new BrightnessTab();
        return brightnessTab;
    }

    public PagingTab createPagingTab()
    {
        pagingTab = new PagingTab();
        return pagingTab;
    }

    @Override
    public void setupViewPager()
    {
        super.setupViewPager();
        // One-shot layout listener. After the first global layout it shows page 1, the font page,
        // without animation, then removes itself so later layouts don't keep resetting the page.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                viewPager.setCurrentItem(1, false);
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Unchecks auto paging on every pager setup. If the paging view was already built, its
        // change listener is attached, so a switch from checked to unchecked also writes false to
        // the read config.
        pagingTab.resetAutoPaging();
        // Re-applies style item spacing so it matches the orientation at setup time.
        fontTab.applyItemMargins();
    }

    /**
     * language becomes the Chinese variant flag, where 1 starts the traditional toggle on.
     * verticalLayout becomes the layout mode: 0 locked, 1 horizontal, 2 vertical.
     */
    public FontTab createFontTab(int language, int verticalLayout)
    {
        fontTab = new FontTab(language, verticalLayout);
        return fontTab;
    }

    /**
     * The maps are held by reference and read when each tab's createView runs, so they must be set
     * first. A null light or font map just leaves that row empty, while findStyle needs the theme
     * map.
     */
    public void setStyleMaps(Map<String, EntryItem> light, Map<String, EntryItem> font, Map<String, EntryItem> theme)
    {
        fontStyles = font;
        lightStyles = light;
        themeStyles = theme;
    }

    public void setThemeNames(String theme, String fontKey, String fontName)
    {
        this.selectedFont = fontName;
        this.fontKey = fontKey;
        this.selectedTheme = theme;
    }

    @Override
    public void prepareTabs()
    {
    }

    /**
     * 分页tab
     */
    public class PagingTab
    {
        /**
         * Kept as a field so resetAutoPaging can reach the check box. It is null until createView
         * runs.
         */
        CheckBox autoPagingCheck;
        /**
         * clickListener receives screen-direction changes. fallbackClickListener receives
         * paging-mode clicks and the auto-paging box turning on. Both are called directly, so they
         * must be set before the view is used.
         */
        android.view.View.OnClickListener clickListener, fallbackClickListener;

        public void resetAutoPaging()
        {
            autoPagingCheck.setChecked(false);
        }

        public void setClickListener(View.OnClickListener clickListener)
        {
            this.clickListener = clickListener;
        }

        public void setFallbackClickListener(View.OnClickListener clickListener)
        {
            this.fallbackClickListener = clickListener;
        }

        public View createView()
        {
            ViewGroup view = (ViewGroup) mInflater.inflate(
                    R.layout.window_read_setting_auto, null);
            View autoTextContent = view.findViewById(R.id.window_read_setting_auto_screen_check_content);
            View screenModeTextContent = view.findViewById(R.id.window_read_setting_screen_mode_content);
            CheckBox screenModeCheck = (CheckBox) view.findViewById(R.id.window_read_setting_screen_mode);
            View readModeText = view.findViewById(R.id.window_read_setting_read_mode);
            autoPagingCheck = (CheckBox) view.findViewById(R.id.window_read_setting_auto_screen_check);
            // Starting states come from the shared read config. Auto paging follows mAutoTurnPage.
            // For books where isFineBook is false, landscape is checked when mScreenDirection is
            // 1; otherwise the screen-mode box keeps its layout default.
            autoPagingCheck.setChecked(ConfigMgr.getInstance().getReadConfig().mAutoTurnPage);
            if (!getReadController().isFineBook())
            {
                screenModeCheck.setChecked(ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1);
            }
            Util.setContentDesc(autoTextContent, "auto_paging");
            // The screen-mode description reads on when the box is checked, which means landscape.
            if (screenModeCheck.isChecked())
            {
                Util.setContentDesc(screenModeTextContent, "horizontal_screen_button/on");
            }
            else
            {
                Util.setContentDesc(screenModeTextContent, "horizontal_screen_button/off");
            }
            Util.setContentDesc(readModeText, "paging_mode");
            // One ConfigChanger is shared by every screen-direction change made through this view.
            final ConfigChanger confChanger = new ConfigChanger();


            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping a label row toggles its check box, which in turn fires listener2.
                    // The label itself writes no config.
                    if (v == autoTextContent)
                    {
                        autoPagingCheck.setChecked(!autoPagingCheck.isChecked());
                    }
                    else if (v == screenModeTextContent)
                    {
                        // For books where isFineBook is true the direction is fixed: the box is
                        // left unchanged and a toast explains the limit.
                        boolean hasDir = getReadController().isFineBook();
                        if (!hasDir)
                        {
                            screenModeCheck.setChecked(!screenModeCheck.isChecked());
                            if (screenModeCheck.isChecked())
                            {
                                Util.setContentDesc(screenModeTextContent, "horizontal_screen_button/on");
                            }
                            else
                            {
                                Util.setContentDesc(screenModeTextContent, "horizontal_screen_button/off");
                            }
                        }
                        else
                        {
                            APP.showToast(R.string.tip_read_screendir_limit);
                        }
                    }
                    else
                    {
                        // The only other view registered with this listener is the paging-mode
                        // label, so its taps go to the fallback listener.
                        fallbackClickListener.onClick(v);
                    }
                }
            };

            CompoundButton.OnCheckedChangeListener listener2 = new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked)
                {
                    // Auto paging writes the new state to the read config on every change. Only
                    // the switch to on is forwarded to the fallback listener and logged.
                    if (button == autoPagingCheck)
                    {
                        // 自动翻页
                        ConfigMgr.getInstance().getReadConfig().setEnableAutoTurnPage(isChecked);
                        if (isChecked)
                        {
                            fallbackClickListener.onClick(button);
                            // 自动翻页 开关点击量
                            BEvent.gaEvent("ActivitySettingDefault", "button_press", "read_flip_zd", null);
                        }
                    }
                    else
                    {
                        //多屏模式点击弹出吐司提示
                        if (APP.isMultiWindow())
                        {
                            APP.showToast(R.string.not_support_switch_in_multi_screen);
                            // The listener is detached while the box is flipped back, so the
                            // revert doesn't re-enter this method and the orientation stays as it
                            // was.
                            button.setOnCheckedChangeListener(null);
                            button.setChecked(!isChecked);
                            button.setOnCheckedChangeListener(this);
                            return;
                        }

                        // Checked means landscape, with direction 1 and
                        // SCREEN_ORIENTATION_LANDSCAPE; unchecked means direction 0 and portrait.
                        // The config changes first, then the current activity's orientation
                        // request, and only then is clickListener told.
                        if (isChecked)
                        {
                            confChanger.screenDirectionTo(1);
                            // 横竖屏 开关点击量
                            BEvent.gaEvent("ActivitySettingDefault", "button_press", "read_flip_hp", null);
                        }
                        else
                        {
                            confChanger.screenDirectionTo(0);
                        }
                        (APP.getCurrActivity()).setRequestedOrientation(isChecked
                                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        clickListener.onClick(button);
                    }
                }
            };
            // Only the three label rows get the click listener. The two check boxes share
            // listener2, which tells them apart by identity.
            autoTextContent.setOnClickListener(listener);
            screenModeTextContent.setOnClickListener(listener);
            readModeText.setOnClickListener(listener);
            autoPagingCheck.setOnCheckedChangeListener(listener2);
            screenModeCheck.setOnCheckedChangeListener(listener2);
            return view;
        }
    }

    /**
     * 亮度tab
     */
    public class BrightnessTab
    {
        ImageView brightLeftIcon;
        ImageView brightRightIcon;
        Slider brightSlider;
        /**
         * Slider range and starting value, filled by configure before createView. After that,
         * currentBright follows the user's moves on the slider.
         */
        int minBright;
        int maxBright;
        int currentBright;
        int extraValue;
        boolean systemBright; //自动亮度
        /**
         * Receives slider values and system-brightness toggles. The toggle path calls it directly,
         * so it must be set before the left icon can be tapped.
         */
        ListenerBright brightnessListener;
        private ItemPositionListener itemListener;
        private ImageView moreIcon;
        private LinearLayout themeContainer;
        /**
         * Passed to the item listener to mark a pick as coming from this tab. It is not this tab's
         * pager index, which is 0.
         */
        private final static int TAB_POSITION = 1;
        /**
         * Zero-based child position in themeContainer of the current swatch.
         */
        private int selectedIndex = 0;

        /**
         * Must run before createView, which loads these values into the slider. system is the
         * starting value for the left-icon toggle.
         */
        public void configure(int min, int max, int current, int extra, boolean system)
        {
            this.minBright = min;
            this.currentBright = current;
            this.extraValue = extra;
            this.maxBright = max;
            this.systemBright = system;
        }

        public void setItemListener(ItemPositionListener position)
        {
            this.itemListener = position;
        }

        /**
         * Marks the swatch whose entry name equals theme's, unmarks the others and records its
         * position in selectedIndex. moreIcon is assigned in createView, so this must run after
         * it.
         */
        private void highlightTheme(EntryItem theme)
        {
            if (theme == null)
            {
                return;
            }
            // A null container counts as empty, so then only the more icon's state is updated.
            int count = themeContainer == null ? 0 : themeContainer.getChildCount();
            for (int i = 0; i < count; i++)
            {
                LinearLayout linearLayout = (LinearLayout) themeContainer.getChildAt(i);
                EntryItem entry = (EntryItem) (linearLayout.getTag());
                // Child 0 of each wrapper is the swatch, as createView builds it.
                ImageViewStyle imageViewStyle = (ImageViewStyle) linearLayout.getChildAt(0);
                // This compares by entryName. Every child of themeContainer must carry a
                // EntryItem tag, or the comparison throws.
                boolean selected = theme.entryName.equals(entry.entryName);
                imageViewStyle.isSelected(selected);
                if (selected)
                {
                    Util.setContentDesc(imageViewStyle, "bgcolor_" + i);
                }
                else
                {
                    Util.setContentDesc(imageViewStyle, "bgcolor_" + i);
                }
                if (selected)
                {
                    this.selectedIndex = i;
                }
                imageViewStyle.postInvalidate();
            }
            // A 'theme_user' entry selects the more icon and gives it the second background. For
            // example, picking such an entry leaves every swatch unselected and shows
            // menu_read_style_bg2.
            moreIcon.setSelected(theme.entryName.startsWith("theme_user"));
            moreIcon.setBackgroundResource(theme.entryName.startsWith("theme_user") ? R.drawable.menu_read_style_bg2 : R.drawable.menu_read_style_bg1);
        }

        /**
         * Shared by the swatch wrappers and the more icon. It reads the EntryItem from the clicked
         * view's tag, highlights it and tells the item listener.
         */
        View.OnClickListener themeClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EntryItem entry = (EntryItem) v.getTag();
                highlightTheme(entry);
                if (itemListener != null)
                {
                    itemListener.onItemClick(entry, BrightnessTab.TAB_POSITION);
                }
            }
        };

        /**
         * Writes the outer window's selectedTheme, so the next createView marks that theme.
         * Swatches already built are not changed.
         */
        public void setSelectedTheme(String theme)
        {
            selectedTheme = theme;
        }

        public void setBrightnessListener(ListenerBright listener)
        {
            this.brightnessListener = listener;
        }

        /**
         * Flips the automatic-brightness flag, reports it, then updates the icon and slider to
         * match.
         */
        private View.OnClickListener sysBrightClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                systemBright = !systemBright;
                brightnessListener.onSwitchSys(systemBright);
                updateBrightMode(systemBright);
            }

        };

        /**
         * 切换自动亮度的图标
         */
        public void updateBrightMode(boolean enabled)
        {
            // In automatic mode the slider is disabled so no manual value can be chosen. The tip
            // toast appears only once, because the is_sys_bright_tip flag is stored after the
            // first showing.
            if (enabled)
            {
                brightLeftIcon.setImageResource(R.drawable.icon_adjust_bright_small);
                brightSlider.setEnabled(false);
                if (!SPHelperTemp.getInstance().getBoolean("is_sys_bright_tip", false))
                {
                    APP.showToast(R.string.change_sys_bright_tip);
                    SPHelperTemp.getInstance().setBoolean("is_sys_bright_tip", true);
                }
                Util.setContentDesc(brightLeftIcon, "system_lightness_icon");
            }
            else
            {
                brightLeftIcon.setImageResource(R.drawable.menu_light_icon1);
                brightSlider.setEnabled(true);
                Util.setContentDesc(brightLeftIcon, "adjust_lightness_icon");
            }
        }

        private Slider.OnPositionChangeListener brightChangeListener = new Slider.OnPositionChangeListener()
        {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPercent, float newPrencet, int oldPos, int newPos)
            {
                // Changes with fromUser false are ignored, so currentBright and the listener
                // follow only user moves.
                if (!fromUser)
                {
                    return;
                }
                currentBright = newPos;
                if (brightnessListener != null)
                {
                    brightnessListener.onChangeBright(currentBright);
                }
            }

        };

        public View createView()
        {
            ViewGroup view = (ViewGroup) mInflater.inflate(
                    R.layout.window_read_setting_light, null);
            moreIcon = (ImageView) view.findViewById(R.id.read_Theme_more);
            themeContainer = (LinearLayout) view.findViewById(R.id.read_Theme);
            brightSlider = (Slider) view
                    .findViewById(R.id.read_bright_adjust_group_id);
            brightLeftIcon = (ImageView) view.findViewById(R.id.bright_left_icon);
            brightRightIcon = (ImageView) view
                    .findViewById(R.id.bright_right_icon);
            View more = view.findViewById(R.id.tv_read_more_info);
            // The first icon and slider state come from mEnableAutoBrightness in the read config,
            // not from the system value given to configure.
            if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness)
            {
                brightLeftIcon
                        .setImageResource(R.drawable.icon_adjust_bright_small);
                Util.setContentDesc(brightLeftIcon, "system_lightness_icon");
                brightSlider.setEnabled(false);
            }
            else
            {
                brightLeftIcon.setImageResource(R.drawable.menu_light_icon1);
                Util.setContentDesc(brightLeftIcon, "adjust_lightness_icon");
                brightSlider.setEnabled(true);
            }
            // Range and starting value come from configure, so it must run first.
            brightSlider.setValueRange(maxBright, minBright);
            brightSlider.setValue(currentBright, false);
            brightSlider.setOnPositionChangeListener(brightChangeListener);

            brightLeftIcon
                    .setOnClickListener(sysBrightClickListener);
            // Layout params shared by every swatch wrapper: wrap content, centred vertically, with
            // 10dp on each side.
            themeContainer.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_VERTICAL;
            Context context = WindowReadSettingView.this.getContext();
            ((LinearLayout.LayoutParams) params).leftMargin = ((LinearLayout.LayoutParams) params).rightMargin = Util
                    .dipToPixel(context, 10);
            // Without a light style map no swatches are built, and the more-info link gets no
            // click handler.
            if (getLightStyles() != null)
            {
                int index = 0;
                for (Map.Entry<String, EntryItem> entry : getLightStyles()
                        .entrySet())
                {
                    EntryItem mThemeEntry = entry.getValue();
                    LOG.I("LOG", "summary:" + mThemeEntry.entryThumb + " "
                            + mThemeEntry.entryName);
                    // Compares with the outer selectedTheme; if selectedTheme is null, every entry
                    // is unselected.
                    boolean selected = mThemeEntry.entryName.equals(getSelectedTheme());
                    // Entries with an empty name are skipped and don't advance the index.
                    if (TextUtils.isEmpty(mThemeEntry.entryName))
                    {
                        continue;
                    }
                    // 'theme_user' entries get no swatch; they are attached to the more icon
                    // instead. If several exist, the last one in the map's iteration order keeps
                    // the tag.
                    if (mThemeEntry.entryName.startsWith("theme_user"))
                    {
                        moreIcon.setTag(mThemeEntry);
                        moreIcon.setSelected(selected);
                        moreIcon.setBackgroundResource(selected ? R.drawable.menu_read_style_bg2 : R.drawable.menu_read_style_bg1);
                        moreIcon.setOnClickListener(themeClickListener);// 设置点击状态
                        if (selected)
                        {
                            Util.setContentDesc(moreIcon, "bgcolor_"
                                    + index);
                        }
                        else
                        {
                            Util.setContentDesc(moreIcon, "bgcolor_"
                                    + index);
                        }
                    }
                    else
                    {
                        ImageViewStyle imageViewStyle = new ImageViewStyle(context);
                        Bitmap backgroundBmp = null;
                        Drawable backgroundDrawable = null;
                        Config_Read_Theme themeConfig = Config_Read_Theme
                                .load(mThemeEntry.entryName);
                        // Background preference is the entry's own bitmap from entryPath first.
                        // Next, if the theme config uses a background image, the bitmap at
                        // bgImgPath. Otherwise, or if that load fails, a solid bgColor.
                        if (!StringUtil.isEmpty(mThemeEntry.entryPath))
                        {
                            backgroundBmp = VolleyLoader.getInstance()
                                    .get(APP.getAppContext(),
                                            mThemeEntry.entryPath);
                        }
                        if (backgroundBmp == null)
                        {
                            if (!themeConfig.usBgImg)
                            {
                                backgroundDrawable = new ColorDrawable(
                                        themeConfig.bgColor);
                            }
                            else
                            {
                                backgroundBmp = VolleyLoader.getInstance()
                                        .get(APP.getAppContext(),
                                                themeConfig.bgImgPath);
                                if (backgroundBmp == null)
                                {
                                    backgroundDrawable = new ColorDrawable(
                                            themeConfig.bgColor);
                                }
                            }
                        }
                        // A bitmap from either source is wrapped here. The colour paths set
                        // backgroundDrawable only when no bitmap was found.
                        if (backgroundBmp != null)
                        {
                            backgroundDrawable = new BitmapDrawable(
                                    backgroundBmp);
                        }
                        imageViewStyle.setDrawable(backgroundDrawable);
                        imageViewStyle.isSelected(selected);

                        // selectedIndex takes index before the increment, so it is the zero-based
                        // child position. The description uses the value after it, so the first
                        // swatch is labelled bgcolor_1.
                        if (selected)
                        {
                            selectedIndex = index;
                        }
                        index++;
                        if (selected)
                        {
                            Util.setContentDesc(imageViewStyle, "bgcolor_"
                                    + index);
                        }
                        else
                        {
                            Util.setContentDesc(imageViewStyle, "bgcolor_"
                                    + index);
                        }
                        // The swatch is initialised with a colour from the app theme, plus the
                        // name and font colour from this theme's config.
                        Config_Read_Theme labelConfig = Config_Read_Theme
                                .load(mThemeEntry.entryName);

                        imageViewStyle.init(APP.mITheme.loadColor(R.color.color_font_Subject_Selector), labelConfig.mThemeName, labelConfig.fontColor);

                        ViewGroup.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                Util.dipToPixel(WindowReadSettingView.this
                                        .getContext(), 50),
                                Util.dipToPixel(WindowReadSettingView.this
                                        .getContext(), 50));
                        ((LinearLayout.LayoutParams) imageParams).gravity = Gravity.CENTER;
                        // Each swatch sits in its own LinearLayout, which carries the EntryItem
                        // tag and the click listener. This is the structure highlightTheme
                        // expects.
                        LinearLayout linearlayout = new LinearLayout(context);
                        linearlayout.addView(imageViewStyle, imageParams);
                        linearlayout.setTag(mThemeEntry);
                        linearlayout.setOnClickListener(themeClickListener);
                        themeContainer.addView(linearlayout, params);
                    }
                }
                // Opens the reader settings screen with request code 17. It passes the current
                // requested orientation as the 'orientation' extra and uses no transition
                // animation.
                more.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // With no current activity there is nothing to start from, so the tap is
                        // ignored.
                        if (APP.getCurrActivity() == null)
                        {
                            return;
                        }
                        Intent intent = new Intent(APP.getCurrActivity(),
                                ActivityReaderSetting.class);
                        intent.putExtra("orientation", APP.getCurrActivity().getRequestedOrientation());
                        APP.getCurrActivity().startActivityForResult(intent, 17);
                        Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
                    }
                });
            }
            Util.setContentDesc(more, "show_info");
            Util.setContentDesc(brightSlider, "read_bright_seekbar");
            Util.setContentDesc(brightRightIcon, "enhance_lightness_button");
            Util.setContentDesc(moreIcon, "more_color_settings");
            return view;
        }
    }

    /**
     * 字体tab
     */
    public class FontTab
    {
        Slider fontSizeSlider;
        /**
         * Last font size delivered to the callback. It starts at the value from setFontConfig and
         * is the baseline for the up/down analytics.
         */
        private int initialFontSize;
        private LinearLayout styleContainer;
        /**
         * Current language toggle state, set from chineseVariant in createView and flipped by the
         * language toggle.
         */
        private boolean traditionalChinese = false;
        /**
         * Counter value of the current font style, recorded at build time.
         */
        private int selectedStyleIndex;
        private ImageView languageToggle;
        private ImageView layoutToggle;
        /**
         * 0 locks the layout toggle, 1 is horizontal text and 2 is vertical.
         */
        private int layoutMode = 1;
        private ListenerFont fontCallback;
        private View fontSettingsButton;
        private float textScale;

        /**
         * Tells the position listener that a pick came from this tab. It differs from this tab's
         * pager index, which is 1.
         */
        private final static int TAB_POSITION = 2;
        private int chineseVariant; //是否繁体

        /**
         * Must run before createView, because the size seeds the slider. Without a callback the
         * language toggle and size delivery do nothing.
         */
        public void setFontConfig(int fontSize, ListenerFont callback)
        {
            this.initialFontSize = fontSize;
            this.fontCallback = callback;
        }

        public FontTab(int chineseVariant, int layoutMode)
        {
            this.chineseVariant = chineseVariant;
            this.layoutMode = layoutMode;
        }

        private ItemPositionListener positionListener;

        public void setPositionListener(ItemPositionListener position)
        {
            this.positionListener = position;
        }

        /**
         * Reads the EntryItem from the tapped style view, marks it current and tells the position
         * listener.
         */
        View.OnClickListener styleClickListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                EntryItem entry = (EntryItem) v.getTag();
                highlightStyle(entry);
                if (positionListener != null)
                {
                    positionListener.onItemClick(entry, FontTab.TAB_POSITION);
                }
            }

        };

        View.OnClickListener toggleClickListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Language toggle: the flag flips first and is passed to changeLanguage. The icon
                // changes only when the callback returns true, while the flag and description
                // change either way.
                if (v.getId() == R.id.read_style_language)
                { //简繁体切换
                    if (fontCallback != null)
                    {
                        if (traditionalChinese)
                        {
                            traditionalChinese = false;
                            boolean contain = fontCallback.changeLanguage(traditionalChinese);
                            if (contain)
                            {
                                languageToggle.setImageResource(R.drawable.icon_fan);
                            }
                            Util.setContentDesc(languageToggle, "traditional_chinese/off");
                        }
                        else
                        {
                            traditionalChinese = true;
                            boolean contain = fontCallback.changeLanguage(traditionalChinese);
                            if (contain)
                            {
                                languageToggle.setImageResource(R.drawable.icon_fan_select);
                            }
                            Util.setContentDesc(languageToggle, "traditional_chinese/on");
                        }
                    }
                }
                else if (v.getId() == R.id.read_style_h_v_layout)
                { //横竖排切换
                    // Layout toggle: mode 0 or a missing callback only shows a toast. Mode 1
                    // becomes 2 and asks for vertical layout; any other mode becomes 1 and asks
                    // for horizontal. The mode is stored before the call, while the icon,
                    // description and analytics event wait for a true return, and the event is
                    // sent only for a book with a positive ID.
                    if (fontCallback != null && layoutMode != 0)
                    {
                        if (layoutMode == 1)
                        {
                            layoutMode = 2;
                            boolean contain = fontCallback.changeHVLayout(true);
                            if (contain)
                            {
                                layoutToggle.setImageResource(R.drawable.icon_shu_select);
                                Util.setContentDesc(layoutToggle, "vertical_layout/on");
                                if (getReadController() != null && getReadController().getBookItem() != null)
                                {
                                    if (getReadController().getBookItem().mBookID > 0)
                                    {
                                        // 竖排切换量TXT_ON
                                        BEvent.gaEvent("Activity_RalvoLia_TXT", "change_y", "change_y_on", null);
                                    }
                                }
                            }
                        }
                        else
                        {
                            layoutMode = 1;
                            boolean contain = fontCallback.changeHVLayout(false);
                            if (contain)
                            {
                                layoutToggle.setImageResource(R.drawable.icon_shu);
                                Util.setContentDesc(layoutToggle, "vertical_layout/off");
                                if (getReadController() != null && getReadController().getBookItem() != null)
                                {
                                    if (getReadController().getBookItem().mBookID > 0)
                                    {
                                        // 竖排切换量TXT_OFF
                                        BEvent.gaEvent("Activity_RalvoLia_TXT", "change_y", "change_y_off", null);
                                    }
                                }

                            }
                        }
                    }
                    else
                    {
                        APP.showToast(R.string.book_forbiden_layout_type_change);
                    }
                }
                else if (v.getId() == R.id.read_setting_font)
                { //字体设置
                    // Font settings button: hands off to the callback's gotoSettings.
                    fontCallback.gotoSettings();
                }
            }

        };
        /**
         * The no-argument Handler binds to the looper of the thread that builds the tab, so
         * handleMessage runs there. It records the size as the new baseline and passes it on only
         * while the current activity is an Activity_RalvoLia_TXT that is not finishing.
         */
        private Handler fontSizeHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                initialFontSize = msg.getData().getInt("value");
                if (fontCallback != null && APP.getCurrActivity() != null && APP.getCurrActivity() instanceof Activity_RalvoLia_TXT && !APP.getCurrActivity().isFinishing())
                {
                    fontCallback.onChangeFontSize(initialFontSize);
                }
            }
        };

        /**
         * Starts at child 1 because the first style has no left margin. The rest get the margin
         * for the current orientation, and setLayoutParams applies it. styleContainer must already
         * be set by createView.
         */
        void applyItemMargins()
        {
            for (int i = 1; i < styleContainer.getChildCount(); i++)
            {
                ViewGroup.MarginLayoutParams imageViewStyleParams = (ViewGroup.MarginLayoutParams) styleContainer.getChildAt(i).getLayoutParams();
                imageViewStyleParams.leftMargin = getItemMargin();
                styleContainer.getChildAt(i).setLayoutParams(imageViewStyleParams);
            }
        }

        /**
         * In landscape, the display width less 40dp is split into three gaps. For example, a width
         * of 1920 px with 40dp = 120 px gives (1920 - 120) / 3 = 600 px. Any other orientation
         * request, or no current activity, gives 20dp.
         */
        private int getItemMargin()
        {
            if (APP.getCurrActivity() != null)
            {
                if (APP.getCurrActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                {
                    return (DeviceInfor.DisplayWidth() - Util.dipToPixel(getContext(), 40)) / 3;
                }
                else
                {
                    return Util.dipToPixel(getContext(), 20);
                }
            }
            else
            {
                return Util.dipToPixel(getContext(), 20);
            }
        }

        public View createView()
        {
            ViewGroup view = (ViewGroup) mInflater.inflate(
                    R.layout.window_read_setting_font, null);

            int min;
            int max;
            // The slider range depends on device type, with a larger minimum and maximum on a pad.
            // Any other type uses the phone values.
            switch (DeviceInfor.deviceType)
            {
                case PAD:
                    min = Util.inToPixel(APP.getAppContext(), 0.15f);
                    max = Util.inToPixel(APP.getAppContext(), 0.4f);
                    break;
                case PHONE:
                    min = Util.inToPixel(APP.getAppContext(), 0.08f);
                    max = Util.inToPixel(APP.getAppContext(), 0.3f);
                    break;
                default:
                    min = Util.inToPixel(APP.getAppContext(), 0.08f);
                    max = Util.inToPixel(APP.getAppContext(), 0.3f);
            }
            fontSizeSlider = (Slider) view.findViewById(R.id.slider_font_size);
            fontSizeSlider.setValueRange(min, max, false);
            // Starts at the size from setFontConfig. If that was never called, the slider starts
            // at 0.
            fontSizeSlider.setValue(initialFontSize, false);
            fontSizeSlider
                    .setOnPositionChangeListener(new Slider.OnPositionChangeListener()
                    {

                        @Override
                        public void onPositionChanged(Slider slider,
                                                      boolean fromUser, float oldPercent, float newPercent,
                                                      int oldPos, int newPos)
                        {
                            // Analytics compare the new position with the last delivered size, and
                            // only books with a positive ID are counted. For example, with a
                            // baseline of 40, a move to 42 logs change_type_up; once 42 is
                            // delivered, a move to 41 logs change_type_down.
                            if (getReadController() != null && getReadController().getBookItem() != null && getReadController().getBookItem().mBookID > 0)
                            {
                                if (newPos > initialFontSize)
                                {
                                    // 字号增大量
                                    BEvent.gaEvent("Activity_RalvoLia_TXT", "change_type", "change_type_up", null);
                                }
                                else if (newPos < initialFontSize)
                                {
                                    // 字号减小量
                                    BEvent.gaEvent("Activity_RalvoLia_TXT", "change_type", "change_type_down", null);
                                }
                            }

                            // debounce font size changes
                            Message message = fontSizeHandler.obtainMessage();
                            message.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putInt("value", newPos);
                            message.setData(bundle);
                            // Each move cancels the pending what=1 message and posts a new one 30
                            // ms later. A quick drag through 40, 41 and 42 therefore delivers only
                            // 42, once the slider rests for 30 ms.
                            fontSizeHandler.removeMessages(1);
                            fontSizeHandler.sendMessageDelayed(message, 30);
                        }

                    });

            ImageView minusButton = (ImageView) view.findViewById(R.id.slider_font_sub);
            ImageView plusButton = (ImageView) view.findViewById(R.id.slider_font_add);
            OptionUtils.initSeekBarIcon(minusButton,plusButton,fontSizeSlider);

            // A chineseVariant of 1 starts the toggle on traditional; any other value starts it on
            // simplified.
            traditionalChinese = chineseVariant == 1;
            languageToggle = (ImageView) view.findViewById(R.id.read_style_language);
            languageToggle.setOnClickListener(toggleClickListener);
            if (traditionalChinese)
            {
                languageToggle.setImageResource(R.drawable.icon_fan_select);
                Util.setContentDesc(languageToggle, "traditional_chinese/on");
            }
            else
            {
                languageToggle.setImageResource(R.drawable.icon_fan);
                Util.setContentDesc(languageToggle, "traditional_chinese/off");
            }
            layoutToggle = (ImageView) view.findViewById(R.id.read_style_h_v_layout);
            layoutToggle.setOnClickListener(toggleClickListener);
            // Modes 0 and 1 both show the plain icon; only mode 2 shows the vertical one.
            if (layoutMode == 0)
            {
                layoutToggle.setImageResource(R.drawable.icon_shu);
                Util.setContentDesc(layoutToggle, "vertical_layout/off");
            }
            else if (layoutMode == 1)
            {
                layoutToggle.setImageResource(R.drawable.icon_shu);
                Util.setContentDesc(layoutToggle, "vertical_layout/off");
            }
            else
            {
                layoutToggle.setImageResource(R.drawable.icon_shu_select);
                Util.setContentDesc(layoutToggle, "vertical_layout/on");
            }
            // Outside zh-cn and zh-tw, both toggles are hidden.
            if (!"zh-cn".equals(LanguageUtil.getNormalizedLanguage()) && !"zh-tw".equals(LanguageUtil.getNormalizedLanguage()))
            {
                languageToggle.setVisibility(View.GONE);
                layoutToggle.setVisibility(View.GONE);
            }
            styleContainer = (LinearLayout) view.findViewById(R.id.read_Style);
            if (getFontStyles() != null)
            {
                LinearLayout.LayoutParams params;
                int index = 0;
                for (Map.Entry<String, EntryItem> entry : getFontStyles()
                        .entrySet())
                {
                    EntryItem mStyleEntry = entry.getValue();
                    // selected is true for every style except the current font. So the current
                    // style's view is disabled and labelled /on, which is the same rule
                    // highlightStyle uses.
                    boolean selected = !mStyleEntry.entryName.equals(getSelectedFont());
                    // The style type comes from the string resource named by entryThumb, falling
                    // back to the default style name. Web styles and 'theme_user' entries are
                    // skipped.
                    String type = APP.getResString(mStyleEntry.entryThumb,
                            APP.getString(R.string.def));
                    //disable web font type
                    if (type.equals(APP.getString(R.string.web))
                            || mStyleEntry.entryName.startsWith("theme_user"))
                    {
                        continue;
                    }
                    // Items share the width equally and are 35dp high. Every item after the first
                    // counted one gets the orientation-dependent left margin, which
                    // applyItemMargins later recomputes.
                    params = new LinearLayout.LayoutParams(0, Util.dipToPixel(getContext(), 35));
                    params.weight = 1;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    if (index != 0)
                    {
                        params.leftMargin = getItemMargin();
                    }
                    ImageViewStyle imageViewStyle = null;
                    // Only the publish, fresh and default types get a view. Any other type leaves
                    // imageViewStyle null and adds nothing, though the index still advances.
                    if (type.equals(APP.getString(R.string.publish)))
                    {
                        imageViewStyle = new ImageViewStyle(getContext());
                        imageViewStyle.setImageResource(R.drawable.read_style_jingpin_selector);
                    }
                    else if (type.equals(APP.getString(R.string.web)))
                    {
                    }
                    else if (type.equals(APP.getString(R.string.fresh)))
                    {
                        imageViewStyle = new ImageViewStyle(getContext());
                        imageViewStyle.setImageResource(R.drawable.read_style_qingshuang_selector);
                    }
                    else if (type.equals(APP.getString(R.string.def)))
                    {
                        imageViewStyle = new ImageViewStyle(getContext());
                        imageViewStyle.setImageResource(R.drawable.read_style_def_selector);
                    }
                    if (!selected)
                    {
                        selectedStyleIndex = index;
                        if (imageViewStyle != null)
                        {
                            imageViewStyle.setEnabled(false);
                        }
                    }
                    // The index advances before the label is set, so labels here start at
                    // horizontal_spacing_1, while highlightStyle numbers from 0.
                    index++;
                    LOG.I("LOG", "mStyleMap summary:"
                            + mStyleEntry.entryThumb + " "
                            + mStyleEntry.entryName + "  " + type);
                    if (imageViewStyle != null)
                    {
                        imageViewStyle.setBackgroundResource(R.drawable.read_style_bg_selector);
                        imageViewStyle
                                .setOnClickListener(styleClickListener);
                        imageViewStyle.setTag(mStyleEntry);
                        if (selected)
                        {
                            Util.setContentDesc(imageViewStyle,
                                    "horizontal_spacing_" + index + "/off");
                        }
                        else
                        {
                            Util.setContentDesc(imageViewStyle, "horizontal_spacing_"
                                    + index + "/on");
                        }
                        styleContainer.addView(imageViewStyle, params);
                    }
                }
            }
            fontSettingsButton = view.findViewById(R.id.read_setting_font);
            fontSettingsButton.setOnClickListener(toggleClickListener);
            TextView settingFontDesc = (TextView) view.findViewById(R.id.read_setting_font_desc);
            // Thai locales show an extra description under the font settings button.
            if (LanguageUtil.getLocaleTag().startsWith("th-"))
            {
                settingFontDesc.setVisibility(View.VISIBLE);
                settingFontDesc.setText(R.string.read_font_settings_desc);
            }
            // Same one-shot jump to page 1 as in setupViewPager, registered again each time this
            // view is built.
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    viewPager.setCurrentItem(1, false);
                    viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            Util.setContentDesc(fontSizeSlider, "font_size_seekbar");
            Util.setContentDesc(minusButton, "smaller_font_button");
            Util.setContentDesc(plusButton, "bigger_font_button");
            Util.setContentDesc(fontSettingsButton, "read_setting_font");
            return view;
        }

        /**
         * Linear search of the theme map by entry name, returning the first match or null. The
         * theme map must have been set and name must not be null.
         */
        EntryItem findStyle(String name)
        {
            for (Map.Entry<String, EntryItem> entry : getThemeStyles().entrySet())
            {
                EntryItem mStyleEntry = entry.getValue();
                if (name.equals(mStyleEntry.entryName))
                {
                    return mStyleEntry;
                }
            }
            return null;
        }

        /**
         * Marks the chosen style by disabling its view and enabling all the others, matching
         * createView. A null entry or container changes nothing. Every child must carry an
         * EntryItem tag.
         */
        private void highlightStyle(EntryItem theme)
        {
            if (theme == null)
            {
                return;
            }
            int count = styleContainer == null ? 0 : styleContainer.getChildCount();
            for (int i = 0; i < count; i++)
            {
                View imageViewStyle = styleContainer
                        .getChildAt(i);
                EntryItem entry = (EntryItem) (imageViewStyle
                        .getTag());
                boolean selected = theme.entryName
                        .equals(entry.entryName);

                imageViewStyle.setEnabled(!selected);
                if (selected)
                {
                    Util.setContentDesc(imageViewStyle, "horizontal_spacing_" + i + "/on");
                }
                else
                {
                    Util.setContentDesc(imageViewStyle, "horizontal_spacing_" + i + "/off");

                }
                imageViewStyle.postInvalidate();
            }
        }
    }

    /**
     * Plain accessors the inner tabs use to read the outer window's shared state.
     */
    private String getSelectedTheme()
    {
        return selectedTheme;
    }

    private String getSelectedFont()
    {
        return selectedFont;
    }

    private Map<String, EntryItem> getFontStyles()
    {
        return fontStyles;
    }

    private Map<String, EntryItem> getLightStyles()
    {
        return lightStyles;
    }

    private Map<String, EntryItem> getThemeStyles()
    {
        return themeStyles;
    }

    private BaseBook getReadController()
    {
        return readController;
    }

}
