/*
 * A reading-settings pop-up window that builds font size, brightness, language,
 * horizontal/vertical layout, theme and style controls from a layout resource and reports user
 * changes to the listeners it is given. Callers fill its state first through setFontConfig,
 * setThemeMaps, setSelection and setBrightConfig, because build reads those fields while it
 * creates the views. After build, the click and seek listeners update fields such as fontSize,
 * brightValue, hvState and languageEnabled, restyle the matching views, and then forward the
 * change to fontInfo, brightListener or styleListener. highlightTheme and highlightStyle re-mark
 * the selected row by walking the container children that build created.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Line_Aliquots_Seek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ImageViewStyle;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.iReader.ui.extension.view.TextViewAutoSize;
import com.torbedor.read.R;

import app.style.EntryItem;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Config.Config_Read_Theme;

import app.util2.StringUtil;

import app.view.callback.IntPositionListener;

import app.book.BaseBook;

import jd.LanguageUtil;


import ui.callback.ItemPositionListener;

import java.util.Map;

/**
 * Built with the three-argument constructor, the window holds one book, the language and layout
 * modes, and the theme and style choices for a single showing of the panel.
 */
public class WindowReadFont extends WindowBase {

    public BaseBook book;
    public Line_Aliquots_Seek fontSizeSeek;

    public FrameLayout increaseFrame;
    public FrameLayout decreaseFrame;
    public TextViewAutoSize percentText;

    public Slider brightSlider;
    public ImageView brightLeftIcon;

    public LinearLayout themeContainer;
    public LinearLayout styleContainer;

    public ImageView themeMoreButton;
    public ImageView styleMoreButton;

    public ListenerFont fontInfo;

    /**
     * Font size in pixels, checked against the range of Config_Read.FontSizeTable.SIZE_PX. It is
     * set by setFontConfig and rewritten on every seek update.
     */
    public int fontSize;

    public int languageMode;
    public int rangeMin;
    public int rangeMax;
    /**
     * Current brightness slider position, or -1 until setBrightConfig runs. The slider listener
     * overwrites it with each position the user picks.
     */
    public int brightValue = -1;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public int brightMode = MODE_SINGLE;
    public boolean sysBright;

    // 横竖排状态: 0 不可切换, 1 横排, 2 竖排
    public int hvState = 1;
    public AlphaAnimation enterAnimation;
    public String selectedStyle;
    public String defaultStyle;
    /**
     * Index of the selected theme among the rows added to themeContainer. Entries whose name
     * starts with "theme_user" go to the more button and are not counted.
     */
    public int selectedThemeIndex;
    public int selectedStyleIndex;

    public Map<String, EntryItem> themeMap;
    public Map<String, EntryItem> styleMap;
    public Map<String, EntryItem> layoutMap;

    public TextView languageButton;
    public TextView hvButton;
    /**
     * Default font size converted from inches to pixels. refreshPercent divides by it, so it is
     * the 100% baseline.
     */
    public float fontSizePixels;
    public boolean languageEnabled = false;
    public String selectedTheme;

    public WindowReadFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WindowReadFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadFont(Context context, BaseBook book, int languageMode, int hvState) {
        super(context);
        this.book = book;
        this.languageMode = languageMode;
        this.hvState = hvState;
    }

    @Override
    public void onEnterAnimation() {
        super.onEnterAnimation();
        enterAnimation = new AlphaAnimation(0, 1);
        enterAnimation.setFillAfter(true);
        enterAnimation.setDuration(200);
    }

    @Override
    public void onCloseAnimation() {
        super.onCloseAnimation();
        AlphaAnimation popAnimation = new AlphaAnimation(1, 0);
        popAnimation.setFillAfter(true);
        popAnimation.setDuration(200);
    }

    /**
     * Inflates the panel and fills it from fields set beforehand. layoutMap must be non-null
     * because it is iterated without a check, while themeMap and styleMap may be null and then add
     * no rows. The theme and style containers must sit directly inside a HorizontalScrollView,
     * because the scroll calls at the end cast their parents to that type.
     */
    @Override
    public void build(int direction) {
        super.build(direction);
        enableAnimation();

        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.pop_font_setting, null);

