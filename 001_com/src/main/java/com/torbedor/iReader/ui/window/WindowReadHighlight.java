/*
 * Builds, places and runs the reader's popup menu for a text selection, with four highlight color
 * buttons, clear, note, copy, share, correct and a dictionary area. The constructor only stores
 * the selection and sizes, and build inflates the menu hidden and wires its buttons. setParams
 * then waits for the dictionary area to be laid out, picks a top, bottom or middle spot and a
 * clamped left edge, and shows the menu with an animation. setDictText and clickTranslate fill the
 * dictionary area with a looked-up entry. build must run before setParams or clickTranslate, which
 * use the inflated views, and button clicks are reported as menu ids to clickListener.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.dict.DictParaphrasisInfo;
import com.torbedor.iReader.dict.TranslateWordListener;
import com.torbedor.iReader.guide.DictHighlightLinearLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.util5.DisplayUtil;

public class WindowReadHighlight extends AbsWindow {

    /**
     * 字典标识
     */
    public static final int DICT_BAIDU_FLAG = 3;
    /**
     * 菜单显示位置常量
     */
    public static final int SHOW_WINDOW_POS_TOP = 0;
    public static final int SHOW_WINDOW_POS_BOTTOM = 1;
    public static final int SHOW_WINDOW_POS_MIDDLE = 2;
    /**
     * The two ends of the selection: mPoint1.y is checked for room above, mPoint2.y for room
     * below, and the x midpoint of both centers the menu.
     */
    public TwoPointF selectionPoints;
    /**
     * Used as the initial left margin in build; inside setParams the parameter of the same name is
     * used instead of this field.
     */
    public int parentWidth;
    public int topMargin;
    public int menuWidth;
    public int menuHeight;
    public boolean showClear;
    public OnHighlightClickListener clickListener;
    public ImageView orangeColorView;
    public ImageView greenColorView;
    public ImageView blueColorView;
    public ImageView purpleColorView;
    public ImageView clearView;
    public TextView noteView;
    public TextView correctView;
    public TextView copyView;
    public TextView shareView;
    public TextView dictView;
    public View menuView;
    public View.OnClickListener dictListener;
    /**
     * Color value shown as selected; only the four values set in menuClickListener mark their own
     * button, and any other value marks the orange one.
     */
    public int paintColor;
    /**
     * Height given to the menu in setParams: the offset passed in, plus the dictionary area's
     * height capped at 140dp.
     */
    public int yOffset;
    public DictHighlightLinearLayout highlightLayout;
    public LinearLayout dictLayout;
    public ScrollView dictScroll;
    /**
     * left position;
     */
    public int leftPosition;
    /**
     * top position
     */
    public int topPosition;
    /**
     * display popup window position: top/bottom/middle;
     */
    public int position;

    // 窗口宽度
    public int contentWidth;
    public Animation openAnimation;

    /**
     * Same as the full constructor with showDict set to true.
     */
    public WindowReadHighlight(Context context, TwoPointF selectionPoints, int parentWidth, int topMargin, int menuWidth, int menuHeight, int showWindowPos, boolean showClear) {
        this(context, selectionPoints, parentWidth, topMargin, menuWidth, menuHeight, showWindowPos, showClear, true);
    }

    /**
     * Only stores the arguments; no view exists until build is called.
     */
    public WindowReadHighlight(Context context, TwoPointF selectionPoints,
                               int parentWidth, int topMargin, int menuWidth, int menuHeight, int showWindowPos, boolean showClear, boolean showDict) {
        super(context);
        this.selectionPoints = selectionPoints;
        this.parentWidth = parentWidth;
        this.topMargin = topMargin;
        this.menuWidth = menuWidth;
        this.menuHeight = menuHeight;
        this.position = showWindowPos;
        this.showClear = showClear;
    }

    @Override
    public void onEnterAnimation() {

    }

    @Override
    public void onCloseAnimation() {

    }

    @Override
    public void build(int adjustStyle) {
        super.build(adjustStyle);

        // Starting animation only; applyPositionAnimation replaces it to match the position, and
        // setParams plays it.
        openAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dict_pop_open_top);
        openAnimation.setDuration(300);
        disableAnimation();
        // Temporary placement with the left margin at parentWidth; setParams replaces these params
        // once the real position is known.
        RelativeLayout.LayoutParams menuParam = new RelativeLayout.LayoutParams(menuWidth, menuHeight);
        menuParam.leftMargin = parentWidth;
        menuParam.topMargin = topMargin;

        menuView = RelativeLayout.inflate(getContext(), R.layout.read_highlight_menu, null);
        // Kept invisible until setParams has measured the dictionary area and placed the menu, so
        // it never shows at the temporary spot.
        menuView.setVisibility(View.INVISIBLE);
        menuView.setLayoutParams(menuParam);

        // 找到子view并赋值
        orangeColorView = (ImageView) menuView.findViewById(R.id.tex_read_highlight_orange);
        greenColorView = (ImageView) menuView.findViewById(R.id.tex_read_highlight_green);
        blueColorView = (ImageView) menuView.findViewById(R.id.tex_read_highlight_blue);
        purpleColorView = (ImageView) menuView.findViewById(R.id.tex_read_highlight_purple);
        clearView = (ImageView) menuView.findViewById(R.id.img_read_highlight_clear);
        noteView = (TextView) menuView.findViewById(R.id.tex_read_highlight_note);
        correctView = (TextView) menuView.findViewById(R.id.tex_read_highlight_correct);
        copyView = (TextView) menuView.findViewById(R.id.tex_read_highlight_copy);
        shareView = (TextView) menuView.findViewById(R.id.tex_read_highlight_share);
        dictView = (TextView) menuView.findViewById(R.id.tex_read_highlight_google);
        // The literal tag 3 is attached for whoever handles dictView clicks; this class never
        // reads it.
        dictView.setTag(3);
        highlightLayout = (DictHighlightLinearLayout) menuView.findViewById(R.id.layout_read_hight_mid);
        highlightLayout.setTwoPointF(selectionPoints);
        dictScroll = menuView.findViewById(R.id.dict_scroll);
        dictLayout = (LinearLayout) menuView.findViewById(R.id.layout_dict);
        // dictListener is only attached here, so setDictListener must be called before build to
        // take effect.
        if (dictListener != null) {
            dictView.setOnClickListener(dictListener);
        }

        // 根据不同条件禁用view
        if (showClear) {
            clearView.setEnabled(true);
        } else {
            clearView.setEnabled(false);
        }

        // Marks the button for paintColor, so setPaintColor must come before build for the menu to
        // open with that color selected.
        refreshColorButtons();
        applyPositionAnimation();

        // 设置内容描述
        setContentDescriptions();
        // 监听点击事件
        orangeColorView.setOnClickListener(menuClickListener);
        greenColorView.setOnClickListener(menuClickListener);
        blueColorView.setOnClickListener(menuClickListener);
        purpleColorView.setOnClickListener(menuClickListener);
        clearView.setOnClickListener(menuClickListener);
        copyView.setOnClickListener(menuClickListener);
        correctView.setOnClickListener(menuClickListener);
        noteView.setOnClickListener(menuClickListener);
        shareView.setOnClickListener(menuClickListener);
        addRoot(menuView);
    }

    @Override
    public boolean contains(float x, float y) {
        // Uses the menu's bounds in its parent's coordinates, so x and y must be given in that
        // same space; e.g. bounds 100..500 by 300..480 contain (200, 350) but not (50, 350).
        Rect rect = new Rect(menuView.getLeft(), menuView.getTop(), menuView.getRight(), menuView.getBottom());
        if (rect.contains((int) x, (int) y))
            return true;
        else
            return false;
    }

    /**
     * Writes "guideDict" as true only when isDict is false; a true value leaves the stored flag as
     * it is.
     */
    public void setDictGuide(boolean isDict) {
        if (!isDict) {
            SPHelperTemp.getInstance().setBoolean("guideDict", true);
        }
    }

    /** Install state of the dictionary plugin: 0 ready, 1 installing, 2 and 3 an update is needed. */
    public static int mInstallDictStatus;
    public String dictWord;
    public PluginRely.IDict dictEngine;

    /** Keeps the selected text and the dictionary engine; a single word is looked up at once. */
    public void setDictText(String word, PluginRely.IDict engine, boolean minWord, boolean isLocalDict) {
        dictWord = word;
        dictEngine = engine;
        if (minWord) {
            clickTranslate();
        }
    }

    /** Looks the selected text up and shows the entry in the dictionary area; false without engine or text. */
    public boolean clickTranslate() {
        // Text that is only whitespace, such as "  ", trims to length 0 and is rejected;
        // dictLayout is null until build has run.
        if (dictEngine == null || dictWord == null || dictWord.trim().length() == 0 || dictLayout == null) {
            return false;
        }
        // The entry is rendered through APP.post rather than inside the callback; on
        // TranslateError nothing changes and any earlier entry stays shown.
        dictEngine.translateWord(dictWord, new TranslateWordListener() {
            @Override
            public void TranslateOk(DictParaphrasisInfo info) {
                APP.post(() -> showParaphrasis(info));
            }

            @Override
            public void TranslateError() {
            }
        });
        return true;
    }

    /**
     * Builds one plain text block: the word, then for each pronunciation block a "[...]" line and
     * one line per word class with its meanings joined by "; ", then one line per spelling with
     * its meanings. For example, word "run", mKkFy "rʌn", mCx "v." and mJxs ["to move fast", "to
     * operate"] give "run\n[rʌn]\nv. to move fast; to operate". The heading is dictWord as it is
     * at display time.
     */
    public void showParaphrasis(DictParaphrasisInfo info) {
        StringBuilder sb = new StringBuilder(dictWord);
        if (info.mYbsInfos != null) {
            for (DictParaphrasisInfo.DictYbsInfo ybs : info.mYbsInfos) {
                if (ybs.mKkFy != null) sb.append("\n[").append(ybs.mKkFy).append(']');
                if (ybs.mCxsInfo == null) continue;
                for (DictParaphrasisInfo.DictCxsInfo cxs : ybs.mCxsInfo) {
                    sb.append('\n').append(cxs.mCx == null ? "" : cxs.mCx + " ");
                    if (cxs.mJxs != null) sb.append(android.text.TextUtils.join("; ", cxs.mJxs));
                }
            }
        }
        if (info.mCCInfo != null && info.mCCInfo.mSpells != null) {
            for (DictParaphrasisInfo.CCSpell spell : info.mCCInfo.mSpells) {
                sb.append('\n').append(spell.mSpell == null ? "" : spell.mSpell + " ");
                if (spell.mMeans != null) sb.append(android.text.TextUtils.join("; ", spell.mMeans));
            }
        }
        TextView text = new TextView(getContext());
        text.setText(sb.toString());
        // Clears the previous entry so each lookup shows only its own result.
        dictLayout.removeAllViews();
        dictLayout.addView(text);
    }

    public void setDictListener(View.OnClickListener listener) {
        dictListener = listener;
    }

    public void setListener(OnHighlightClickListener listener) {
        clickListener = listener;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    /**
     * Menu ids handed to onClick; menuClickListener sends 1 to 5 for the colors and clear, 6 for
     * note, 7 for copy, 0 for share and 8 for correct.
     */
    public static interface OnHighlightClickListener {
        /**
         * 菜单按钮标志 1-4 为标记颜色菜单
         */
        static final int MENU_ID_PAN = 0;
        static final int MENU_ID_COLOR_ORGANGE = 1;
        static final int MENU_ID_COLOR_GREEN = 2;
        static final int MENU_ID_COLOR_BLUE = 3;
        static final int MENU_ID_COLOR_PURPLE = 4;
        static final int MENU_ID_CLEAR = 5;
        static final int MENU_ID_NOTE = 6;
        static final int MENU_ID_COPY = 7;
        static final int MENU_ID_ERROR = 8;
        static final int MENU_ID_SHARE = 9;
        static final int MENU_ID_DICT = 10;
        static final int MENU_ID_CORRECT = 11;

        void onClick(int tag);
    }

    /**
     * left and top are stored but recomputed before use; the real work is deferred until
     * dictLayout's next layout pass, so its height is known. The listener removes itself, so each
     * call places the menu once.
     */
    public void setParams(final int left, int top, int width, int offset, final TwoPointF points, final int parentWidth,
                          final int screenHeight, final int showWindowPos, final int menuHeight, final int mTopMargin) {
        this.leftPosition = left;
        this.topPosition = top;
        this.contentWidth = width;
        this.yOffset = offset;
        this.position = showWindowPos;
        dictLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dictLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                APP.post(() -> {
                    // 字典内容窗口高度
                    int dictLayoutMaxHeight = Util.dipToPixel(getContext(), 140);
                    if (dictLayout.getHeight() > dictLayoutMaxHeight) {
                        LinearLayout.LayoutParams dictScrollParams;
                        dictScrollParams = new LinearLayout.LayoutParams(contentWidth, dictLayoutMaxHeight);
                        dictScrollParams.height = dictLayoutMaxHeight;
                        dictScroll.setLayoutParams(dictScrollParams);
                        dictScroll.invalidate();
                        yOffset += dictLayoutMaxHeight;
                    } else {
                        yOffset += dictLayout.getHeight();
                    }
                    // A width wider than parentWidth becomes parentWidth minus mTopMargin, e.g.
                    // 1200 in a 1080 parent with margin 40 becomes 1040.
                    contentWidth = contentWidth > parentWidth ? parentWidth - mTopMargin : contentWidth;
                    float topOffset;
                    // Above is chosen when the space over mPoint1 exceeds mTopMargin plus
                    // menuHeight. For example, mPoint1.y 900 and yOffset 300 give 600, which beats
                    // 40 + 120, so topPosition is 600 - 120 = 480. Otherwise the menu goes below
                    // when mPoint2.y + yOffset fits, with topPosition mPoint2.y + menuHeight. If
                    // neither fits, it is centered at (screenHeight - yOffset) / 2.
                    if ((topOffset = points.mPoint1.y - yOffset) > mTopMargin + menuHeight) {
                        // 显示在拖动点上方
                        topPosition = (int) (topOffset - menuHeight);
                        position = SHOW_WINDOW_POS_TOP;
                    } else if (screenHeight - mTopMargin - menuHeight > (topOffset = points.mPoint2.y + yOffset)) {
                        // 显示在拖动点下方
                        topPosition = (int) (topOffset - yOffset + menuHeight);
                        position = SHOW_WINDOW_POS_BOTTOM;
                    } else {
                        // 居中显示
                        topPosition = (screenHeight - yOffset) / 2;
                        position = SHOW_WINDOW_POS_MIDDLE;
                    }
                    // A top at or above the screen edge is moved down to 10dp, or to the top inset
                    // when one exists and is larger.
                    if (topPosition <= 0) {
                        int minTop = Util.dipToPixel2(getContext(), 10);
                        topPosition = DisplayUtil.hasTopInset() ? Math.max(minTop, DisplayUtil.topInset) : minTop;
                    }
                    // Centers the menu on the selection's x midpoint, e.g. points at 200 and 600
                    // with width 400 give 400 - 200 = 200.
                    leftPosition = (int) ((points.mPoint1.x + (points.mPoint2.x - points.mPoint1.x) / 2) - contentWidth / 2);
                    // Keeps 5dp plus the side inset on both edges; when the menu is too wide for
                    // both limits, the min check runs first and wins.
                    final int minLeftMargin = Util.dipToPixel(getContext(), 5) + DisplayUtil.getDisplayInsets()[0];
                    final int maxLeftMargin = parentWidth - contentWidth - Util.dipToPixel(getContext(), 5)
                            - DisplayUtil.getDisplayInsets()[0];
                    if (leftPosition < minLeftMargin) leftPosition = minLeftMargin;
                    else if (leftPosition > maxLeftMargin) leftPosition = maxLeftMargin;
                    highlightLayout.setParamsLeft(leftPosition);
                    // Re-picks the animation and highlightLayout's position from the final
                    // position chosen above.
                    applyPositionAnimation();
                    // The menu's height is yOffset, which now includes the dictionary area.
                    RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(contentWidth, yOffset);
                    menuParams.leftMargin = leftPosition;
                    menuParams.topMargin = topPosition;
                    if (menuView != null) {
                        menuView.setLayoutParams(menuParams);
                        menuView.setVisibility(View.VISIBLE);
                        menuView.startAnimation(openAnimation);
                    }
                });

            }
        });
    }

    /**
     * 设置是否启用删除按钮
     */
    public void setShowClear(boolean value) {
        showClear = value;
    }

    /**
     * reset button colors
     */
    private void refreshColorButtons() {
        // base color
        orangeColorView.setBackgroundResource(R.drawable.img_color_btn_blank_bg_selector);
        greenColorView.setBackgroundResource(R.drawable.img_color_btn_blank_bg_selector);
        blueColorView.setBackgroundResource(R.drawable.img_color_btn_blank_bg_selector);
        purpleColorView.setBackgroundResource(R.drawable.img_color_btn_blank_bg_selector);
        switch (paintColor) {
            case -12408335:
                blueColorView.setBackgroundResource(R.drawable.img_color_white);
                break;
            case -6004769:
                purpleColorView.setBackgroundResource(R.drawable.img_color_white);
                break;
            case -36352:
                orangeColorView.setBackgroundResource(R.drawable.img_color_white);
                break;
            case -11093194:
                greenColorView.setBackgroundResource(R.drawable.img_color_white);
                break;
            default:
                orangeColorView.setBackgroundResource(R.drawable.img_color_white);
                break;
        }
    }

    /**
     * Color buttons update paintColor and redraw the selection marks before the listener is told;
     * clickListener must be set before any click, and a view without a matching id reports 0.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int judgeID = 0;
            int id = v.getId();
            if (id == R.id.tex_read_highlight_orange) {
                judgeID = OnHighlightClickListener.MENU_ID_COLOR_ORGANGE;
                paintColor = -36352;
                refreshColorButtons();
            } else if (id == R.id.tex_read_highlight_green) {
                judgeID = OnHighlightClickListener.MENU_ID_COLOR_GREEN;
                paintColor = -11093194;
                refreshColorButtons();
            } else if (id == R.id.tex_read_highlight_blue) {
                judgeID = OnHighlightClickListener.MENU_ID_COLOR_BLUE;
                paintColor = -12408335;
                refreshColorButtons();
            } else if (id == R.id.tex_read_highlight_purple) {
                judgeID = OnHighlightClickListener.MENU_ID_COLOR_PURPLE;
                paintColor = -6004769;
                refreshColorButtons();
            } else if (id == R.id.img_read_highlight_clear) {
                judgeID = OnHighlightClickListener.MENU_ID_CLEAR;
            } else if (id == R.id.tex_read_highlight_note) {
                judgeID = OnHighlightClickListener.MENU_ID_NOTE;
            } else if (id == R.id.tex_read_highlight_copy) {
                judgeID = OnHighlightClickListener.MENU_ID_COPY;
            } else if (id == R.id.tex_read_highlight_share) {
                judgeID = OnHighlightClickListener.MENU_ID_PAN;
            } else if (id == R.id.tex_read_highlight_correct) {
                judgeID = OnHighlightClickListener.MENU_ID_ERROR;
            }

            clickListener.onClick(judgeID);
        }
    };

    /**
     * Gives each control a content description key through Util.setContentDesc; the copy and
     * correct views are not given one here.
     */
    private void setContentDescriptions() {
        Util.setContentDesc(highlightLayout, "highlight_menu_items");
        Util.setContentDesc(orangeColorView, "highlight_color");
        Util.setContentDesc(greenColorView, "highlight_color");
        Util.setContentDesc(blueColorView, "highlight_color");
        Util.setContentDesc(purpleColorView, "highlight_color");
        Util.setContentDesc(clearView, "highlight_delete_button");
        Util.setContentDesc(noteView, "note_button");
        Util.setContentDesc(shareView, "share_button");
        Util.setContentDesc(dictView, "plugin_button");
    }

    // 设置出现动画
    private void applyPositionAnimation() {
        highlightLayout.setPosition(position);
        switch (position) {
            case SHOW_WINDOW_POS_TOP:
                openAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dict_pop_open_bottom);
                openAnimation.setDuration(300);
                break;
            case SHOW_WINDOW_POS_BOTTOM:
                openAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dict_pop_open_top);
                openAnimation.setDuration(300);
                break;
            case SHOW_WINDOW_POS_MIDDLE:
                break;
        }
    }
}
