/*
 * Builds the bottom reading menu for text books: a seek layout with a draggable progress bar,
 * previous and next chapter buttons, and a disabled bar that shows pagination progress; a row of
 * menu item views; a floating night-mode button; and, for online books, an idea entrance button.
 * Progress is measured either as a page index from 0 to page count minus 1 or as a book fraction
 * scaled to 10000. initWindowReadProgress sets the range and start value and setMenus supplies the
 * items, and build reads both. Drag callbacks refresh the percent text and chapter label through
 * bookCore, while onSeek forwards the final value to listenerChangeSeek. setReadJumpRemind hands
 * over the label views and runs onChangeDivideStatus, which switches between the pagination bar
 * and the seek bar.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.NightAnimateLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;

import ui.callback.ProgressListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.reader.detainment.ThemeColors;

public class WindowTXTBaseMenu extends WindowBase {
    /**
     * True while night mode is on; flipped by clicking menu item 14 and read when that item and
     * the floating button get their icon, label and content description.
     */
    public boolean nightCheck;
    public View.OnClickListener buttonClickListener;
    public View.OnClickListener preNextClickListener;
    /**
     * Hidden until the bar is first dragged to a nonzero progress, then faded in over 400 ms; only
     * shown while it is GONE, so it does not restart the fade on every drag step.
     */
    public View readJumpRemindView;

    public IWindowMenu iWindowMenu;
    protected ImageView mIdeaEntranceView;
    public Line_SeekBar lineSeekBar;//进度条
    public SeekBar progressSeekBar;
    protected ViewGroup mSeekLayout;//进度条布局
    protected boolean mIsOnlineBook;//是否为在线书籍，控制想法入口

    protected int mMinValue;
    protected int mMaxValue;

    protected LinearLayout mMenuLayout;//菜单 layout
    public ArrayList<MenuItem> menus;
    public ProgressListener listenerChangeSeek;
    public ListenerSeekBtnClick listenerSeekBtnClick;

    protected NightAnimateLayout mNightLayout;

    protected int mMuilt = 1;//乘法因子

    public TextView preChapterView;//上一章
    public TextView nextChapterView;//下一章
    public TextView chapterNameView;//当前的章节名称
    public ImageView resetView;//重设进度条
    public TextView pagePercentView;//进度百分比
    public DecimalFormat percentFormat;//百分比格式化对象
    public boolean isPageIndex;//用于区分，设置进度条到底是按照页面的序号计算进度，还是按照书的百分比计算进度；true 页面序号;false 书的百分比
    public core bookCore;//用于计算进度条进度
    /**
     * Gives two decimals of a percent: progress 1234 of 10000 is shown as 12.34%.
     */
    public final int percentMax = 10000;//定义百分比进度的进度条的最大值
    public String chapterName;//当前章节名
    /**
     * Refreshed from bookCore in initWindowReadProgress and onChangeDivideStatus; while false,
     * drags do not update the percent text or show the jump reminder.
     */
    public boolean isDividePageFinished = true; //是否分页完毕(还没有分完为false)
    protected boolean mIsNotCover;//用于控制想法气泡的显示和隐藏

    /**
     * Stays -1 until initWindowReadProgress runs; afterwards onSeek keeps the last value the user
     * released on.
     */
    protected int mCurProgress = -1;//当前进度

    public View.OnClickListener menuItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the MenuItem set in createMenuItemView. Item 14 toggles night mode and
            // keeps the window open, swapping the icon (child 0) and label (child 1) so they offer
            // the opposite mode; every other item closes the window first.
            MenuItem item = (MenuItem) v.getTag();
            if (item.mId == 14) {
                nightCheck = !nightCheck;
                ViewGroup parent = (ViewGroup) v;
                View image = parent.getChildAt(0);
                ((ImageView) image).setImageResource(nightCheck ? R.drawable.menu_day_icon : R.drawable.menu_night_icon);
                TextView textView = (TextView) parent.getChildAt(1);
                textView.setText(nightCheck ? R.string.menu_setting_read_mode_day : R.string.menu_setting_read_mode_night);
                Util.setContentDesc(v, nightCheck ? "daylight_mode_button" : "night_mode_button");
            } else {
                close();
            }

            // Runs after the toggle, so the listener sees the updated nightCheck; it is notified
            // for every item, including 14.
            if (iWindowMenu != null) {
                iWindowMenu.onClickItem(item, v);
            }
        }

    };
    /*底部滑动监听*/
    public ListenerSeek seekListener = new ListenerSeek() {
        //进度条回调
        @Override
        public void adjust(View skbar, int progress, int max) {
            // Negative progress and a zero max are ignored; max is a divisor in setPagePercent.
            if (progress >= 0 && max > 0) {
                if (isDividePageFinished) {
                    //显示当前进度
                    setPagePercent(progress, max);
                    //拖动后显示阅读跳转提示
                    if (progress != 0 && readJumpRemindView != null && readJumpRemindView.getVisibility() == View.GONE) {
                        readJumpRemindView.setVisibility(View.VISIBLE);
                        Animation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setFillAfter(true);
                        animation.setDuration(400);
                        readJumpRemindView.startAnimation(animation);
                    }
                }

                String chapName;
                // Page mode looks the chapter up by page index; percent mode turns progress into a
                // fraction first, e.g. 2500 becomes 0.25.
                if (isPageIndex) {
                    chapName = bookCore.getChapterNameByPageIndex(progress);
                } else {
                    //基于百分比获取节名
                    float tf = (float) progress / percentMax;
                    chapName = bookCore.getChapterNameByPercent(tf);
                }
                // A null name only blanks the label; the chapterName field keeps its previous
                // value.
                if (chapName != null) {
                    chapterName = chapName;
                    setChapName(chapName);
                } else {
                    setChapName("");
                }
            }
        }

        //进度条回调
        @Override
        public void onSeek(View skbar, int progress, int max) {
            // The chapter label here comes from the core's current chapter, not from the released
            // progress value.
            mCurProgress = progress;
            if (listenerChangeSeek != null) {
                listenerChangeSeek.onProgressChanged(skbar, mCurProgress);
            }
            String chapName = bookCore.getChapterNameCur();
            if (chapName != null) {
                chapterName = chapName;
                setChapName(chapName);
            } else {
                setChapName("");
            }
        }
    };

    public WindowTXTBaseMenu(Context context) {
        super(context);
    }

    public WindowTXTBaseMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowTXTBaseMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public void build(int flag) {
        super.build(flag);
        enableAnimation();

        mSeekLayout = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_jump2, null);
        /*滑动进度布局*/
        lineSeekBar = mSeekLayout.findViewById(R.ViewId.read_jump_group_id);
        lineSeekBar.setEnableAdjust(true);
        // The step buttons get opposite signs from mMuilt: with mMuilt 3 the left value is -3 and
        // the right is 3.
        Aliquot left = new Aliquot(0, 0, 1);
        Aliquot right = new Aliquot(0, 0, 0);
        left.mAliquotValue = -mMuilt;
        right.mAliquotValue = mMuilt;
        progressSeekBar = mSeekLayout.findViewById(R.ViewId.disable_skbProgress);
        // Uses the range and start value from initWindowReadProgress; without that call the max is
        // 0 and the progress -1.
        lineSeekBar.init(mMaxValue, mMinValue, mCurProgress, left, right, false);
        // This bar is display only: the thumb is hidden and input disabled, and it reports
        // pagination progress in onChangeDivideStatus.
        if (progressSeekBar != null) {
            progressSeekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));//隐藏进度条滑块
            progressSeekBar.setEnabled(false); //不可拖动
        }
        lineSeekBar.setListenerSeek(seekListener);
        // The listener is captured at build time, so setListenerSeekBtnClick has to come before
        // build to reach the bar; the same holds for the pre/next and button listeners below.
        lineSeekBar.setListenerSeekBtnClick(listenerSeekBtnClick);

        nextChapterView = mSeekLayout.findViewById(R.ViewId.read_next_Chap);
        preChapterView = mSeekLayout.findViewById(R.ViewId.read_pre_Chap);
        nextChapterView.setOnClickListener(preNextClickListener);
        preChapterView.setOnClickListener(preNextClickListener);
        // The string tags let the shared preNextClickListener tell the two buttons apart;
        // resetView gets "Reset" in setReadJumpRemind.
        preChapterView.setTag("Pre");
        nextChapterView.setTag("Next");
        addButtom(mSeekLayout);
        /*菜单布局*/
        int menuCount = menus.size();
        mMenuLayout = new LinearLayout(getContext());
        mMenuLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.menu_setting_lineitem_height_60));
        mMenuLayout.setLayoutParams(params);

        // Zero width with weight 1 splits the row equally among all items.
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < menuCount; i++) {
            MenuItem item = menus.get(i);
            View menuView = createMenuItemView(item);
            // Each view id is the item's index in menus.
            menuView.setId(i);
            menuView.setOnClickListener(menuItemClickListener);
            mMenuLayout.addView(menuView, i, menuParams);
        }

        addButtom(mMenuLayout);
        Util.setContentDesc(mButtomLayout, "window_bottom_bar");
        Util.setContentDesc(preChapterView, "pre_chapter_button");
        Util.setContentDesc(nextChapterView, "next_chapter_button");
        mNightLayout = new NightAnimateLayout(getContext());
        // The integer tags 19 and 20 separate the night button from the idea button inside the
        // shared buttonClickListener.
        mNightLayout.setTag(19);
        mNightLayout.setOnClickListener(buttonClickListener);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(Util.dipToPixel2(getContext(), 53), Util.dipToPixel2(getContext(), 53));
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageParams.rightMargin = Util.dipToPixel(getContext(), 13);
        imageParams.bottomMargin = Util.dipToPixel(getContext(), 120);
        addView(mNightLayout, imageParams);
        if (!nightCheck) {
            Util.setContentDesc(mNightLayout, "night_mode_button");
        } else {
            Util.setContentDesc(mNightLayout, "daylight_mode_button");
        }

        if (mIsOnlineBook) {
            mIdeaEntranceView = new ImageView(getContext());
            mIdeaEntranceView.setTag(20);
            mIdeaEntranceView.setImageResource(R.drawable.icon_idea_enter);
            RelativeLayout.LayoutParams imageParams1 = new RelativeLayout.LayoutParams(Util.dipToPixel2(getContext(), 53), Util.dipToPixel2(getContext(), 53));
            imageParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageParams1.rightMargin = Util.dipToPixel(getContext(), 13);
            // The idea button sits 173 dp above the bottom, exactly its 53 dp size above the night
            // button at 120 dp, with the same right margin.
            imageParams1.bottomMargin = Util.dipToPixel(getContext(), 173);
            mIdeaEntranceView.setOnClickListener(buttonClickListener);
            addView(mIdeaEntranceView, imageParams1);
            Util.setContentDesc(mIdeaEntranceView, "ideas_button");
            // mIsNotCover decides whether the idea button starts visible; INVISIBLE keeps its
            // layout space.
            setIdeaEntranceVisibility(mIsNotCover ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 初始化一些进度条信息，需在build(int)之前调用
     *
     * @param core     bookCore
     * @param isPage   isPageIndex true-按页序号设置进度; false-按百分比设置进度
     * @param minValue 进度条最小值
     * @param muilt    进度跳转调
     */
    public void initWindowReadProgress(core core, boolean isPage, int minValue, int muilt) {
        // Created here because setPagePercent formats with it in percent mode.
        percentFormat = new DecimalFormat("0.00");
        bookCore = core;
        isPageIndex = isPage;
        // Page mode spans pages 0 to count minus 1, e.g. 300 pages give max 299. Percent mode
        // scales the position fraction and truncates, e.g. 0.12345 gives 1234.
        if (isPageIndex) {
            mMaxValue = bookCore.getBookPageCount() - 1;
            mCurProgress = bookCore.getPageIndexCur();
        } else {
            mMaxValue = percentMax;
            mCurProgress = (int) (bookCore.getPositionPercent() * percentMax);
        }
        isDividePageFinished = bookCore.isDividePageFinished();
        mMuilt = muilt;
        mMinValue = minValue;
    }

    /**
     * 根据分页状态刷新进度条显示
     *
     * @param progress 分页进度
     */
    public void onChangeDivideStatus(int progress) {

        // The range is recomputed because the page count grows while pagination runs.
        if (isPageIndex) {
            mMaxValue = bookCore.getBookPageCount() - 1;
            mCurProgress = bookCore.getPageIndexCur();
        } else {
            mMaxValue = percentMax;
            mCurProgress = (int) (bookCore.getPositionPercent() * percentMax);
        }

        isDividePageFinished = bookCore.isDividePageFinished();
        // Only page-index mode waits for pagination; percent mode shows the seek bar at once.
        // Needs build and setReadJumpRemind done, since the bars and pagePercentView are used
        // without null checks.
        if (!isDividePageFinished && isPageIndex) { //分页未完成时显示分页进度
            lineSeekBar.setVisibility(View.GONE);
            progressSeekBar.setVisibility(View.VISIBLE);
            pagePercentView.setVisibility(View.VISIBLE);
            pagePercentView.setText(APP.getString(R.string.being_paged));
            // Pagination progress is shown on a 0 to 99 scale.
            progressSeekBar.setMax(99);
            progressSeekBar.setProgress(progress);
        } else {
            lineSeekBar.setVisibility(View.VISIBLE);
            progressSeekBar.setVisibility(View.GONE);
            //设置TXT章节名称
            if (bookCore.isTempChapterCur()) { //过度章节
                pagePercentView.setVisibility(View.GONE);
                String chapName = "附章";
                setChapName(chapName);
            } else {
                setPagePercent(mCurProgress, mMaxValue);
                lineSeekBar.update(mMaxValue, mMinValue, mCurProgress);
                String chapName = bookCore.getChapterNameCur();
                // A missing chapter name falls back to the same fixed name used for temporary
                // chapters.
                if (chapName == null) {
                    chapName = "附章";
                }
                chapterName = chapName;
                setChapName(chapterName);//设置节名
                lineSeekBar.setVisibility(View.VISIBLE);
                if (chapterNameView != null)
                    chapterNameView.setVisibility(View.VISIBLE);
                //显示进度百分比
                if (mMaxValue < 0) {
                    pagePercentView.setVisibility(View.INVISIBLE);
                } else {
                    pagePercentView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final View createMenuItemView(MenuItem item) {
        LinearLayout linearLayout = null;
        // A null item yields a null view.
        if (item != null) {
            linearLayout = (LinearLayout) mInflater.inflate(R.layout.menu_item, null);
            TextView textView = linearLayout.findViewById(R.ViewId.menu_item_text);
            ImageView_EX_TH imageView = (ImageView_EX_TH) linearLayout.findViewById(R.ViewId.menu_item_image);
            switch (item.mId) {
                case 14:
                    // Item 14 has its name and icon rewritten on the MenuItem itself, so the label
                    // always offers the mode not currently active.
                    if (!nightCheck) {
                        item.mName = APP.getString(R.string.menu_setting_read_mode_night);
                        item.mImageId = R.drawable.menu_night_icon;
                        Util.setContentDesc(linearLayout, "night_mode_button");
                    } else {
                        item.mName = APP.getString(R.string.menu_setting_read_mode_day);
                        item.mImageId = R.drawable.menu_day_icon;
                        Util.setContentDesc(linearLayout, "daylight_mode_button");
                    }
                    break;
                case 7:
                    Util.setContentDesc(linearLayout, "settings_button");
                    break;
                case 5:
                    Util.setContentDesc(linearLayout, "catalogue_button");
                    break;
            }
            textView.setText(item.mName);
            imageView.setImageResource(item.mImageId);
            // menuItemClickListener reads this tag back to know which item was clicked.
            linearLayout.setTag(item);
            // mVISIBLE is passed straight through as a View visibility constant.
            linearLayout.setVisibility(item.mVISIBLE);
            ThemeColors.applyImageTint(imageView);
            ThemeColors.applyTextTint(textView);
        }
        return linearLayout;
    }

    public void addBottomBackground(View view) {
        //不添加底部背景
    }

    @Override
    public boolean contains(float x, float y) {
        return super.contains(x, y);
    }

    /**************
     * Skin
     **************/
    public void setTheme() {
        // Needs build to have run. Each menu child is expected to hold its image at index 0 and
        // its text at index 1, as in the menu_item layout that createMenuItemView inflates.
        lineSeekBar.applyTheme();
        ThemeColors.applyTextTint(nextChapterView);
        ThemeColors.applyTextTint(preChapterView);
        mSeekLayout.setBackgroundColor(APP.getResources().getColor(R.color.read_menu_bg));
        ThemeColors.applyBackground(mSeekLayout);
        mMenuLayout.setBackgroundColor(APP.getResources().getColor(R.color.read_menu_bg));
        ThemeColors.applyBackground(mMenuLayout);
        for (int i = 0; i < mMenuLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) ((ViewGroup) mMenuLayout.getChildAt(i)).getChildAt(0);
            TextView textView = (TextView) ((ViewGroup) mMenuLayout.getChildAt(i)).getChildAt(1);
            ThemeColors.applyImageTint(imageView);
            ThemeColors.applyTextTint(textView);
        }
    }

    /*调整进度条显示*/
    @SuppressLint("SetTextI18n")
    public final void setPagePercent(int progress, int max) {

        if (pagePercentView != null) {
            if (isPageIndex) {
                // Page mode shows 1-based numbers: progress 0 of max 299 reads "1/300". Percent
                // mode floors before dividing by 100, so 9999 of 10000 reads "99.99%" and never
                // rounds up to 100 early.
                pagePercentView.setText((progress + 1) + "/" + (max + 1));
            } else {
                double floor = Math.floor(progress * (float) percentMax / max);
                double ret = floor / 100d;
                pagePercentView.setText(percentFormat.format(ret) + "%");
            }
        }
    }

    public final void setChapName(String chapName) {
        if (chapterNameView != null) {
            // Empty or null names skip conversion and are set as they are.
            if (!TextUtils.isEmpty(chapName) && ConfigMgr.getInstance().getReadConfig().mLanguage) { //繁体处理
                chapName = core.convertStrFanJian(chapName, 1);
            }
            chapterNameView.setText(chapName);
        }
    }


    ////////// Listener

    public void setPreNextClickListener(View.OnClickListener preNextClickListener) {
        this.preNextClickListener = preNextClickListener;
    }

    /**
     * Stores the reminder, reset, chapter label and percent views and tags reset "Reset";
     * setPreNextClickListener must come first, since the listener is read here.
     */
    public void setReadJumpRemind(View v, ImageView iv, TextView chapterName, TextView percent) {
        readJumpRemindView = v;
        resetView = iv;
        chapterNameView = chapterName;
        pagePercentView = percent;
        resetView.setTag("Reset");
        resetView.setOnClickListener(this.preNextClickListener);

        // Fills the label and percent text right away; needs initWindowReadProgress and build done
        // first.
        onChangeDivideStatus(0);
    }


    public void setButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
    }


    public void startNightAnim(boolean isStart) {
        // mNightLayout only exists after build.
        mNightLayout.animateSwitch(isStart);
    }

    public void setMenus(ArrayList<MenuItem> menus) {
        this.menus = menus;
    }

    public void setIWindowMenu(IWindowMenu iWindowMenu) {
        this.iWindowMenu = iWindowMenu;
    }

    public void setNightCheck(boolean nightCheck) {
        this.nightCheck = nightCheck;
    }

    //滑动点击监听
    public void setListenerChangeSeek(ProgressListener listener) {
        listenerChangeSeek = listener;
    }

    //按钮点击监听
    public void setListenerSeekBtnClick(ListenerSeekBtnClick listener) {
        listenerSeekBtnClick = listener;
    }

    public void setIdeaEntranceVisibility(int visibility) {
        // The idea view exists only when build ran for an online book, so the call does nothing
        // otherwise.
        if (mIdeaEntranceView != null) {
            mIdeaEntranceView.setVisibility(visibility);
        }
    }
}