        // 计算滑块宽度
        int width;
        int progressHeight;
        switch (DeviceInfor.deviceType) {
            case PHONE:
                width = Util.inToPixel(APP.getAppContext(), 0.08f);
                progressHeight = Util.inToPixel(APP.getAppContext(), 0.3f);
                break;
            case PAD:
                width = Util.inToPixel(APP.getAppContext(), 0.15f);
                progressHeight = Util.inToPixel(APP.getAppContext(), 0.4f);
                break;
            default:
                width = Util.inToPixel(APP.getAppContext(), 0.08f);
                progressHeight = Util.inToPixel(APP.getAppContext(), 0.3f);
                break;
        }
        width = width - 5;
        if (width <= 0) {
            width = 5;
        }
        // 设置进度条
        fontSizePixels = Util.inToPixel(APP.getAppContext(), ConfigMgr.getInstance().getReadConfig().mDefaultFontSize);
        // The seek range runs from the first to the last entry of the pixel size table and starts
        // at fontSize. For that reason setFontConfig should run before build.
        fontSizeSeek = (Line_Aliquots_Seek) view.findViewById(R.id.font_size_id);
        fontSizeSeek.setupSeek(IMenu.initAliquotFont(), Config_Read.FontSizeTable.SIZE_PX[0],
                Config_Read.FontSizeTable.SIZE_PX[Config_Read.FontSizeTable.SIZE_PX.length - 1], fontSize);
        refreshPercent(fontSize);
        fontSizeSeek.setListenerAliquot_Seek(fontSizeListener);

        // Only mode 1 counts as enabled. The button then gets the selected background and colour,
        // and any other mode gets the grey unselected look.
        languageEnabled = languageMode == 1 ? true : false;
        languageButton = (TextView) view.findViewById(R.id.read_style_language);
        languageButton.setOnClickListener(languageClick);
        if (languageEnabled) {
            languageButton.setBackgroundResource(R.drawable.read_style_language_bg2);
            languageButton.setTextColor(getResources().getColor(R.color.color_font_Subject_Selector));
        } else {
            languageButton.setBackgroundResource(R.drawable.read_style_language_bg1);
            languageButton.setTextColor(Color.parseColor("#999999"));
        }

        hvButton = (TextView) view.findViewById(R.id.read_style_h_v_layout);
        hvButton.setOnClickListener(languageClick);
        // hvState 0 shows a disabled look and carries no content description. State 1 shows the
        // grey look marked "close", and any other value shows the selected look marked "open".
        if (hvState == 0) {
            hvButton.setBackgroundResource(R.drawable.read_style_language_bg3);
            hvButton.setTextColor(Color.parseColor("#2a2a2a"));
        } else {
            if (hvState == 1) {
                hvButton.setBackgroundResource(R.drawable.read_style_language_bg1);
                hvButton.setTextColor(Color.parseColor("#999999"));
                Util.setContentDesc(hvButton, "close");
            } else {
                hvButton.setBackgroundResource(R.drawable.read_style_language_bg2);
                hvButton.setTextColor(getResources().getColor(R.color.color_font_Subject_Selector));
                Util.setContentDesc(hvButton, "open");
            }
        }
        // The language and layout toggles stay visible only when the normalized UI language is
        // "zh-cn" or "zh-tw". For every other language both buttons are hidden.
        if (!"zh-cn".equals(LanguageUtil.getNormalizedLanguage())
                && !"zh-tw".equals(LanguageUtil.getNormalizedLanguage())) {
            languageButton.setVisibility(View.GONE);
            hvButton.setVisibility(View.GONE);
        }

        themeContainer = (LinearLayout) view.findViewById(R.id.read_Theme);
        styleContainer = (LinearLayout) view.findViewById(R.id.read_Style);
        themeMoreButton = (ImageView) view.findViewById(R.id.read_Theme_more);
        styleMoreButton = (ImageView) view.findViewById(R.id.read_style_more);

