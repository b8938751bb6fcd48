/*
 * Builds a horizontal title bar in code. It holds a back icon on the left, a title that takes the
 * spare width, a hidden centered title that can replace it, and a right-hand container that
 * collects icons, buttons or any views. Both constructors run initAttributes. It reads the text
 * color, sets padding, and builds the shared iconParams and buttonParams that later add calls
 * reuse for each right-side child. The generic add methods return either the bar, for chaining, or
 * the created view, depending on whether an id other than -1 was passed.
 */
package com.torbedor.iReader.ui.extension.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.common.R;

import appcontext.ContextHolder;

public class ZYTitleBar extends LinearLayout {

    public TextView titleView = null;
    public TextView centerTitleView = null;
    public ImageView leftIconView = null;
    public LinearLayout rightContainer = null;
    /**
     * Wrap-content, vertically centered params, used only by addRightView(View) for its single
     * child.
     */
    public LayoutParams contentParams = null;
    /**
     * Square params sized from default_public_top_right_size; shared by the back icon, setLeftView
     * and every right icon added without its own params.
     */
    public LayoutParams iconParams = null;
    /**
     * Same height as iconParams but with a wrap-content width, so a right button grows with its
     * text plus horizontalPadding.
     */
    public LayoutParams buttonParams = null;
    /**
     * Color for both title views; it must be set before createTitleView and createCenterTitleView
     * run, since they copy it once.
     */
    public int subjectColor;
    /**
     * Left and right padding in pixels, applied to each right button by createRightButton.
     */
    public int horizontalPadding;
    /**
     * Both margins are zeroed in initAttributes and copied by applyMargins; changing them later
     * does not affect params already built.
     */
    public int verticalMargin;
    public int horizontalMargin;

    public TextView getTitleView() {
        return titleView;
    }

