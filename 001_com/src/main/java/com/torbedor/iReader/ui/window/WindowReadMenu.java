/*
 * Builds and runs the reader's bottom menu. It holds a jump slider with previous and next chapter
 * buttons, a disabled progress bar shown while pages are still being divided, and a grid of menu
 * item buttons. setup reads the range and position from the core before build creates the views.
 * bindResetView attaches the outside reset, chapter-name and page-index views and then calls
 * updateMenu. Slider callbacks refresh the label and chapter name from the core, and item clicks
 * are forwarded to IWindowMenu. Positions are page indices in page mode, and otherwise a 0..10000
 * scale of the book percentage.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jd.NumberFormats;

import ui.callback.ProgressListener;


/**
 * 阅读菜单
 *
 */
public class WindowReadMenu extends WindowBase {
    public core readCore;
    public IWindowMenu menuListener;
    public ArrayList<MenuItem> menus;

    public Slider jumpSlider;
    /**
     * Stored by the overridden setOnClickListener and attached to the reset, previous and next
     * views when build and bindResetView run, so it must be set before those calls; a listener set
     * later does not reach those views.
     */
    public OnClickListener clickListener;
    public TextView pageIndexView, nextChapterView, preChapterView, chapterNameView;
    public View resetView;
    public ImageView resetButton;
    /**
     * Scale for percent mode: 10000 stands for 100.00%, so one step is 0.01%.
     */
    public final int maxPosition = 10000;
    /**
     * Slider range and position; currentPosition stays -1 until setup or updateMenu reads it from
     * the core.
     */
    public int rangeMin, rangeMax, aliquotValue = 1, currentPosition = -1;
    public SeekBar seekBar;
    /**
     * While pageDivided is false in page mode, updateMenu swaps the slider for the pagination
     * progress bar.
     */
    public boolean pageMode, pageDivided = true;
    public DecimalFormat percentFormat;
    /** 章节名 */
    public String chapterName;
    public ListenerSeekBtnClick seekBtnClickListener;
    public ProgressListener seekChangeListener;

