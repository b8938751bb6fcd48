/*
 * Builds a title bar for online pages on top of ZYTitleBar. Each constructor styles the inherited
 * title text and sets the shared icon width. A left icon can be set from a resource or a drawable,
 * and right-side icons are appended one after another into the inherited right container. Right
 * icons are either plain image views or RedPointIcon views, which lay a count badge over the
 * icon's top-right corner. The static iconWidth (50dp in pixels) is the width that both setIcon
 * methods and the shorter addIcon and addRedPointIcon overloads use.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public class OnlineTitleBar extends ZYTitleBar {

    /**
     * Static, so it is shared by every bar and rewritten by each constructor; it is 0 until the
     * first bar is built and then holds 50dp in pixels for the latest bar's context.
     */
    public static int iconWidth;

    public OnlineTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTitleView();
    }

    public OnlineTitleBar(Context context) {
        super(context);
        setupTitleView();
    }

    private void setupTitleView() {
        iconWidth = Util.dipToPixel(getContext(), 50);
        // The default colour is applied only while the inherited subjectColor is still 0; any
        // other value leaves the title's colour as it is.
        if (subjectColor == 0) {
            titleView.setTextColor(getResources().getColor(R.color.book_store_top_title_color));
        }
        // The unit is sp, the one TextView.setTextSize(float) uses.
        titleView.setTextSize(20);
        // START keeps the title at the leading edge, which is the right side in right-to-left
        // layouts.
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleView.setBackground(null);
        titleView.setSingleLine();
    }

    /**
     * The paddings are applied as left and right margins on the icon, not as padding inside it.
     */
    public View addIcon(int paddingLeft, int paddingRight, int res) {
        return addIcon(iconWidth, paddingLeft, paddingRight, res);
    }

    public RedPointIcon addRedPointIcon(int paddingLeft, int paddingRight, int res) {
        return addRedPointIcon(iconWidth, paddingLeft, paddingRight, res);
    }

    @Override
    public void setIcon(int res) {
        // The left icon gets the shared width and the full bar height, replacing whatever layout
        // params it had before.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        leftIconView.setLayoutParams(params);
        leftIconView.setVisibility(View.VISIBLE);
        leftIconView.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
        leftIconView.setImageResource(res);
    }

    @Override
    public void setIcon(Drawable drawable) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        leftIconView.setLayoutParams(params);
        leftIconView.setVisibility(View.VISIBLE);
        leftIconView.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
        leftIconView.setImageDrawable(drawable);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setIconVisiable(int visiable) {
        leftIconView.setVisibility(visiable);
    }

    public void setTitleTextVisiable(int visiable) {
        titleView.setVisibility(visiable);
    }

    /**
     * Appends v to the bar itself, not to the right container, sized to its own width and the full
     * bar height, after the children the bar already holds.
     */
    public void addWrappedView(View v) {
        addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The view is inflated without a parent, so the layout params built here decide its size. Each
     * call places one more icon after those already added. The iconWidth parameter shadows the
     * static field.
     */
    public View addIcon(int iconWidth, int paddingLeft, int paddingRight, int res) {
        ImageView view = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.iv_top_right_md, null);
        view.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
        view.setImageResource(res);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = paddingLeft;
        params.rightMargin = paddingRight;
        addToContainer(view, params);
        return view;
    }

    /**
     * Same flow as addIcon, but builds a RedPointIcon so a badge count can be set on the returned
     * view later.
     */
    public RedPointIcon addRedPointIcon(int iconWidth, int paddingLeft, int paddingRight, int res) {
        RedPointIcon view = new RedPointIcon(getContext());
        view.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
        view.setIconResource(res);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = paddingLeft;
        params.rightMargin = paddingRight;
        addToContainer(view, params);
        return view;
    }

    /**
     * The right container is made visible whenever an icon is added; repeating this on later calls
     * changes nothing.
     */
    private void addToContainer(View addView, LinearLayout.LayoutParams params) {
        rightContainer.setVisibility(View.VISIBLE);
        rightContainer.addView(addView, params);
    }

    // Consume every touch so it does not reach the views below the bar.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * The image fills the whole view, and the badge is pinned to its top-right corner.
     */
    public static class RedPointIcon extends RelativeLayout {

        public Context context;
        public ImageView iconView;
        public UIPointFrameLayout pointView;

        public RedPointIcon(Context context) {
            super(context);
            init(context);
        }

        public RedPointIcon(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public RedPointIcon(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init(context);
        }

        private void init(Context context) {
            this.context = context;
            LayoutParams lpIcon = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iconView = new ImageView(context);
            // The icon is added first so that the badge, added after it, is drawn on top.
            addView(iconView, lpIcon);

            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            pointView = new UIPointFrameLayout(context);
            pointView.setMoreShowing("99+");
            addView(pointView, lp);
        }

        public void setIconResource(int res) {
            iconView.setImageResource(res);
        }

        public void setPointVisibility(int visibility) {
            pointView.setVisibility(visibility);
        }

        /**
         * For example, a count of 5 shows the badge and passes 5 to it, while 0 or a negative
         * count hides it with GONE so it takes no space. The count is passed to the badge in
         * either case.
         */
        public void setPointCount(int count) {
            pointView.setPoint(count);
            if (count > 0) {
                pointView.setVisibility(VISIBLE);
            } else {
                pointView.setVisibility(GONE);
            }
        }
    }
}