    public ZYTitleBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ZYTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Inflates the dot variant of the right icon layout and, unlike addRightImageView, always
     * returns that view. An id of -1 keeps the inflated id. Failures setting the image or
     * background are printed, and the view is still added with iconParams.
     */
    public DotImageView addRightDotIcon(int iconId, int resId, OnClickListener listener) {
        DotImageView img = (DotImageView) LayoutInflater.from(getContext()).inflate(R.layout.iv_top_right_md_dot, null);
        try {
            if (iconId != -1) {
                img.setId(iconId);
            }
            img.setImageResource(resId);
            img.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        img.setOnClickListener(listener);
        rightContainer.addView(img, iconParams);
        return img;
    }

    /**
     * Passes id -1, so addRightImageView returns the new ImageView rather than the bar.
     */
    public ImageView addRightImage(int resId, OnClickListener listener) {
        return addRightImageView(-1, resId, listener, null);
    }

    /**
     * No listener is attached, so this code does not handle clicks on this icon.
     */
    public ZYTitleBar addRightIconNoListener(int iconId, int resId) {
        return addRightImageView(iconId, resId, null, null);
    }

    /**
     * Resolves resId to a string and adds it as a right button whose id is iconId.
     */
    public ZYTitleBar addRightText(int iconId, int resId, OnClickListener listener) {
        return addRightButtonView(iconId, getResources().getString(resId), listener, null);
    }

    public ZYTitleBar addRightIcon(int id, int btnResId, OnClickListener listener) {
        return addRightImageView(id, btnResId, listener, null);
    }

    public ZYTitleBar addRightIconWithParams(int id, int resId, LayoutParams params) {
        return addRightImageView(id, resId, null, params);
    }

    /**
     * Creates the icon and attaches the listener, where null leaves it without one. It adds the
     * icon with params, or with iconParams when params is null. T is chosen by the caller: for any
     * id but -1 it returns this bar, and the view can later be found by that id; with -1 it
     * returns the ImageView itself.
     */
    @SuppressWarnings("unchecked")
    public <T> T addRightImageView(int id, int resId, OnClickListener listener, LayoutParams params) {
        ImageView img = createRightIcon(id, resId);
        img.setOnClickListener(listener);
        if (params != null) {
            rightContainer.addView(img, params);
        } else {
            rightContainer.addView(img, iconParams);
        }
        if (id != -1) {
            return (T) this;
        }
        return (T) img;
    }

    /**
     * The label stays empty because createRightButton skips setText for empty text.
     */
    public ZYTitleBar addRightEmptyButton(int id) {
        return addRightButtonText(id, "");
    }

    public ZYTitleBar addRightButtonText(int id, String text) {
        return addRightButtonView(id, text, null, null);
    }

    public TextView addRightTextView(String text, OnClickListener listener) {
        return addRightButtonView(-1, text, listener, null);
    }

    public ZYTitleBar addRightButton(int id, String text, OnClickListener listener) {
        return addRightButtonView(id, text, listener, null);
    }

    public ZYTitleBar addRightButton(int id, String text, LayoutParams params) {
        return addRightButtonView(id, text, null, params);
    }

    /**
     * Works like addRightImageView but for text buttons. It falls back to buttonParams, and the
     * return value is again chosen by whether id is -1.
     */
    @SuppressWarnings("unchecked")
    public <T> T addRightButtonView(int id, String text, OnClickListener listener, LayoutParams params) {
        Button btn = createRightButton(id, text);
        btn.setOnClickListener(listener);
        if (params != null) {
            rightContainer.addView(btn, params);
        } else {
            rightContainer.addView(btn, buttonParams);
        }
        if (id != -1) {
            return (T) this;
        }
        return (T) btn;
    }

    /**
     * Unchecked cast of findViewById; a wrong T only fails where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Replaces all current right children with v. It also makes the container visible in case it
     * had been hidden.
     */
    public void addRightView(View v) {
        rightContainer.setVisibility(View.VISIBLE);
        rightContainer.removeAllViews();
        rightContainer.addView(v, contentParams);
    }

    /**
     * Appends view with its own params instead of the shared ones, keeping existing children. A
     * height of 0 or less becomes MATCH_PARENT; for example, (40, 0, 8, 8, v) gives a width of 40,
     * full height and 8 px margins on each side.
     */
    public void addRightView(int width, int height, int left, int right, View view) {
        LayoutParams mParams = new LayoutParams(width, height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
        mParams.leftMargin = left;
        mParams.rightMargin = right;
        rightContainer.setVisibility(View.VISIBLE);
        rightContainer.addView(view, mParams);
    }

    /**
     * Puts view at index 0 with iconParams only when both views are non-null. leftIconView is not
     * reassigned, so later left-icon methods act on the removed view.
     */
    public void setLeftView(View view) {
        if (leftIconView != null && view != null) {
            removeView(leftIconView);
            addView(view, 0, iconParams);
        }
    }

    public ZYTitleBar setTitleRes(int id) {
        titleView.setText(id);
        return this;
    }

    public ZYTitleBar setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    /**
     * The two titles are alternatives: hiding titleView lets centerTitleView take the weighted
     * space. The setTitle methods do not make titleView visible again.
     */
    public ZYTitleBar showCenterTitleRes(int id) {
        titleView.setVisibility(View.GONE);
        centerTitleView.setVisibility(View.VISIBLE);
        centerTitleView.setText(id);
        return this;
    }

    public ZYTitleBar showCenterTitleText(String text) {
        titleView.setVisibility(View.GONE);
        centerTitleView.setVisibility(View.VISIBLE);
        centerTitleView.setText(text);
        return this;
    }

    public ZYTitleBar showCenterTitleWithColor(int id, int color) {
        titleView.setVisibility(View.GONE);
        centerTitleView.setVisibility(View.VISIBLE);
        centerTitleView.setText(id);
        centerTitleView.setTextColor(color);
        return this;
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setCenterTextColor(int color) {
        centerTitleView.setTextColor(color);
        centerTitleView.invalidate();
    }

    /**
     * size uses TextView's default unit, scaled pixels. The call also turns on fake bold on the
     * paint.
     */
    public void setCenterTitleTextSize(float size) {
        centerTitleView.setTextSize(size);
        centerTitleView.getPaint().setFakeBoldText(true);
        centerTitleView.invalidate();
    }

    /**
     * Hides the icon but keeps it in the layout, so setLeftIconRes or setIcon can show it again.
     */
    public ZYTitleBar hideLeftIcon() {
        leftIconView.setVisibility(View.GONE);
        return this;
    }

    /**
     * Detaches the icon; the left-icon setters still change it, but it is no longer shown.
     */
    public ZYTitleBar removeLeftIcon() {
        removeView(leftIconView);
        return this;
    }

    /**
     * bgdrawable becomes the background and resid the image; the icon is also made visible again
     * after hideLeftIcon.
     */
    public ZYTitleBar setLeftIconRes(int resid, int bgdrawable) {
        leftIconView.setVisibility(View.VISIBLE);
        leftIconView.setBackgroundResource(bgdrawable);
        leftIconView.setImageResource(resid);
        return this;
    }

    public ImageView getLeftIconView() {
        return leftIconView;
    }

    public TextView getmCenterTitleTextView() {
        return centerTitleView;
    }


    /**
     * Sets the background, not the image, so the existing image stays drawn on top.
     */
    public void setIcon(int id) {
        leftIconView.setVisibility(View.VISIBLE);
        leftIconView.setBackgroundResource(id);
    }

    public void setIcon(Drawable drawable) {
        leftIconView.setVisibility(View.VISIBLE);
        leftIconView.setBackground(drawable);
    }

    public void setIconOnClickListener(OnClickListener listener) {
        leftIconView.setOnClickListener(listener);
    }

    /**
     * Adds the back icon, both titles and the right container each time it runs, so it must run
     * only once per instance.
     */
    public void initAttributes(Context context, AttributeSet attr) {
        // The typed array is recycled right after the color is read and must not be used later.
        TypedArray tablet = context.obtainStyledAttributes(attr, R.styleable.plugin_attr);
        if (tablet.hasValue(R.styleable.plugin_attr_plugin_color_Subject)) {
            subjectColor = tablet.getColor(R.styleable.plugin_attr_plugin_color_Subject, getContext().getResources().getColor(R.color.font_black_222));
        } else {
            subjectColor = this.getResources().getColor(R.color.font_black_222);
        }
        tablet.recycle();

        setOrientation(HORIZONTAL);

        contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER_VERTICAL;

        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.title_common_textview_left_right);
        int topPadding = (int) getResources().getDimension(R.dimen.top_padding);
        // The same top_padding value goes on all four sides; adjustForStatusBar later adds to the
        // top only.
        setPadding(topPadding, topPadding, topPadding, topPadding);

        int iconSize = getContext().getResources().getDimensionPixelSize(R.dimen.default_public_top_right_size);
        horizontalMargin = 0;
        verticalMargin = 0;

        iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        applyMargins(iconParams);

        buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, iconSize);
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        applyMargins(buttonParams);

        // Add order fixes the child order: back icon at 0, then the title with weight 1 filling
        // leftover width, the hidden center title, and last the right container.
        leftIconView = createBackIcon();
        addView(leftIconView, 0, iconParams);
        titleView = createTitleView();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(titleView, params);

        centerTitleView = createCenterTitleView();
        centerTitleView.setVisibility(View.GONE);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        params.gravity = Gravity.CENTER_VERTICAL;
        // A right margin of one icon width balances the back icon on the left, so the centered
        // text stays near the bar's middle.
        params.rightMargin = iconSize;
        addView(centerTitleView, params);

        rightContainer = new LinearLayout(context);
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightContainer.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        rightContainer.setPadding(0, 0, 0, 0);
        rightContainer.setHorizontalGravity(Gravity.END);
        // Weight 0 keeps the container at its content width, and its children are packed toward
        // the end.
        LayoutParams localLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        localLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(rightContainer, localLayoutParams);
    }

    private void applyMargins(MarginLayoutParams params) {
        params.leftMargin = horizontalMargin;
        params.rightMargin = horizontalMargin;
        params.topMargin = verticalMargin;
        params.bottomMargin = verticalMargin;
    }

    /**
     * Set up like createTitleView, except that the text is centered horizontally and has 4 dp
     * bottom padding. If building with the view's context throws, it uses ContextHolder's base
     * context instead.
     */
    private TextView createCenterTitleView() {
        TextView title = null;
        try {
            title = new TextView(getContext());
        } catch (Exception e) {
            title = new TextView(ContextHolder.getBaseContext());
            e.printStackTrace();
        }
        title.setTextColor(subjectColor);
        title.setTextSize(17f);
        // Combined with setSingleLine, a long title is cut in the middle, keeping its start and
        // end.
        title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setBackground(null);
        int padding = Util.dipToPixel(getContext(), 4);

        title.setPadding(padding, 0, 0, padding);
        title.setSingleLine();
        return title;
    }

    private TextView createTitleView() {
        TextView title = null;
        try {
            title = new TextView(getContext());
        } catch (Exception e) {
            title = new TextView(ContextHolder.getBaseContext());
            e.printStackTrace();
        }
        title.setTextColor(subjectColor);
        title.setTextSize(17f);
        title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        title.setBackground(null);
        int padding = Util.dipToPixel(getContext(), 4);
        title.setPadding(padding, 0, 0, 0);
        title.setSingleLine();
        return title;
    }

    /**
     * Failures while setting the id, image or background are printed, and the partly set view is
     * still returned.
     */
    private ImageView createRightIcon(int iconId, int resId) {
        ImageView img = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.iv_top_right_md, null);
        try {
            if (iconId != -1) {
                img.setId(iconId);
            }
            img.setImageResource(resId);
            img.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    /**
     * The listener that finishes the host is attached only when the view's context is an Activity.
     * Otherwise the back icon does nothing until setIconOnClickListener is called.
     */
    private ImageView createBackIcon() {
        ImageView img = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.iv_top_right_md, null);
        img.setVisibility(View.VISIBLE);
        img.setId(R.id.title_iv_back);
        img.setImageResource(R.drawable.icon_back);
        img.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
        if (getContext() != null) {
            if (getContext() instanceof Activity) {
                img.setOnClickListener(v -> ((Activity) getContext()).finish());
            }
        }
        return img;
    }

    /**
     * Text is set only when non-empty. The size is read from top_text_size in pixels, and the
     * color is fixed black rather than subjectColor.
     */
    private Button createRightButton(int id, String text) {
        Button btn = new Button(getContext());
        if (!TextUtils.isEmpty(text)) {
            btn.setText(text);
        }
        try {
            btn.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
            btn.setGravity(Gravity.CENTER);
            if (id != -1) {
                btn.setId(id);
            }
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.top_text_size));
            btn.setTextColor(getResources().getColor(R.color.font_black_222));
            btn.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return btn;
    }

    /**
     * Needs existing layout params, or getLayoutParams returns null here. It grows both the height
     * and the top padding by Util.MENU_HEAD_HEI, so the content area keeps its size. Each call
     * adds the amount again.
     */
    public void adjustForStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height += Util.MENU_HEAD_HEI;
            setPadding(getPaddingLeft(), getPaddingTop() + Util.MENU_HEAD_HEI, getPaddingRight(), getPaddingBottom());
            setLayoutParams(params);
        }
    }
}
