/*
 * Shows a row of equal-width text tabs under an indicator bar that slides between them, with an
 * optional divider line along the bottom. buildTab creates one TextView per string resource id,
 * and the colors and text size set before it are the ones it uses. setIndexSelected recolors the
 * selected tab text and its content descriptions. updateSelectDive stores the page position and
 * swipe offset that dispatchDraw uses to place the indicator. setOnTabClickedListener wires only
 * tabs that already exist, so it must follow buildTab.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import fm.IndicatorInterpolator;

public class ZYTabView extends FrameLayout {
    public TextView[] tabViews;
    public int selectedIndex = 0; // 缺省选中tab
    public int     tabCount                 = 0;
    public float   tabTextSize              = 15;
    public int     unselectedTabColor       =             APP.getResources().getColor(R.color.font_black);
    public int     selectedTabColor         = 			  APP.getResources().getColor(R.color.color_font_default_title);
    public OnHeadTabClickedListener tabClickedListener;

    public int     dividerColor             = 0;
    public Paint   dividerPaint;
    public int     dividerLength            = 1;

    /**
     * Width of the indicator bar, which is centered on each tab whatever the tab's own width.
     */
    public int     selectDivWidth           = Util.dipToPixel(APP.getAppContext(),48);

    public int     indicatorHeight          = Util.dipToPixel(APP.getAppContext(),2);
    public float indicatorOffset            = 1;
    /**
     * Turns the swipe offset into fractions for the bar's left edge, right edge and thickness, so
     * the two edges can move at different rates.
     */
    public IndicatorInterpolator indicationInterpolator = IndicatorInterpolator.forMode(IndicatorInterpolator.MODE_SMART);
    /**
     * Tab the indicator is drawn under; kept apart from selectedIndex and changed only through
     * updateSelectDive.
     */
    public int     selectedPosition         = 0;
    public RectF indicatorRect              = new RectF();
    public Paint   indicatorPaint;

    public ZYTabView(Context context) {
        super(context);
        init(context);
    }

    public ZYTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZYTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(selectedTabColor);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int height = getMeasuredHeight();
        final int widthMS = getMeasuredWidth();
        // Each tab gets an equal slot, e.g. width 900 with 3 tabs gives slots starting at 0, 300
        // and 600.
        final int perTab = widthMS / tabCount ;
        for (int i = 0, j = 0; i < tabCount; i++, j += perTab) {
            View view = tabViews[i];
            // Top is set so the tab's measured height is centered, but the bottom is stretched to
            // the full height, e.g. height 100 and child 40 gives top 30, bottom 100.
            int y = (height  - tabViews[i].getMeasuredHeight()) / 2;
            view.layout(j, y, j + perTab, height);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerColor != 0) {
            // Creates the paint lazily for when dividerColor was set on the field rather than
            // through setDivColor.
            if (dividerPaint == null) {
                dividerPaint = new Paint();
                dividerPaint.setColor(dividerColor);
            }
            float centerY = this.getMeasuredHeight();
            // The divider is dividerLength pixels tall, across the full width, at the bottom edge.
            canvas.drawRect(0, centerY - dividerLength, this.getWidth(),
                    centerY, dividerPaint);
        }
        try {
            // Children are found by position, which works because buildTab adds the tabs in order.
            View currentTab = this.getChildAt(selectedPosition);
            // Centers a bar of selectDivWidth on the tab, e.g. tab 0 to 300 with width 144:
            // (144-300)/2 = -78, so the bar runs 78 to 222.
            int selectLeft = currentTab.getLeft()
                    - ((selectDivWidth - currentTab.getWidth()) / 2);
            int selectRight = currentTab.getRight()
                    + ((selectDivWidth - currentTab.getWidth()) / 2);
            float indicatorHeight = this.indicatorHeight;
            // During a swipe toward the next tab, each edge moves a fraction of the way to the
            // next tab's bar, and the thickness is scaled. The last tab has no next tab, so its
            // bar stays put.
            if (indicatorOffset > 0f && selectedPosition < getChildCount() - 1) {
                View nextTab = this.getChildAt(selectedPosition + 1);
                float _left = indicationInterpolator.interpolateLeft(indicatorOffset);
                float _right = indicationInterpolator.interpolateRight(indicatorOffset);
                float _h = indicationInterpolator.thickness(indicatorOffset);
                int nextTabLeft = nextTab.getLeft()
                        - ((selectDivWidth - nextTab.getWidth()) / 2);
                int nextTabRight = nextTab.getRight()
                        + ((selectDivWidth - nextTab.getWidth()) / 2);
                selectLeft = (int) (selectLeft + _left * (nextTabLeft - selectLeft));
                selectRight = (int) (selectRight + _right
                        * (nextTabRight - selectRight));
                indicatorHeight = indicatorHeight * _h;
            }
            // The center line is fixed by the unscaled bar height, e.g. height 2 gives center H-1
            // and a rect from H-2 to H. A scaled thickness grows or shrinks around that same line.
            float centerX = this.getMeasuredHeight()- this.indicatorHeight / 2f;
            indicatorRect.set(selectLeft, centerX - indicatorHeight / 2,
                    selectRight, centerX + indicatorHeight / 2);
            canvas.drawRoundRect(indicatorRect, 3f, 3f, indicatorPaint);
        } catch (NullPointerException ex) {
        }
    }

    /**
     * menuNames holds string resource ids, not text; null or empty input leaves the view
     * unchanged.
     */
    public void buildTab(int[] menuNames) {
        if(menuNames == null || menuNames.length == 0){
            return;
        }
        this.tabCount = menuNames.length;
        tabViews = new TextView[this.tabCount];
        Context context = this.getContext();
        for (int position = 0; position < this.tabCount; position++) {
            tabViews[position] = new TextView(context);
            tabViews[position].setText(menuNames[position]);
            tabViews[position].setTextSize(tabTextSize);
            if (selectedIndex == position) {
                tabViews[position].setTextColor(selectedTabColor);
                // Only three known string ids get a content description; a tab with any other id
                // keeps none.
                if (menuNames[position] == R.string.read_mark) {
                    Util.setContentDesc(tabViews[position], "bookmark_tab/on"); //选中
                }else if (menuNames[position] == R.string.read_bz){
                    Util.setContentDesc(tabViews[position], "notes_tab/on"); //选中
                }else if (menuNames[position] == R.string.read_chap){
                    Util.setContentDesc(tabViews[position], "catalogue_tab/on"); //选中
                }
            }else{
                tabViews[position].setTextColor(unselectedTabColor);
                if (menuNames[position] == R.string.read_mark) {
                    Util.setContentDesc(tabViews[position], "bookmark_tab/off"); //未选中
                }else if (menuNames[position] == R.string.read_bz){
                    Util.setContentDesc(tabViews[position], "notes_tab/off"); //未选中
                }else if (menuNames[position] == R.string.read_chap){
                    Util.setContentDesc(tabViews[position], "catalogue_tab/off"); //未选中
                }
            }
            // Long labels are cut in the middle to one line of at most six ems.
            tabViews[position].setMaxEms(6);
            tabViews[position].setSingleLine();
            tabViews[position].setEllipsize(TextUtils.TruncateAt.MIDDLE);
            tabViews[position].setGravity(Gravity.CENTER);
            this.addView(tabViews[position], new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setSelectedTabColor(int color) {
        selectedTabColor = color;
        // Also recolors the indicator, but tabs that already exist keep their old text color until
        // setIndexSelected recolors them.
        indicatorPaint.setColor(color);
    }

    public void setSelectDivWith(int width) {
        selectDivWidth = width;
    }

    public void setTabTextSize(int size) {
        tabTextSize = size;
    }

    public void setDivColor(int color) {
        dividerColor = color;
        // Zero means no divider, since dispatchDraw skips drawing when dividerColor is 0.
        if (dividerColor != 0) {
            dividerPaint = new Paint();
            dividerPaint.setColor(dividerColor);
        }
    }

    public void setDivLenght(int lenght) {
        dividerLength = lenght;
    }

    public void setUnSelectedTabColor(int color) {
        unselectedTabColor = color;
    }

    /**
     * Needs buildTab to have run, and newSelectIndex must be within tabCount. The indicator does
     * not move here; updateSelectDive moves it.
     */
    public void setIndexSelected(int newSelectIndex) {
        if (selectedIndex == newSelectIndex) {
            return;
        }
        tabViews[selectedIndex].setTextColor(unselectedTabColor);
        selectedIndex = newSelectIndex;
        tabViews[selectedIndex].setTextColor(selectedTabColor);
        // Content descriptions are set by position: three tabs are labeled bookmark, notes,
        // catalogue, and two tabs bookmark, catalogue. Any other tab count keeps the labels from
        // buildTab.
        if (tabCount == 3) {
            if (selectedIndex == 0) {
                Util.setContentDesc(tabViews[0], "bookmark_tab/on");   //选中
                Util.setContentDesc(tabViews[1], "notes_tab/off");     //未选中
                Util.setContentDesc(tabViews[2], "catalogue_tab/off"); //未选中
            } else if(selectedIndex == 1) {
                Util.setContentDesc(tabViews[0], "bookmark_tab/off");   //未选中
                Util.setContentDesc(tabViews[1], "notes_tab/on");       //选中
                Util.setContentDesc(tabViews[2], "catalogue_tab/off");  //未选中
            } else if(selectedIndex == 2) {
                Util.setContentDesc(tabViews[0], "bookmark_tab/off");   //未选中
                Util.setContentDesc(tabViews[1], "notes_tab/off");      //未选中
                Util.setContentDesc(tabViews[2], "catalogue_tab/on");   //选中
            }
        }
        if (tabCount == 2){
            if (selectedIndex == 0) {
                Util.setContentDesc(tabViews[0], "bookmark_tab/on");   //选中
                Util.setContentDesc(tabViews[1], "catalogue_tab/off"); //未选中
            } else if(selectedIndex == 1) {
                Util.setContentDesc(tabViews[0], "bookmark_tab/off");  //未选中
                Util.setContentDesc(tabViews[1], "catalogue_tab/on");  //选中
            }
        }
    }

    public void updateSelectDive(int clickedPage, float positionOffset) {
        selectedPosition = clickedPage;
        indicatorOffset = positionOffset;
        // Asks for a redraw on the next animation frame so dispatchDraw places the indicator from
        // the new position and offset.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setOnTabClickedListener(OnHeadTabClickedListener listener) {
        tabClickedListener = listener;
        if (tabViews != null) {
            for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
                // The tab's index is stored on the view so one shared handler shape can report
                // which tab was clicked.
                tabViews[tabIndex].setTag(R.id.tag_key, tabIndex);
                tabViews[tabIndex]
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                int tabIndex = (Integer) view
                                        .getTag(R.id.tag_key);
                                // The listener field is read when the click happens, so passing
                                // null later stops callbacks without unwiring the tabs.
                                if (tabClickedListener != null) {
                                    tabClickedListener.onTabClicked(
                                            tabIndex, view);
                                }
                            }
                        });
            }
        }
    }

    public interface OnHeadTabClickedListener {
        void onTabClicked(int tabIndex, View view);
    }

}
