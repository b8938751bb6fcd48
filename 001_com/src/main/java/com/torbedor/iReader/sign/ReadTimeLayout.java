/*
 * Shows the weekly read time, and optionally the listen time, as rows of single-digit TextViews
 * next to labels coloured to match the current shelf skin. Callers pass both totals to
 * setReadTime, and the layout stores them so that theme changes and layout changes can redraw the
 * same values. The listen section appears only after a listen total of at least 4 has been seen
 * once, a fact saved in SPHelper under "keyNeedShowListenTime". It also stays hidden while its
 * minute label has no visible width or wraps onto more than one line.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

import app.bookshelf.data.TmpBookPrefs;

public class ReadTimeLayout extends LinearLayout  implements OnThemeChangedListener {
    public TextView readTimeWeek;
    public TextView readTimeMinute;
    public LinearLayout timeContainer;
    public View line;

    public TextView listenTimeWeek;
    public TextView listenTimeMinute;
    public LinearLayout listenTimeContainer;

    /**
     * Colour given to every digit view created later; set by applyThemeColor, so digits already
     * drawn keep their old colour until they are rebuilt.
     */
    public int textColor;
    public Typeface numberTypeface;

    /**
     * Cleared by updateListenVisibility when the listen label has no room on screen;
     * showListenTime then hides the whole listen section.
     */
    public boolean listenVisible = true;
    /**
     * Once true, listen time is shown even for values below 4; mirrored in SPHelper so it survives
     * restarts.
     */
    public boolean needShowListenTime;
    public int readTime;
    public int listenTime;

    public ReadTimeLayout(Context context) {
        super(context);
        initView(context);
    }

    public ReadTimeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReadTimeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, R.layout.bookshelf_readtime_layout, this);
        try {
            // If the asset cannot be loaded, numberTypeface stays null and digit views keep the
            // default typeface.
            numberTypeface = Typeface.createFromAsset(context.getAssets(), "Number.ttf");
        } catch (Exception e) {

        }
        // Views must be found before applyThemeColor, which sets colours on them.
        findViews();
        applyThemeColor();
        needShowListenTime = SPHelper.getInstance().getBoolean("keyNeedShowListenTime", false);
        listenTimeMinute.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Re-check visibility only when the label's right edge moves, so layout passes
                // that leave its width unchanged do no work.
                if (right == oldRight) {
                    return;
                }
                updateListenVisibility();
            }
        });
    }

    /**
     * Hides the listen section when the minute label is fully off screen or has been wrapped, then
     * redraws it from the stored listenTime.
     */
    public void updateListenVisibility(){
        Rect rect = new Rect();
        listenTimeMinute.getGlobalVisibleRect(rect);
        if (rect.right <= rect.left) {
            //文字区域不可见
            listenVisible = false;
        } else if (listenTimeMinute.getLineCount() > 1) {
            //文字被拆到多行显示
            listenVisible = false;
        } else {
            listenVisible = true;
        }
        showListenTime(listenTime);
    }

    public final void findViews() {
        readTimeWeek = findViewById(R.id.read_time_week);
        readTimeMinute = findViewById(R.id.read_time_minute);
        timeContainer = findViewById(R.id.time_container);
        line = findViewById(R.id.line);
        listenTimeWeek = findViewById(R.id.listen_time_week);
        listenTimeMinute = findViewById(R.id.listen_time_minute);
        listenTimeContainer = findViewById(R.id.listen_time_container);
    }

    /**
     * In free mode the listen section is always hidden, and listenTime keeps its previous value
     * rather than the new one.
     */
    public void setReadTime(int readSeconds, int listenSeconds) {
        readTime = readSeconds;
        showReadTime(readTime);
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            line.setVisibility(GONE);
            listenTimeMinute.setVisibility(GONE);
            listenTimeWeek.setVisibility(GONE);
            listenTimeContainer.setVisibility(GONE);
        } else {
            listenTime = listenSeconds;
            showListenTime(listenTime);
        }
    }

    /**
     * Splits the value into decimal digits, one TextView each; 0 gives a single "0" view, and the
     * minute label is made visible again after showError hid it.
     */
    public final void showReadTime(int readSeconds) {
        int length = String.valueOf(readSeconds).length();
        timeContainer.removeAllViews();
        readTimeMinute.setVisibility(VISIBLE);
        readTimeMinute.setText(APP.getString(R.string.shelf_digest_readtime_minute));
        readTimeWeek.setText(R.string.shelf_digest_readtime_week);
        for (int i = 0; i < length; i++){
            int r = readSeconds % 10;
            readSeconds = readSeconds / 10;
            TextView child = new TextView(getContext());
            if (numberTypeface != null) {
                child.setTypeface(numberTypeface);
            }
            child.setText("" + r);
            child.setTextColor(textColor);
            child.setTextSize(22);
            // The container was emptied first, so getChildCount() equals i and each digit is
            // inserted at index 0; for 305 the views are added as 5, 0, 3 and read 3, 0, 5.
            timeContainer.addView(child, timeContainer.getChildCount() - i);
        }
    }

    public final void showListenTime(int listenSeconds) {
        // Values below 4 return here before any visibility is touched, until the flag has been set
        // once.
        if (!needShowListenTime) {
            //是否产生过听书的行为开关
            if (listenSeconds < 4) {
                return;
            }
            needShowListenTime = true;
            SPHelper.getInstance().setBoolean("keyNeedShowListenTime", true);
        }
        // Both branches set all four listen views together, so the divider line never shows
        // without the listen digits.
        if (!listenVisible) {
            line.setVisibility(GONE);
            listenTimeMinute.setVisibility(GONE);
            listenTimeWeek.setVisibility(GONE);
            listenTimeContainer.setVisibility(GONE);
        } else {
            line.setVisibility(VISIBLE);
            listenTimeMinute.setVisibility(VISIBLE);
            listenTimeWeek.setVisibility(VISIBLE);
            listenTimeContainer.setVisibility(VISIBLE);
            listenTimeContainer.removeAllViews();
            int length = String.valueOf(listenSeconds).length();
            for (int i = 0; i < length; i++){
                int r = listenSeconds % 10;
                listenSeconds = listenSeconds / 10;
                TextView child = new TextView(getContext());
                if (numberTypeface != null) {
                    child.setTypeface(numberTypeface);
                }
                child.setText("" + r);
                child.setTextColor(textColor);
                child.setTextSize(22);
                // Same front insertion as in showReadTime, so the digits read most significant
                // first.
                listenTimeContainer.addView(child, listenTimeContainer.getChildCount() - i);
            }
        }
    }

    /**
     * Replaces the week label with the error text and hides the minute label; a later showReadTime
     * puts both back.
     */
    public void showError() {
        readTimeWeek.setText(APP.getString(R.string.shelf_digest_readtime_error));
        timeContainer.removeAllViews();
        readTimeMinute.setVisibility(GONE);
    }

    public final void applyThemeColor() {
        int color;
        // When the "SP_KEY_SHELF_GRID" preference is false, the skin is ignored and one fixed
        // colour is used.
        if (!TmpBookPrefs.getInstance().getBoolean("SP_KEY_SHELF_GRID", true)) {
            color = APP.getResources().getColor(R.color.time_color_jingdianbai);
        } else {
            switch (ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) {
                case "新春":
                    color = APP.getResources().getColor(R.color.time_color_xinchun);
                    break;
                case "艾绿":
                    color = APP.getResources().getColor(R.color.time_color_ailv);
                    break;
                case "银灰":
                    color = APP.getResources().getColor(R.color.time_color_yinhui);
                    break;
                case "青蓝":
                    color = APP.getResources().getColor(R.color.time_color_qinglan);
                    break;
                case "经典木纹":
                    color = APP.getResources().getColor(R.color.time_color_jingdianmuwen);
                    break;
                case "经典白":
                    color = APP.getResources().getColor(R.color.time_color_jingdianbai);
                    break;
                case "鹅卵灰":
                    color = APP.getResources().getColor(R.color.time_color_eluanhui);
                    break;
                case "缤纷粉":
                    color = APP.getResources().getColor(R.color.time_color_binfencai);
                    break;
                case "原木简约":
                    color = APP.getResources().getColor(R.color.time_color_yuanmujianyue);
                    break;
                // Skin names that are not listed fall back to the same colour as the non-grid
                // case.
                default:
                    color = APP.getResources().getColor(R.color.time_color_jingdianbai);
                    break;
            }
        }
        textColor = color;
        readTimeWeek.setTextColor(color);
        readTimeMinute.setTextColor(textColor);
        line.setBackgroundColor(textColor);
        listenTimeWeek.setTextColor(textColor);
        listenTimeMinute.setTextColor(textColor);
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        applyThemeColor();
        setReadTime(readTime, listenTime);
    }
}