        brightSlider = (Slider) view.findViewById(R.id.read_bright_adjust_group_id);
        brightLeftIcon = (ImageView) view.findViewById(R.id.bright_left_icon);
        // With automatic brightness on in the read config, the slider starts disabled and the icon
        // shows the auto-brightness image. The config flag is what decides this here, not the
        // sysBright field.
        if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
            brightLeftIcon.setImageResource(R.drawable.icon_adjust_bright_small);
            brightSlider.setEnabled(false);
        } else {
            brightLeftIcon.setImageResource(R.drawable.menu_light_icon1);
            brightSlider.setEnabled(true);
        }

        // The range and value come from setBrightConfig. The listener is attached only after the
        // initial setValue.
        brightSlider.setValueRange(rangeMax, rangeMin);
        brightSlider.setValue(brightValue, false);
        brightSlider.setOnPositionChangeListener(brightChangeListener);
        brightLeftIcon.setOnClickListener(sysBrightClick);

        LinearLayout line;
        // 添加主题
        themeContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams themeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        themeParams.gravity = Gravity.CENTER_VERTICAL;
        Context context = getContext();
        themeParams.leftMargin = themeParams.rightMargin = Util.dipToPixel(context, 10);
        // Each entry either configures the more button or becomes a 50dp thumbnail row. The
        // counter i goes up only for added rows, so selectedThemeIndex matches the child index
        // that scrollToTheme later reads.
        if (themeMap != null) {
            int i = 0;
            for (Map.Entry<String, EntryItem> entry : themeMap.entrySet()) {
                boolean selected;
                EntryItem summary = entry.getValue();
                LOG.I("LOG", "summary:" + summary.entryThumb + " " + summary.entryName);
                selected = summary.entryName.equals(selectedTheme);

                if (!TextUtils.isEmpty(summary.entryName)) {
                    // A custom user theme gets no row. Its EntryItem is stored as the more
                    // button's tag so that themeItemClick can read it back, and the button's
                    // selected state and background follow whether it is the current theme.
                    if (summary.entryName.startsWith("theme_user")) {
                        themeMoreButton.setTag(summary);
                        themeMoreButton.setSelected(selected);
                        themeMoreButton.setBackgroundResource(
                                selected ? R.drawable.menu_read_style_bg2 : R.drawable.menu_read_style_bg1);
                        themeMoreButton.setOnClickListener(themeItemClick);
                        continue;
                    }
                    // 默认主题
                    ImageViewStyle style = new ImageViewStyle(context);
                    Config_Read_Theme t2 = Config_Read_Theme.load(summary.entryName);
                    Drawable drawable = null;
                    Bitmap bit = null;
                    // The thumbnail is chosen in this order: the cached bitmap at entryPath, then
                    // the theme's background colour if it uses no background image, then the
                    // cached bitmap at bgImgPath, and finally the background colour when that
                    // bitmap is missing. For example, an empty entryPath with usBgImg true and no
                    // cached image gives a ColorDrawable of bgColor.
                    if (!StringUtil.isEmpty(summary.entryPath)) {
                        bit = VolleyLoader.getInstance().get(APP.getAppContext(), summary.entryPath);
                    }
                    if (bit == null) {
                        if (!t2.usBgImg) {
                            drawable = new ColorDrawable(t2.bgColor);
                        } else {
                            bit = VolleyLoader.getInstance().get(APP.getAppContext(), t2.bgImgPath);
                            if (bit == null) {
                                drawable = new ColorDrawable(t2.bgColor);
                            }
                        }
                    }
                    if (bit != null) {
                        drawable = new BitmapDrawable(bit);
                    }
                    style.setDrawable(drawable);
                    style.isSelected(selected);
                    if (selected) {
                        selectedThemeIndex = i;
                    }
                    i++;
                    // The theme config is loaded a second time to supply the name and font colour
                    // that are drawn on the thumbnail, together with the accent colour.
                    Config_Read_Theme telling = Config_Read_Theme.load(summary.entryName);
                    style.init(APP.mITheme.loadColor(R.color.color_font_Subject_Selector),
                            telling.mThemeName,
                            telling.fontColor);
                    LinearLayout.LayoutParams styleParams = new LinearLayout.LayoutParams(
                            Util.dipToPixel(getContext(), 50),
                            Util.dipToPixel(getContext(), 50));
                    styleParams.gravity = Gravity.CENTER;
                    line = new LinearLayout(context);
                    line.addView(style, styleParams);
                    line.setTag(summary);
                    line.setOnClickListener(themeItemClick);
                    themeContainer.addView(line, themeParams);
                }
            }
        }

        // For style entries, "selected" holds the opposite of its name. It is true when the entry
        // is not the current style, and it is passed to setEnabled. So every entry except the
        // chosen one is enabled, which is the same rule highlightStyle applies.
        if (styleMap != null) {
            boolean selected;
            int i = 0;
            for (Map.Entry<String, EntryItem> entry : styleMap.entrySet()) {
                EntryItem summary = entry.getValue();
                selected = !summary.entryName.equals(selectedStyle);
                LinearLayout.LayoutParams styleParams = new LinearLayout.LayoutParams(
                        Util.dipToPixel(getContext(), 45),
                        Util.dipToPixel(getContext(), 45));
                styleParams.gravity = Gravity.CENTER;
                // The thumbnail resource name is mapped to a localized label, with the "def"
                // string as the fallback. That label picks one of four selector icons.
                String style = APP.getStringByName(summary.entryThumb, APP.getString(R.string.def));
                ImageViewStyle imageViewStyle = null;
                if (summary.entryName.startsWith("theme_user")) {
                    styleMoreButton.setTag(summary);
                    styleMoreButton.setSelected(!selected);
                    styleMoreButton.setBackgroundResource(
                            !selected ? R.drawable.menu_read_style_bg2 : R.drawable.menu_read_style_bg1);
                    styleMoreButton.setOnClickListener(styleItemClick);
                    continue;
                }
                if (style.equals(APP.getString(R.string.publish))) {
                    // 精品
                    imageViewStyle = new ImageViewStyle(getContext());
                    imageViewStyle.setImageResource(R.drawable.read_style_jingpin_selector);
                } else if (style.equals(APP.getString(R.string.web))) {
                    // 网文
                    imageViewStyle = new ImageViewStyle(getContext());
                    imageViewStyle.setImageResource(R.drawable.read_style_wangwen_selector);
                } else if (style.equals(APP.getString(R.string.fresh))) {
                    // 清爽
                    imageViewStyle = new ImageViewStyle(getContext());
                    imageViewStyle.setImageResource(R.drawable.read_style_qingshuang_selector);
                } else if (style.equals(APP.getString(R.string.def))) {
                    // 默认
                    imageViewStyle = new ImageViewStyle(getContext());
                    imageViewStyle.setImageResource(R.drawable.read_style_def_selector);
                }

                // A row is added for each entry that is not a custom user style, even when the
                // label matched no icon. In that case the row has no child and the style is still
                // counted in i.
                line = new LinearLayout(context);
                if (imageViewStyle != null) {
                    line.addView(imageViewStyle, styleParams);
                    imageViewStyle.setEnabled(selected);
                }
                // Here !selected means the entry equals selectedStyle, so selectedStyleIndex ends
                // up as that row's child index.
                if (!selected) {
                    selectedStyleIndex = i;
                }
                i++;
                line.setOnClickListener(styleItemClick);
                line.setTag(summary);
                LOG.I("LOG", "mStyleMap summary:" + summary.entryThumb + " " + summary.entryName + "  " + style);
                styleContainer.addView(line, themeParams);
            }
        }

        // The layout entries are only logged here. findLayout is what reads them later.
        for (Map.Entry<String, EntryItem> entry : layoutMap.entrySet()) {
            EntryItem summary = entry.getValue();
            LOG.I("LOG",
                    "mLayoutMap:" + summary.entryThumb + " " + summary.entryName + " " + entry.getKey());
        }

        addButtom(view);

        // The scroll helpers run last, after both containers hold their rows and the selected
        // indexes are known.
        scrollToTheme();
        scrollToStyle();
    }

    public void setListenerBright(ListenerBright listener) {
        this.brightListener = listener;
    }

    public void setListenerStyleItem(ItemPositionListener<EntryItem> listener) {
        this.styleListener = listener;
    }

    /**
     * Drives the font size and percentage label from the segmented seek bar. onStart only
     * refreshes the label, and onUpdate also stores the new size and notifies fontInfo.
     */
    public IntPositionListener fontSizeListener = new IntPositionListener() {

        @Override
        public void onStart(int status, int max, int progress) {
            refreshPercent(progress);
        }

        @Override
        public void onUpdate(int status, int max, int progress) {
            // The analytics event compares the new progress with the stored size before
            // setFontSize replaces it, so the old value must still be there. For example, stored
            // 40 and progress 44 sends "change_type_up", progress 36 sends "change_type_down", and
            // 40 sends nothing. Only books with a positive id are reported.
            if (getBook() != null && getBook().getBookItem() != null && getBook().getBookItem().mBookID > 0) {
                if (progress > getFontSize()) {
                    // 调用BEvent
                    BEvent.gaEvent("Activity_RalvoLia_TXT", "change_type", "change_type_up", null);
                } else if (progress < getFontSize()) {
                    // 调用BEvent
                    BEvent.gaEvent("Activity_RalvoLia_TXT", "change_type", "change_type_down", null);
                }
            }
            setFontSize(progress);
            refreshPercent(fontSize);
            if (getFontInfo() != null) {
                getFontInfo().onChangeFontSize(getFontSize());
            }
        }
    };

    /**
     * Only user drags are handled, so programmatic changes reported with fromUser false neither
     * change brightValue nor reach the listener.
     */
    public Slider.OnPositionChangeListener brightChangeListener = new Slider.OnPositionChangeListener() {
        @Override
        public void onPositionChanged(Slider group, boolean fromUser, float lastPercent, float currentPercent,
                                      int lastPosition,
                                      int currentPosition) {
            if (!fromUser) {
                return;
            }
            brightValue = currentPosition;
            if (getBrightListener() != null) {
                getBrightListener().onChangeBright(brightValue);
            }
        }
    };
    /**
     * Toggles following the system brightness and reports it through brightListener, which must be
     * set before the icon is clicked because it is called without a null check.
     */
    public View.OnClickListener sysBrightClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            sysBright = !sysBright;
            getBrightListener().onSwitchSys(sysBright);
            updateBrightState(sysBright);
        }
    };
    /**
     * Shared by the language and layout buttons and told apart by view id. In both branches the
     * state field is flipped before the fontInfo callback runs. The button's look changes only
     * when that callback returns true, so on false the field and the look differ.
     */
    public View.OnClickListener languageClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.read_style_language) {
                if (getFontInfo() != null) {
                    if (isLanguageEnabled()) {
                        setLanguageEnabled(false);
                        if (getFontInfo().changeLanguage(false)) {
                            getLanguageButton().setTextColor(Color.parseColor("#999999"));
                            getLanguageButton().setBackgroundResource(R.drawable.read_style_language_bg1);
                        }

                    } else {
                        setLanguageEnabled(true);
                        if (getFontInfo().changeLanguage(true)) {
                            getLanguageButton().setTextColor(
                                    getResources().getColor(R.color.color_font_Subject_Selector));
                            getLanguageButton().setBackgroundResource(R.drawable.read_style_language_bg2);
                        }
                    }
                }
            } else if (v.getId() == R.id.read_style_h_v_layout && getFontInfo() != null) {
                // State 0 means switching is unavailable, so the click does nothing. State 1 goes
                // to 2 and asks for vertical layout, and any other state goes to 1 and asks for
                // horizontal layout.
                if (getHvState() == 0) {
                    return;
                }
                if (getHvState() == 1) {
                    setHvState(2);
                    if (getFontInfo().changeHVLayout(true)) {
                        getHvButton().setTextColor(getResources().getColor(R.color.color_font_Subject_Selector));
                        getHvButton().setBackgroundResource(R.drawable.read_style_language_bg2);
                        Util.setContentDesc(getHvButton(), "open");
                        if (getBook() != null && getBook().getBookItem() != null
                                && getBook().getBookItem().mBookID > 0) {
                            // 调用BEvent
                            BEvent.gaEvent("Activity_RalvoLia_TXT", "change_y", "change_y_on", null);
                        }
                    }
                } else {
                    setHvState(1);
                    if (getFontInfo().changeHVLayout(false)) {
                        getHvButton().setTextColor(Color.parseColor("#999999"));
                        getHvButton().setBackgroundResource(R.drawable.read_style_language_bg1);
                        Util.setContentDesc(getHvButton(), "close");
                        if (getBook() != null && getBook().getBookItem() != null && getBook().getBookItem().mBookID > 0) {
                            // 调用BEvent
                            BEvent.gaEvent("Activity_RalvoLia_TXT", "change_y", "change_y_off", null);
                        }
                    }
                }
            }
        }
    };
    public View.OnClickListener themeItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is the EntryItem attached to the row or to the more button in build. Code
            // 1 marks a theme click and code 2 marks a style click.
            EntryItem summary = (EntryItem) view.getTag();
            highlightTheme(summary);
            if (getStyleListener() != null) {
                getStyleListener().onItemClick(summary, 1);
            }
        }
    };
    /**
     * Handles both style rows and the style more button. Each carries its EntryItem as a tag set
     * in build.
     */
    public View.OnClickListener styleItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            EntryItem summary = (EntryItem) view.getTag();
            highlightStyle(summary);
            if (getStyleListener() != null) {
                getStyleListener().onItemClick(summary, 2);
            }
        }
    };
    public ListenerBright brightListener;
    public ItemPositionListener<EntryItem> styleListener;

    /**
     * Must be called before build, since build reads fontSize for the seek start and the label,
     * and fontInfo receives later changes.
     */
    public void setFontConfig(int fontSize, ListenerFont info) {
        this.fontSize = fontSize;
        this.fontInfo = info;
    }

    /**
     * The first argument is stored as themeMap and the second as styleMap, whatever the parameter
     * names say. Callers must therefore pass the theme entries first, then the style entries, then
     * the layout entries.
     */
    public void setThemeMaps(Map<String, EntryItem> style, Map<String, EntryItem> theme,
                             Map<String, EntryItem> layout) {
        this.styleMap = theme;
        this.themeMap = style;
        this.layoutMap = layout;
    }

    /**
     * Linear scan that returns the first layout entry whose entryName equals layoutName, or null
     * when none matches. layoutName must be non-null because equals is called on it.
     */
    public EntryItem findLayout(String layoutName) {
        for (Map.Entry<String, EntryItem> stringSummaryEntry : layoutMap.entrySet()) {
            EntryItem summary = stringSummaryEntry.getValue();
            if (layoutName.equals(summary.entryName)) {
                return summary;
            }
        }
        return null;
    }

    /** Marks the theme saved under the summary's file (e.g. after the custom theme was edited). */
    public void changeThemeSelected(com.torbedor.iReader.read.Config.Config_Read_Summary summary) {
        // Looks the theme up by the summary's file as the map key. A null summary, a missing map
        // or an unknown key leaves the highlight unchanged.
        if (summary == null || themeMap == null) {
            return;
        }
        EntryItem item = themeMap.get(summary.file);
        if (item != null) {
            highlightTheme(item);
        }
    }

    /**
     * The layout argument is stored in defaultStyle. build compares selectedTheme against theme
     * names and selectedStyle against style names.
     */
    public void setSelection(String theme, String layout, String style) {
        selectedStyle = style;
        defaultStyle = layout;
        selectedTheme = theme;
    }

    /**
     * Every child of themeContainer is assumed to be a LinearLayout holding an ImageViewStyle at
     * index 0 with a EntryItem tag, which is how build creates them. A null summary leaves
     * everything unchanged.
     */
    private void highlightTheme(EntryItem summary) {
        if (summary == null) {
            return;
        }
        // A container that has not been built yet gives a size of zero, so no rows are touched.
        // The more button below is still updated and must already exist.
        int size = themeContainer == null ? 0 : themeContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            LinearLayout line = (LinearLayout) themeContainer.getChildAt(i);
            EntryItem s = (EntryItem) (line.getTag());
            ImageViewStyle style = (ImageViewStyle) (line.getChildAt(0));
            boolean selected = summary.entryName.equals(s.entryName);
            style.isSelected(selected);
            if (selected) {
                selectedThemeIndex = i;
            }
            style.postInvalidate();
        }
        // The more button is marked selected exactly when the chosen entry is a custom user theme,
        // because such an entry has no row in the container.
        themeMoreButton.setSelected(summary.entryName.startsWith("theme_user"));
        themeMoreButton.setBackgroundResource(
                summary.entryName.startsWith("theme_user") ? R.drawable.menu_read_style_bg2 :
                        R.drawable.menu_read_style_bg1);
    }

    private void highlightStyle(EntryItem summary) {
        if (summary == null) {
            return;
        }
        int size = styleContainer == null ? 0 : styleContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            LinearLayout line = (LinearLayout) styleContainer.getChildAt(i);
            EntryItem s = (EntryItem) (line.getTag());
            View v = line.getChildAt(0);
            // Uses the same inverted rule as build. The matching style is disabled and every other
            // one is enabled, and the view is redrawn so its selector state shows.
            boolean selected = !summary.entryName.equals(s.entryName);
            v.setEnabled(selected);
            v.postInvalidate();
        }
        styleMoreButton.setSelected(summary.entryName.startsWith("theme_user"));
        styleMoreButton.setBackgroundResource(
                summary.entryName.startsWith("theme_user") ? R.drawable.menu_read_style_bg2 :
                        R.drawable.menu_read_style_bg1);

    }

    /**
     * Stores the slider range, start position, mode and system-brightness flag. build applies
     * them, so this must come first.
     */
    public void setBrightConfig(int min, int max, int now, int mode, boolean isSysValue) {
        this.rangeMin = min;
        this.brightValue = now;
        this.brightMode = mode;
        this.rangeMax = max;
        this.sysBright = isSysValue;
    }

    /**
     * Switching to system brightness disables the slider. The tip toast is shown only once,
     * because the stored "is_sys_bright_tip" flag is set to true after the first time.
     */
    public void updateBrightState(boolean isSysBright) {
        if (isSysBright) {
            brightLeftIcon.setImageResource(R.drawable.icon_adjust_bright_small);
            brightSlider.setEnabled(false);
            // 跟随系统
            boolean hasShow = SPHelperTemp.getInstance().getBoolean("is_sys_bright_tip", false);
            if (!hasShow) {
                APP.showToast(R.string.change_sys_bright_tip);
                SPHelperTemp.getInstance().setBoolean("is_sys_bright_tip", true);
            }
        } else {
            brightLeftIcon.setImageResource(R.drawable.menu_light_icon1);
            brightSlider.setEnabled(true);
        }
    }

    /**
     * Shows fontSize as a percentage of the default size. For example, size 40 with fontSizePixels
     * 48 gives 4000 / 48 = 83.3, truncated to "83%".
     */
    private void refreshPercent(int size) {
        try {
            if (fontSizeSeek == null) {
                return;
            }
            // The label and the two button frames are found lazily inside the seek bar's body.
            // This works only when the body has exactly three children: increase at index 0, a
            // group holding the text at index 1, and decrease at index 2. If they cannot be found,
            // the following dereference throws and the catch below only prints it.
            if (decreaseFrame == null || increaseFrame == null || percentText == null) {
                LinearLayout body = fontSizeSeek.getBody();
                if (body != null && body.getChildCount() == 3) {
                    increaseFrame = (FrameLayout) body.getChildAt(0);
                    decreaseFrame = (FrameLayout) body.getChildAt(2);
                    percentText = (TextViewAutoSize) ((ViewGroup) body.getChildAt(1)).getChildAt(0);
                }
            }
            // The label is not refreshed while both button frames report pressed at once.
            if (increaseFrame.isPressed() && decreaseFrame.isPressed()) {
                return;
            }

            String text = (int) (size * 100 / fontSizePixels) + "%";
            percentText.setAutoText(text, 22);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the enclosing HorizontalScrollView to bring the selected theme row into view, using
     * selectedThemeIndex as set by build or highlightTheme.
     */
    public void scrollToTheme() {
        LinearLayout view = (LinearLayout) themeContainer.getChildAt(selectedThemeIndex);
        HorizontalScrollView parent = (HorizontalScrollView) themeContainer.getParent();
        parent.requestChildFocus(themeContainer, view);
    }

    /**
     * Does the same for the style row at selectedStyleIndex, which only build sets. highlightStyle
     * leaves it unchanged.
     */
    public void scrollToStyle() {
        LinearLayout view = (LinearLayout) styleContainer.getChildAt(selectedStyleIndex);
        HorizontalScrollView parent = (HorizontalScrollView) styleContainer.getParent();
        parent.requestChildFocus(styleContainer, view);
    }

    private boolean isLanguageEnabled() {
        return languageEnabled;
    }

    private void setLanguageEnabled(boolean enable) {
        languageEnabled = enable;
    }

    private int getHvState() {
        return hvState;
    }

    private void setHvState(int hvState) {
        this.hvState = hvState;
    }

    private int getFontSize() {
        return fontSize;
    }

    private void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    private ItemPositionListener<EntryItem> getStyleListener() {
        return styleListener;
    }

    private BaseBook getBook() {
        return book;
    }

    private ListenerBright getBrightListener() {
        return brightListener;
    }

    private TextView getLanguageButton() {
        return languageButton;
    }

    private TextView getHvButton() {
        return hvButton;
    }

    private ListenerFont getFontInfo() {
        return fontInfo;
    }
}
