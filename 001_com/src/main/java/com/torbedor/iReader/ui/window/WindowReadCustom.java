/*
 * Lets the reader pick a custom font color and background color from two color grids. The grids
 * sit on two horizontal pages linked to a tab strip. Choosing a tab scrolls to its page, and
 * scrolling to a page moves the tab indicator. Each grid uses a ColorGridAdapter that builds one
 * swatch view per color up front and marks the selected one with a cover. A tap updates that mark
 * and sends the color to the OffsetListener, with 1 for font and 0 for background.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torbedor.iReader.View.box.HLineSwitchAnimation;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.ui.extension.pop.item.GalleryDrawableItem;
import com.torbedor.read.R;

import app.style.ReadLayoutHelper;

import listener.OnChangeViewListener;

import app.popup2.OffsetListener;

public class WindowReadCustom extends WindowBase {
    public GridView fontGrid;
    public ColorGridAdapter fontAdapter;
    public GridView bgGrid;
    public ColorGridAdapter bgAdapter;
    public OffsetListener colorListener;
    /**
     * Shared by both grids, so it holds the position of the most recent tap in either one.
     */
    public int selectedIndex = -1;
    public HLineSwitchAnimation tabSwitch;
    public ScrollerFullScreenHorizontal scroller;
    /**
     * These type codes only choose the accessibility description of each swatch; the values sent
     * to the listener are the separate 1 and 0 below.
     */
    public static final int FONT_TYPE = 1;
    public static final int BG_TYPE = 2;
    public int fontType = FONT_TYPE;
    public int bgType = BG_TYPE;

    public WindowReadCustom(Context context) {
        super(context);
    }

    public WindowReadCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int windowType) {
        super.build(windowType);
        enableAnimation();
        ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.pop_read_custom_bg, null);
        ReadLayoutHelper.applyPadding(layout, ReadLayoutHelper.getScreenDirection());

        // Reset on each build; the initial marks come from matching the theme colors, not from
        // this index.
        selectedIndex = -1;

        // 标签滚动开关
        tabSwitch = (HLineSwitchAnimation) layout.findViewById(R.id.custom_bg_layout_id);
        tabSwitch.setLineHeight(1);
        tabSwitch.setTabs(IMenu.initReadCustomTab(), APP.mITheme.loadColor(R.color.md_text_color));
        scroller = (ScrollerFullScreenHorizontal) layout.findViewById(R.id.setting_scroll_h);

        // 字体颜色的grid
        int[] fontColorArray = APP.getResources().getIntArray(R.array.custom_color_font_array);
        fontAdapter = new ColorGridAdapter(fontColorArray,
                ConfigMgr.getInstance().getReadConfig().mRead_Theme.fontColor, fontType);
        fontGrid = (GridView) layout.findViewById(R.id.gridview_label_font);
        fontGrid.setAdapter(fontAdapter);

        int[] bgColorArray = APP.getResources().getIntArray(R.array.custom_color_bg_array);
        bgAdapter = new ColorGridAdapter(bgColorArray, ConfigMgr.getInstance().getReadConfig().mRead_Theme.bgColor, bgType);
        bgGrid = (GridView) layout.findViewById(R.id.gridview_label_bg);
        bgGrid.setAdapter(bgAdapter);
        // grid间隔
        bgGrid.setHorizontalSpacing(Util.dipToPixel(APP.getAppContext(), 12));
        fontGrid.setHorizontalSpacing(Util.dipToPixel(APP.getAppContext(), 12));

        // The pages and the tabs drive each other: a page change moves the indicator, and a tab
        // selection scrolls the pager.
        scroller.setOnChangeViewListener(new OnChangeViewListener() {
            @Override
            public void onPageReselected(View v) {
            }

            @Override
            public void onPageChanged(int index, View v) {
                tabSwitch.moveIndicator(index);
            }
        });
        tabSwitch.setListenerSwitchTab(new HLineSwitchAnimation.TabSwitchListener() {

            @Override
            public void onTabSelected(int index) {
                scroller.scrollToPage(index);
            }
        });

        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                fontAdapter.updateSelection(selectedIndex);
                // The color is read from the adapter at the tapped position; getItem returns null
                // only when there are no colors, and then there is nothing to tap.
                int color = (Integer) fontAdapter.getItem(selectedIndex);
                if (colorListener != null) {
                    // Code 1 marks a font color, while the background grid below sends code 0.
                    colorListener.onOffset(1, color);
                }

            }
        });
        bgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                bgAdapter.updateSelection(selectedIndex);
                int color = (Integer) bgAdapter.getItem(selectedIndex);
                if (colorListener != null) {
                    // Code 0 marks a background color.
                    colorListener.onOffset(0, color);
                }
            }
        });

        addButtom(layout);
    }

    public void setListenerSlideText(View.OnClickListener l) {

    }

    public void setListener_ColorCustom(OffsetListener l) {
        colorListener = l;
    }

    /**
     * Builds every swatch view when it is created and hands the same views back from getView.
     * selectedColor decides only the first mark; after that, updateSelection moves it by position.
     */
    public class ColorGridAdapter extends BaseAdapter {
        public int[] colors = null;
        public int colorType;
        public int selectedColor;
        public LinearLayout[] itemViews;

        public ColorGridAdapter(int[] colors, int selectedColor, int colorType) {
            this.colors = colors;
            this.selectedColor = selectedColor;
            this.colorType = colorType;
            buildItemViews();
        }

        private void buildItemViews() {
            int count = getCount();
            itemViews = new LinearLayout[count];
            for (int i = 0; i < count; i++) {
                LinearLayout item = new LinearLayout(APP.getAppContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        Util.dipToPixel(APP.getAppContext(), 43), Util.dipToPixel(APP.getAppContext(), 43));

                params.gravity = Gravity.CENTER;
                item.setOrientation(LinearLayout.VERTICAL);
                GalleryDrawableItem drawable = new GalleryDrawableItem(APP.getAppContext(), colors[i],
                        R.drawable.pdf_thumb_border, true);

                drawable.setLayoutParams(params);
                // The match is by color value: if no entry equals selectedColor, no swatch starts
                // marked, and if the array holds the same value twice, both are marked.
                drawable.setCover(colors[i] == selectedColor ? true : false);
                drawable.setRectColor(Color.BLACK);
                item.addView(drawable);

                updateDescription(drawable);
                itemViews[i] = item;
            }
        }

        @Override
        public int getCount() {
            // A null color array counts as empty, so no views are built.
            return colors == null ? 0 : colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors == null ? null : Integer.valueOf(colors[position]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored. Each position always returns the same prebuilt view, which
            // keeps its cover state between scrolls.
            return itemViews[position];
        }

        /**
         * Only the item at index is covered. An index outside the range, such as -1, clears every
         * mark.
         */
        public void updateSelection(int index) {
            for (int i = 0; i < getCount(); i++) {
                GalleryDrawableItem item = (GalleryDrawableItem) itemViews[i].getChildAt(0);
                if (i == index) {
                    item.setCover(true);
                } else {
                    item.setCover(false);
                }
                updateDescription(item);
            }
        }

        private void updateDescription(View view) {
            // Any colorType other than FONT_TYPE or BG_TYPE leaves the view without a description.
            if (colorType == FONT_TYPE) {
                Util.setContentDesc(view, "font_color");
            } else if (colorType == BG_TYPE) {
                Util.setContentDesc(view, "bgcolor");
            }
        }
    }

}
