/*
 * Builds the reader's auto-scroll bottom panel: a speed slider between decelerate and accelerate
 * icons, an exit icon, and two text buttons for scroll-page and cover-page modes. Callers set the
 * speed range, the mode click listener and a ListenerAutoScroll before build, because build reads
 * those fields once while it wires up the views. Slider moves pass through speedChangeListener
 * into currentSpeed and then to the scroll listener. The exit icon reports through the same
 * listener. Colors come from the reader configuration: night mode, or one of six themes chosen
 * from a value derived from the book title.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

import app.view.callback.IntPositionListener;


public class WindowAutoScroll extends WindowBase {
    public static final int SPEED_MAX = 100;
    public static final int SPEED_MIN = 1;
    // 最小速度
    public int minSpeed;
    // 最大速度
    public int maxSpeed;
    // 当前速度
    public int currentSpeed;
    public Slider speedSlider;
    public ImageView decelerateIcon, accelerateIcon, scrollStateIcon;
    public TextView scrollPageView, coverPageView;
    /**
     * Read by build when the two mode buttons get their listeners, so a listener assigned after
     * build does not reach them.
     */
    public View.OnClickListener autoScrollClickListener;
    public ListenerAutoScroll scrollListener;
    public LinearLayout scrollRootLayout;
    public WindowAutoScroll(Context context) {
        super(context);
    }

    public WindowAutoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowAutoScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the panel into the bottom bar after the base build has run. The slider's range and
     * start value are copied from minSpeed, maxSpeed and currentSpeed at this point, so
     * setSpeedRange must be called first; without it all three are 0.
     */
    @Override
    public void build(int position) {
        super.build(position);
        enableAnimation();
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.pop_auto_scroll, null);
        scrollRootLayout = (LinearLayout) view.findViewById(R.id.auto_scroll_root);
        speedSlider = (Slider)view.findViewById(R.id.run_scroll_speed);
        speedSlider.setValueRange(minSpeed, maxSpeed, false);
        // The start value is set before the change listener is attached a few lines below, so it
        // does not reach scrollListener.
        speedSlider.setValue(currentSpeed, false);
        scrollStateIcon = (ImageView)view.findViewById(R.id.run_scroll_state);
        // Every position change is forwarded, whether or not it came from the user, and newValue
        // arrives as the third argument, which speedChangeListener stores as the speed.
        speedSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPixelsValue, float newPixelsValue, int oldValue, int newValue) {
                speedChangeListener.onStart(minSpeed, maxSpeed, newValue);
            }
        });
        scrollStateIcon.setOnClickListener(exitClickListener);
        decelerateIcon = (ImageView) view.findViewById(R.id.bright_left_icon);
        accelerateIcon = (ImageView) view.findViewById(R.id.bright_right_icon);
        OptionUtils.initSeekBarIcon(decelerateIcon, accelerateIcon, speedSlider);
        scrollPageView = (TextView) view.findViewById(R.id.scroll_page);
        coverPageView = (TextView) view.findViewById(R.id.cover_page);
        applyContentDescriptions();
        scrollPageView.setOnClickListener(autoScrollClickListener);
        coverPageView.setOnClickListener(autoScrollClickListener);
        // addButtom empties the base bottom bar first, so this panel replaces anything added there
        // before.
        addButtom(view);
        // Colors are applied last, after every view they touch has been looked up.
        applyThemeColors();
    }

    private void applyContentDescriptions() {
        Util.setContentDesc(decelerateIcon, "decelerate");
        Util.setContentDesc(accelerateIcon, "accelerate");
        Util.setContentDesc(scrollStateIcon, "exit_button");
        Util.setContentDesc(scrollRootLayout, "auto_paging_ menu_items");
        Util.setContentDesc(speedSlider, "scroll_speed_seekbar");
    }

    /**
     * 点击事件回调
     */
    public View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes false to changeScrollStatus; if no listener has been set, the tap does
            // nothing.
            if (scrollListener != null) {
                scrollListener.changeScrollStatus(false);
            }
        }
    };

    /**
     * 0：翻页阅读；1：滚屏阅读
     */
    public void setAotoScrollText(int style) {
        // gdh gets a 4-pixel md_text_color outline that marks the active mode, and gd a
        // translucent font-color outline for the inactive one. Call this after build, since both
        // text views come from the inflated panel. A style other than 0 or 1 recolors the text but
        // leaves both backgrounds as they were.
        GradientDrawable gdh = new GradientDrawable();
        gdh.setStroke(4, APP.getColorById(R.color.md_text_color));
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(4, ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f));
        scrollPageView.setTextColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f));
        coverPageView.setTextColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f));
        if (style == 1) {//滚屏阅读高亮
            scrollPageView.setBackgroundDrawable(gdh);
            coverPageView.setBackgroundDrawable(gd);
            Util.setContentDesc(scrollPageView, "scroll_page/on");
            Util.setContentDesc(coverPageView, "cover_page/off");
        } else if (style == 0) {//翻页阅读高亮
            scrollPageView.setBackgroundDrawable(gd);
            coverPageView.setBackgroundDrawable(gdh);
            Util.setContentDesc(scrollPageView, "scroll_page/off");
            Util.setContentDesc(coverPageView, "cover_page/on");
        }
    }

    /**
     * 滚屏阅读，翻页阅读点击事件回调
     **/
    public void setAutoScrollListener(View.OnClickListener listener) {
        autoScrollClickListener = listener;
    }

    /**
     * 设置进度的最小值，最大值，当前值
     */
    public void setSpeedRange(int min, int max, int defaultProgress) {
        // Only stores the values; they reach the slider at the next build, not on a panel that is
        // already built.
        minSpeed = min;
        maxSpeed = max;
        currentSpeed = defaultProgress;
    }

    public void setListenerAutoScroll(ListenerAutoScroll listen) {
        scrollListener = listen;
    }

    public IntPositionListener speedChangeListener = new IntPositionListener() {
        @Override
        public void onStart(int maxPosition, int currentPosition, int stepNo) {
            // stepNo carries the slider's new value; the second argument passed to changeSpeed is
            // the literal 0.
            currentSpeed = stepNo;
            if (scrollListener != null) scrollListener.changeSpeed(currentSpeed, 0);
        }

        @Override
        public void onUpdate(int min, int max, int percent) {

        }
    };

    private void applyThemeColors() {
        // Night mode takes priority over the book theme and returns before the icon tinting below,
        // so this method leaves the icons uncolored at night.
        if(ConfigMgr.getInstance().getGeneralConfig().mEnableNight){
            scrollRootLayout.setBackgroundColor(APP.getResources().getColor(R.color.color_setting_theme_night));
            speedSlider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_night));
            speedSlider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_night));
            return;
        }
        RenderConfig configRender = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        // The theme index comes from the book title of a freshly built RenderConfig. An index
        // outside 1 to 6 leaves the background and slider colors unchanged, while the icons below
        // are still tinted.
        switch (Util.getThemeTypeByPath(configRender.getBookTitle())) {
            case 1:
                scrollRootLayout.setBackgroundColor(APP.getResources().getColor(R.color.color_setting_theme_one));
                speedSlider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_one));
                speedSlider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_one));
                break;
            case 2:
                scrollRootLayout.setBackgroundColor(APP.getResources().getColor(R.color.color_setting_theme_two));
                speedSlider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_two));
                speedSlider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_two));
                break;
            case 3:
                scrollRootLayout.setBackgroundColor(APP.getResources().getColor(R.color.color_setting_theme_three));
                speedSlider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_three));
                speedSlider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_three));
                break;
            case 4:
                scrollRootLayout.setBackgroundColor(APP.getResources().getColor(R.color.color_setting_theme_four));
                speedSlider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_four));
                speedSlider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_five));
                break;
            case 5:
                scrollRootLayout.setBackgroundColor(APP.getResources().getColor(R.color.color_setting_theme_five));
                speedSlider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_five));
                speedSlider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_five));
                break;
            case 6:
                scrollRootLayout.setBackgroundColor(APP.getResources().getColor(R.color.color_setting_theme_six));
                speedSlider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_six));
                speedSlider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_six));
                break;
        }
        // Each icon gets both a SRC_IN color filter with the full font color and, below it, an
        // image tint list built from getFontColorWithTrans(0.7f).
        decelerateIcon.setColorFilter(configRender.getFontColor(), PorterDuff.Mode.SRC_IN);
        accelerateIcon.setColorFilter(configRender.getFontColor(), PorterDuff.Mode.SRC_IN);
        scrollStateIcon.setColorFilter(configRender.getFontColor(), PorterDuff.Mode.SRC_IN);
        accelerateIcon.setImageTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)));
        decelerateIcon.setImageTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)));
        scrollStateIcon.setImageTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)));
    }
}
