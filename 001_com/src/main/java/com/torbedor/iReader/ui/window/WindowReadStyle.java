/*
 * Builds a reading-settings popup with a row of theme thumbnails and a row of style buttons, both
 * drawn from the maps given to setMaps and marked by the names given to setCurrent. Both setters
 * must run before build, and layoutMap must be non-null because build and findLayoutByName iterate
 * it unguarded. Each row cell is a LinearLayout tagged with its EntryItem. The two shared click
 * listeners re-mark the selection across a row and pass the entry to styleListener, with 1 for a
 * theme and 2 for a style. Entries whose name starts with "theme_user" get no cell and are bound
 * to the matching "more" text view instead.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ImageViewStyle;
import com.torbedor.read.R;

import ui.callback.ItemPositionListener;
import app.style.EntryItem;
import com.torbedor.iReader.read.Config.Config_Read_Theme;

import java.util.Map;

public class WindowReadStyle extends WindowBase {
    public Map<String, EntryItem> styleMap;
    public Map<String, EntryItem> themeMap;
    public Map<String, EntryItem> layoutMap;
    public LinearLayout themeContainer;
    public LinearLayout styleContainer;
    public TextView themeMoreView;
    public TextView styleMoreView;
    public ItemPositionListener styleListener;
    /**
     * Position, among themeContainer's children, of the cell whose name equals currentTheme; it
     * stays 0 when no cell matches, and scrollToSelectedTheme reads it.
     */
    public int selectedThemeIndex;
    public int selectedStyleIndex;
    /**
     * Compared with style entry names to find the current style; setCurrent fills it from its
     * layout argument, not its style argument.
     */
    public String currentStyle;
    public String currentTheme;
    public String defaultStyle;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    public WindowReadStyle(Context context) {
        super(context);
    }

    public WindowReadStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int type) {
        super.build(type);
        enableAnimation();

        ViewGroup itemView = (ViewGroup) mInflater.inflate(R.layout.pop_read_style, null);
        themeContainer = (LinearLayout) itemView.findViewById(R.id.read_Theme);
        styleContainer = (LinearLayout) itemView.findViewById(R.id.read_Style);
        themeMoreView = (TextView) itemView.findViewById(R.id.read_Theme_more);
        styleMoreView = (TextView) itemView.findViewById(R.id.read_style_more);

        themeContainer.setOrientation(LinearLayout.HORIZONTAL);

        // One params object is shared by every cell in both rows: wrap-content size, vertically
        // centred, with 10dp left and right margins.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_VERTICAL;

        Context context = getContext();
        int margin = Util.dipToPixel(context, 10);
        param.leftMargin = margin;
        param.rightMargin = margin;

        EntryItem themeToUser = null;

        if (themeMap != null) {
            int index = 0;
            for (Map.Entry<String, EntryItem> item : themeMap.entrySet()) {
                EntryItem entry = item.getValue();
                LOG.I("LOG", "summary:" + entry.entryThumb + " " + entry.entryName);
                // Exact name match, so a null currentTheme marks no thumbnail and leaves
                // selectedThemeIndex at its default.
                boolean isCheck = entry.entryName.equals(currentTheme);

                String entryName = entry.entryName;
                if (TextUtils.isEmpty(entryName)) {
                    continue;
                }

                // User themes go to themeMoreView and are not counted in index; if several match,
                // the last one iterated becomes its tag.
                if (entryName.startsWith("theme_user")) {
                    themeToUser = entry;
                    themeMoreView.setTag(themeToUser);
                    themeMoreView.setSelected(isCheck);
                    themeMoreView.setOnClickListener(themeClickListener);
                } else {
                    ImageViewStyle itemStyle = new ImageViewStyle(context);

                    Config_Read_Theme style = Config_Read_Theme.load(entry.entryName);
                    Drawable drawable = null;

                    // Picks the thumbnail background in order: the loaded bitmap for entryPath;
                    // failing that, bgColor when the theme uses no background image, else the
                    // bitmap for bgImgPath, and bgColor if that is also missing. For example, no
                    // entryPath bitmap, usBgImg true and a bgImgPath bitmap present gives a
                    // BitmapDrawable of the bgImgPath image.
                    Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(),
                            entry.entryPath);
                    if (bitmap == null) {
                        if (!style.usBgImg) {
                            drawable = new ColorDrawable(style.bgColor);
                        } else {
                            bitmap = VolleyLoader.getInstance().get(APP.getAppContext(),
                                    style.bgImgPath);
                            if (bitmap == null) {
                                drawable = new ColorDrawable(style.bgColor);
                            }
                        }
                    }

                    // Whichever lookup found a bitmap overrides any colour set above.
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(bitmap);
                    }

                    itemStyle.setDrawable(drawable);
                    itemStyle.isSelected(isCheck);

                    if (isCheck) {
                        selectedThemeIndex = index;
                    }
                    // Advanced only for cells actually added, so index equals the cell's child
                    // position in themeContainer.
                    index++;

                    // The theme config is loaded again for the label and font colour, which init
                    // combines with the selector colour.
                    Config_Read_Theme TP = Config_Read_Theme.load(entry.entryName);

                    int color = APP.mITheme.loadColor(R.color.color_font_Subject_Selector);

                    itemStyle.init(color, TP.mThemeName, TP.fontColor);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            Util.dipToPixel(getContext(), 50), Util.dipToPixel(getContext(), 50));
                    lp.gravity = Gravity.CENTER;

                    // The wrapper carries the tag and click listener; updateThemeSelection later
                    // reads its first child back as an ImageViewStyle.
                    LinearLayout toc = new LinearLayout(context);
                    toc.addView(itemStyle, lp);
                    toc.setTag(entry);
                    toc.setOnClickListener(themeClickListener);

                    themeContainer.addView(toc, param);
                }
            }
        }

        EntryItem styleToUser = null;
        if (styleMap != null) {
            int index = 0;
            for (Map.Entry<String, EntryItem> item : styleMap.entrySet()) {
                EntryItem entry = item.getValue();

                // Inverted sense: isCheck is true for every style other than currentStyle.
                boolean isCheck = !entry.entryName.equals(currentStyle);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        Util.dipToPixel(getContext(), 45), Util.dipToPixel(getContext(), 45));
                lp.gravity = Gravity.CENTER;

                // The thumb's string, or the default label, decides which icon the style cell
                // shows.
                String txt = APP.getStringOrDefault(entry.entryThumb, APP.getString(R.string.def));

                String entryName = entry.entryName;

                // A user style is bound to styleMoreView, marked selected only when it is the
                // current style, and skipped before index advances.
                if (entryName.startsWith("theme_user")) {
                    styleToUser = entry;
                    styleMoreView.setTag(styleToUser);
                    styleMoreView.setSelected(!isCheck);
                    styleMoreView.setOnClickListener(styleClickListener);
                    continue;
                }

                ImageViewStyle itemStyle = null;

                // Only four labels map to icons; any other label leaves the wrapper empty but
                // still tagged and clickable, which is why updateStyleSelection skips wrappers
                // with no child.
                if (txt.equals(APP.getString(R.string.publish))) {

                    itemStyle = new ImageViewStyle(getContext());
                    itemStyle.setImageResource(R.drawable.read_style_jingpin_selector);

                } else if (txt.equals(APP.getString(R.string.web))) {

                    itemStyle = new ImageViewStyle(getContext());
                    itemStyle.setImageResource(R.drawable.read_style_wangwen_selector);

                } else if (txt.equals(APP.getString(R.string.fresh))) {

                    itemStyle = new ImageViewStyle(getContext());
                    itemStyle.setImageResource(R.drawable.read_style_qingshuang_selector);

                } else if (txt.equals(APP.getString(R.string.def))) {

                    itemStyle = new ImageViewStyle(getContext());
                    itemStyle.setImageResource(R.drawable.read_style_def_selector);
                }

                LinearLayout toc = new LinearLayout(context);

                if (itemStyle != null) {
                    toc.addView(itemStyle, lp);
                    // The current style's button is disabled and all others enabled;
                    // updateStyleSelection applies the same rule on click.
                    itemStyle.setEnabled(isCheck);
                }

                // Here !isCheck means this is the current style.
                if (!isCheck) {
                    selectedStyleIndex = index;
                }
                index++;
                toc.setOnClickListener(styleClickListener);
                toc.setTag(entry);

                LOG.I("LOG", "mStyleMap summary:" + entry.entryThumb + " " + entry.entryName
                        + "  " + txt);

                styleContainer.addView(toc, param);
            }
        }

        // layoutMap is only logged here; it is read for matching in findLayoutByName.
        for (Map.Entry<String, EntryItem> item : layoutMap.entrySet()) {

            LOG.I(
                    "LOG",
                    "mLayoutMap:" + item.getValue().entryThumb + " "
                            + item.getValue().entryName + " " + item.getKey());

        }
        addButtom(itemView);
        //读取之前模式，跳转之前的模式
        scrollToSelectedTheme();
        scrollToSelectedStyle();
    }

    public void setMaps(Map<String, EntryItem> themeMap, Map<String, EntryItem> styleMap,
                        Map<String, EntryItem> layoutMap) {
        this.styleMap = styleMap;
        this.themeMap = themeMap;
        this.layoutMap = layoutMap;
    }

    public void setCurrent(String theme, String style, String layout) {
        currentStyle = layout;
        defaultStyle = style;
        currentTheme = theme;
    }

    /**
     * Linear search by entryName that returns the first match, or null when none matches; name
     * must be non-null since equals is called on it.
     */
    public EntryItem findLayoutByName(String name) {
        for (Map.Entry<String, EntryItem> item : layoutMap.entrySet()) {
            EntryItem entry = item.getValue();
            if (name.equals(entry.entryName)) {
                return entry;
            }
        }
        return null;
    }

    public void setListenerStyleItem(ItemPositionListener styleListener) {
        this.styleListener = styleListener;
    }

    /**
     * Reads the EntryItem tag from either a thumbnail wrapper or themeMoreView, updates the
     * highlight, then reports it as type 1.
     */
    public View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EntryItem style = (EntryItem) view.getTag();
            updateThemeSelection(style);
            if (styleListener != null) {
                styleListener.onItemClick(style, 1);
            }
        }
    };

    /**
     * Same as the theme listener but for style cells and styleMoreView, reported as type 2.
     */
    public View.OnClickListener styleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EntryItem style = (EntryItem) view.getTag();
            updateStyleSelection(style);
            if (styleListener != null) {
                styleListener.onItemClick(style, 2);
            }
        }
    };

    /**
     * Ignores a null entry, then marks only the cell whose name matches and records its index so a
     * later scroll lands on it. Every child must be a wrapper whose first child is an
     * ImageViewStyle.
     */
    private void updateThemeSelection(EntryItem style) {
        if (style == null) {
            return;
        }

        int count = themeContainer == null ? 0 : themeContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout linear = (LinearLayout) (themeContainer.getChildAt(i));
            EntryItem data = (EntryItem) linear.getTag();
            ImageViewStyle itemStyle = (ImageViewStyle) linear.getChildAt(0);
            boolean isCheck = style.entryName.equals(data.entryName);
            itemStyle.isSelected(isCheck);
            if (isCheck) {
                selectedThemeIndex = i;
            }
            itemStyle.postInvalidate();
        }

        // themeMoreView is highlighted only when the chosen theme is a user theme; choosing one
        // leaves selectedThemeIndex at its previous value.
        themeMoreView.setSelected(style.entryName.startsWith("theme_user"));
    }

    private void updateStyleSelection(EntryItem style) {
        if (style == null) {
            return;
        }
        // Wrappers built with no icon have no first child and are skipped.
        int count = styleContainer == null ? 0 : styleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout linear = (LinearLayout) (styleContainer.getChildAt(i));
            EntryItem data = (EntryItem) linear.getTag();
            View button = linear.getChildAt(0);
            if (button == null) {
                continue;
            }
            // Disables only the clicked style's button, matching how build marks the current
            // style.
            button.setEnabled(!style.entryName.equals(data.entryName));
            button.postInvalidate();
        }

        styleMoreView.setSelected(style.entryName.startsWith("theme_user"));
    }

    /**
     * The container's parent must be a HorizontalScrollView, or the cast throws; requestChildFocus
     * asks it to bring the selected cell into view.
     */
    public void scrollToSelectedTheme() {
        LinearLayout child = (LinearLayout) themeContainer.getChildAt(selectedThemeIndex);
        ((HorizontalScrollView) themeContainer.getParent()).requestChildFocus(themeContainer,
                child);
    }

    /**
     * Same as scrollToSelectedTheme for the style row, using selectedStyleIndex.
     */
    public void scrollToSelectedStyle() {
        LinearLayout child = (LinearLayout) styleContainer.getChildAt(selectedStyleIndex);
        ((HorizontalScrollView) styleContainer.getParent()).requestChildFocus(styleContainer,
                child);
    }
}