    /**
     * The clicked view's tag is the MenuItem set in createMenuItemView.
     */
    public OnClickListener menuItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            MenuItem item = (MenuItem) v.getTag();
            // 设置与更多菜单点击后不关闭窗口
            if (item.mId != 1 && item.mId != 7) {
                WindowReadMenu.this.close();
            }
            if (menuListener != null) {
                menuListener.onClickItem(item, v);
            }
        }

    };

    public WindowReadMenu(Context context) {
        super(context);
    }

    public WindowReadMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before build and updateMenu, because build reads the range and position and
     * updateProgress uses percentFormat. For example, a 250-page book at index 3 gives rangeMax
     * 249 and position 3; in percent mode, 0.4567 gives position 4567.
     */
    public void setup(core readCore, boolean pageMode, int rangeMin, int aliquotValue) {
        percentFormat = NumberFormats.forPattern("0.00");
        this.readCore = readCore;
        this.pageMode = pageMode;
        if (pageMode) {
            this.rangeMax = readCore.getBookPageCount() - 1;
            this.currentPosition = this.readCore.getPageIndexCur();
        } else {
            this.rangeMax = maxPosition;
            this.currentPosition = (int) (readCore.getPositionPercent() * maxPosition);
        }
        pageDivided = this.readCore.isDividePageFinished();
        this.aliquotValue = aliquotValue;
        this.rangeMin = rangeMin;
    }

    /**
     * In page mode the label is 1-based: index 3 with max 249 shows "4/250". In percent mode f =
     * floor(current*10000/max), so 4567 of 10000 gives 4567, which shows as "45.67%".
     */
    private void updateProgress(int current, int max) {
        if (pageIndexView != null) {
            if (pageMode) {
                pageIndexView.setText((current + 1) + "/" + (max + 1));
            } else {
                double f = Math.floor(current * (float) maxPosition / max);
                pageIndexView.setText(percentFormat.format((f / 100.00)) + "%");
            }
        }
    }

    /**
     * rate is the pagination progress shown on the 0..99 bar. The slider, bar and page-index view
     * are used directly, so build and bindResetView must have run first. Range and position are
     * read again because the page count can change after pagination.
     */
    public void updateMenu(int rate) {
        if (pageMode) {
            this.rangeMax = readCore.getBookPageCount() - 1;
            this.currentPosition = readCore.getPageIndexCur();
        } else {
            this.rangeMax = maxPosition;
            this.currentPosition = (int) (readCore.getPositionPercent() * maxPosition);
        }
        pageDivided = readCore.isDividePageFinished();
        // Pagination is still running, so page positions are not final yet; the disabled bar shows
        // progress instead.
        if (!pageDivided && pageMode) {
            jumpSlider.setVisibility(View.GONE);
            seekBar.setVisibility(VISIBLE);
            pageIndexView.setVisibility(VISIBLE);
            pageIndexView.setText(APP.getString(R.string.being_paged));
            seekBar.setMax(99);
            seekBar.setProgress(rate);
        } else {
            jumpSlider.setVisibility(VISIBLE);
            seekBar.setVisibility(GONE);
            // A temporary chapter has no usable position, so the page label is hidden and a
            // placeholder name is shown.
            if (readCore.isTempChapterCur()) {
                pageIndexView.setVisibility(GONE);
                setChapName(APP.getString(R.string.chap_name_none));
            } else {
                updateProgress(currentPosition, rangeMax);
                jumpSlider.setValueRange(rangeMin, rangeMax);
                jumpSlider.setValue(currentPosition, true);
                chapterName = readCore.getChapterNameCur();
                if (chapterName == null) {
                    chapterName = APP.getString(R.string.chap_name_none);
                }
                setChapName(chapterName);
                jumpSlider.setVisibility(VISIBLE);
                chapterNameView.setVisibility(VISIBLE);
                // A book with zero pages gives rangeMax -1, and the page label is then made
                // invisible while keeping its space.
                if (rangeMax >= 0) {
                    pageIndexView.setVisibility(VISIBLE);
                } else {
                    pageIndexView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * The reset button is tagged "Reset" so the shared clickListener can tell it apart from "Pre"
     * and "Next". The final updateMenu(0) needs the slider and bar from build.
     */
    public void bindResetView(View v, ImageView btnReset, TextView chapterName, TextView tvPageIndex) {
        resetView = v;
        resetButton = btnReset;
        chapterNameView = chapterName;
        pageIndexView = tvPageIndex;
        resetButton.setTag("Reset");
        resetButton.setOnClickListener(clickListener);
        updateMenu(0);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public void setIWindowMenu(IWindowMenu listener) {
        menuListener = listener;
    }

    public void setListenerSeekBtnClick(ListenerSeekBtnClick l) {
        seekBtnClickListener = l;
    }

    public void setListenerChangeSeek(ProgressListener l) {
        seekChangeListener = l;
    }

    public int columns = 4;

    /**
     * Must be called before build; a value of 0 would make the row count divide by zero.
     */
    public void setCol(int column) {
        columns = column;
    }

    public void setMenus(ArrayList<MenuItem> list) {
        menus = list;
    }

    /**
     * Row count is the ceiling of items/columns: 10 items in 4 columns give 3 rows, with 2 items
     * in the last row. The slider block is added at index 0 and row i at index i+1.
     */
    @Override
    public void build(int offsetY) {
        super.build(offsetY);
        enableAnimation();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        int dp5 = Util.dipToPixel(getContext(), 5);
        int datas = menus.size();
        int row = menus.size() / columns;
        if (menus.size() % columns != 0) {
            row += 1;
        }
        ViewGroup vWidget = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_jump2, null);

        jumpSlider = (Slider) vWidget.findViewById(R.id.read_jump_group_id);
        Aliquot aliquot1 = new Aliquot(0, 0, 1);
        Aliquot aliquot2 = new Aliquot(0, 0, 0);
        aliquot1.mAliquotValue = -aliquotValue;
        aliquot2.mAliquotValue = aliquotValue;
        seekBar = (SeekBar) vWidget.findViewById(R.id.disable_skbProgress);
        jumpSlider.setValueRange(rangeMin, rangeMax, false);
        jumpSlider.setValue(currentPosition, false);
        jumpSlider.setOnPositionChangeDetailListener(positionChangeListener);
        // A transparent thumb and disabled input leave the bar as a display of progress only.
        seekBar.setThumb(new ColorDrawable(0));
        seekBar.setEnabled(false);
        nextChapterView = (TextView) vWidget.findViewById(R.id.read_next_Chap);
        preChapterView = (TextView) vWidget.findViewById(R.id.read_pre_Chap);
        nextChapterView.setOnClickListener(clickListener);
        preChapterView.setOnClickListener(clickListener);
        // The tags let the shared clickListener tell the chapter buttons apart.
        preChapterView.setTag("Pre");
        nextChapterView.setTag("Next");
        vWidget.setOnClickListener(v -> LOG.E("menu", "click"));
        addButtom(vWidget, 0);

        setContentDescriptions();
        for (int i = 0; i < row; ++i) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // Only the last row gets bottom padding, so the gap between rows stays one dp5.
            layout.setPadding(0, dp5, 0, i == row - 1 ? dp5 : 0);
            for (int j = columns * i; j < columns * (i + 1) && j < datas; j++) {
                View view = createMenuItemView(menus.get(j));
                // The view id is the item's index in menus.
                view.setId(j);
                view.setOnClickListener(menuItemClickListener);
                layout.addView(view, params);
                // Item ids 5, 1 and 7 get accessibility descriptions; other ids get none.
                switch (menus.get(j).mId) {
                    case 5://章节
                        Util.setContentDesc(view, "catalogue_button");
                        break;

                    case 1:
                        Util.setContentDesc(view, "settings_button");
                        break;
                    case 7:
                        Util.setContentDesc(view, "more_settings_button");
                        break;
                }
            }
            layout.setId(R.id.tag_setting_night);
            addButtom(layout, i + 1);
            layout.setOnClickListener(v -> LOG.E("menu", "layout click"));
        }
    }

    /**
     * onAdjust fires while the user drags and only previews the label and chapter name. onSeek
     * commits the value to currentPosition and notifies seekChangeListener, which presumably moves
     * the book, and then reads the chapter name from the core's current chapter.
     */
    public Slider.onPositionChangeDetailListener positionChangeListener = new Slider.onPositionChangeDetailListener() {

        @Override
        public void onSeek(Slider w, boolean fromUser, int min, int max, int aliquotValue, int value) {
            // 仅响应用户操作
            if (!fromUser) {
                return;
            }
            currentPosition = value;
            if (seekChangeListener != null) {
                seekChangeListener.onProgressChanged(w, currentPosition);
            }
            // 1.刷新章节信息
            String chapter = readCore.getChapterNameCur();
            if (chapter != null) {
                setChapName(chapter);
                chapterName = chapter;
            } else {
                setChapName("");
            }
        }

        @Override
        public void onAdjust(Slider w, boolean fromUser, int min, int max, int aliquotValue, int value) {
            // 仅响应用户操作
            if (!fromUser) {
                return;
            }
            // Skips negative values and empty ranges, which also keeps the percent division in
            // updateProgress away from max 0.
            if (value >= 0 && max > 0) {
                // 1.刷新页码
                if (pageDivided) {
                    updateProgress(value, max);
                    // The first drag away from position 0 fades the reset view in over 400 ms.
                    // fillAfter keeps it opaque after the animation ends.
                    if (value != 0 && null != resetView) {
                        if (resetView.getVisibility() == View.GONE) {
                            resetView.setVisibility(View.VISIBLE);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                            alphaAnimation.setFillAfter(true);
                            alphaAnimation.setDuration(400);
                            resetView.startAnimation(alphaAnimation);
                        }
                    }
                }
                // 2.刷新章节信息
                String chapter = null;
                if (pageMode) {
                    chapter = readCore.getChapterNameByPageIndex(value);
                } else {
                    // The slider value is turned back into a fraction: 2500 becomes 0.25.
                    chapter = readCore.getChapterNameByPercent(value / (float) maxPosition);
                }
                if (chapter != null) {
                    setChapName(chapter);
                    chapterName = chapter;
                } else {
                    setChapName("");
                }
            }
        }
    };

    /**
     * Non-empty names go through convertStrFanJian with mode 1 when the read config's mLanguage
     * flag is set. Nothing happens before chapterNameView is bound.
     */
    private void setChapName(String content) {
        if (chapterNameView != null) {
            if (TextUtils.isEmpty(content) == false && ConfigMgr.getInstance().getReadConfig().mLanguage) {
                content = core.convertStrFanJian(content, 1);
            }
            chapterNameView.setText(content);
        }
    }

    private void setContentDescriptions() {
        Util.setContentDesc(mButtomLayout, "window_bottom_bar");
        Util.setContentDesc(nextChapterView, "next_chapter_button");
        Util.setContentDesc(preChapterView, "pre_chapter_button");
    }

    /**
     * The settings item is found by matching its display name to the settings string. Its icon
     * shows the mode it will switch to: the day icon when night mode is on. Other items use their
     * own image id, and visibility comes from item.mVISIBLE.
     */
    private View createMenuItemView(MenuItem item) {
        if (item == null) {
            return null;
        }
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.menu_item, null);
        TextView name = (TextView) layout.findViewById(R.id.menu_item_text);
        ImageView_EX_TH image = (ImageView_EX_TH) layout.findViewById(R.id.menu_item_image);
        name.setText(item.mName);

        if (item.mName.equals(APP.getString(R.string.menu_read_settings))) {
            image.setTag("Settings");
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                image.setImageResource(R.drawable.icon_setting_switch_day);
            } else {
                image.setImageResource(R.drawable.icon_setting_switch_night);
            }
        } else {
            image.setImageResource(item.mImageId);
        }

        layout.setTag(item);
        layout.setVisibility(item.mVISIBLE);
        return layout;
    }

}
