/*
 * Text view that draws a download status icon over its whole area, picked from a bitmap map keyed
 * by state code. setDownloadState chooses the icon and text color for a state and selection flag,
 * and when the current activity is ActivityPluginMain it also sets an accessibility description on
 * the row. The constructors load the small icon set; initBigIcons swaps in a larger set that also
 * has an entry for state 4. draw paints the icon after the normal text drawing.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.HashMap;
import java.util.Map;

public class UIDownloadStatuTextView extends AppCompatTextView {
    public boolean selected;
    public boolean pressed;
    public int state;
    public double progress;
    public int textColor;
    /**
     * A missing key or a null value leaves no icon, and draw then shows only the text.
     */
    public Map<Integer, Bitmap> icons;
    public Bitmap icon;

    /**
     * Map key used for every state without its own branch in setDownloadState.
     */
    public final static int STATE_OTHER = 10000;

    public UIDownloadStatuTextView(Context context) {
        super(context);
        initSmallIcons();
    }

    public UIDownloadStatuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSmallIcons();
    }

    public UIDownloadStatuTextView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initSmallIcons();
    }

    public Paint strokePaint;
    public TextPaint textPaint;

    public void initSmallIcons() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
        Context context = getContext();
        icons = new HashMap<Integer, Bitmap>();
        icons.put(2, VolleyLoader.getInstance().get(context, R.drawable.download_icon_pause_up));
        icons.put(1, VolleyLoader.getInstance().get(context, R.drawable.download_icon_run_up));
        icons.put(6, VolleyLoader.getInstance().get(context, R.drawable.download_icon_ok_up));
        icons.put(7, VolleyLoader.getInstance().get(context, R.drawable.download_icon_update));
        // State 5 maps to null and state 4 has no entry in this set, so with the small icons
        // neither state shows an icon.
        icons.put(5, null);
        icons.put(STATE_OTHER, VolleyLoader.getInstance().get(context, R.drawable.download_icon_other_up));
    }

    /**
     * Replaces the whole map, so it only takes effect for setDownloadState calls made after it.
     */
    public void initBigIcons() {
        Context context = getContext();
        icons = new HashMap<Integer, Bitmap>();
        icons.put(4, VolleyLoader.getInstance().get(context, R.drawable.download_icon_finish_big));
        icons.put(2, VolleyLoader.getInstance().get(context, R.drawable.download_icon_pause_big));
        icons.put(1, VolleyLoader.getInstance().get(context, R.drawable.download_icon_run_big));
        icons.put(6, VolleyLoader.getInstance().get(context, R.drawable.download_icon_finish_big));
        icons.put(7, VolleyLoader.getInstance().get(context, R.drawable.download_icon_complete_new_big));
        icons.put(5, VolleyLoader.getInstance().get(context, R.drawable.download_icon_run_big));
        icons.put(STATE_OTHER, VolleyLoader.getInstance().get(context, R.drawable.download_icon_pause_big));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        TextPaint paint = getPaint();
        canvas.getClipBounds();
        textPaint.setTextSize(paint.getTextSize());
        strokePaint.setColor(getResources().getColor(
                R.color.app_theme_color));
        // Without an icon, or with a recycled bitmap, only the text drawn by super.draw remains.
        if (icon == null || icon.isRecycled()) {
            return;
        }
        strokePaint.setStyle(Paint.Style.FILL);
        // 画小图标
        canvas.save();
        // The bitmap is scaled to fill the view's full width and height, covering the text beneath
        // it.
        canvas.drawBitmap(icon, null, new Rect(0, 0, getWidth(), getHeight()),
                null);
        canvas.restore();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        postInvalidate();
    }

    /**
     * State 6 gives its own icon with the selected color; 1, 2, 4, 5 and 7 take their own icon
     * with the finish color; any other state, such as 3, takes the STATE_OTHER icon with the load
     * color. A true selected flag then overrides icon and color for every state.
     */
    public void setDownloadState(int state, double progress, boolean selected) {
        this.selected = selected;
        int defaultColor = R.color.color_download_status_finish;
        Resources res = getContext().getResources();
        textColor = res.getColor(defaultColor);
        switch (state) {
            case 6:
                defaultColor = R.color.color_download_status_selected;
                icon = icons.get(state);
                textColor = res.getColor(defaultColor);
                break;
            case 7:
                icon = icons.get(state);
                break;
            case 1:
            case 2:
            case 4:
            case 5:
                icon = icons.get(state);
                break;
            default:
                // 其他状态
                defaultColor = R.color.color_download_status_load;
                icon = icons.get(STATE_OTHER);
                textColor = res.getColor(defaultColor);
                break;
        }
        if (selected) {
            icon = VolleyLoader.getInstance().get(getContext(), R.drawable.download_icon_ok_up);
            textColor = res.getColor(R.color.color_download_status_selected);
        }

        this.state = state;
        this.progress = progress;
        // The row view two levels up carries an ActivityPluginMain.ViewHolder tag whose info name
        // picks the description; when either parent is missing or the tag differs, nothing is set.
        if (APP.getCurrActivity() instanceof ActivityPluginMain) {
            ViewParent d = getParent();
            View parent = null;
            View grand = null;
            if (d != null) {
                parent = (View) d;
                grand = (View) parent.getParent();
            }

            if (grand != null) {
                Object tag = grand.getTag();
                String name = null;
                if (tag instanceof ActivityPluginMain.ViewHolder) {
                    ActivityPluginMain.ViewHolder holder = (ActivityPluginMain.ViewHolder) tag;
                    name = holder.info.name;
                }
                if (name != null) {
                    setContentDesc(grand, name, state);
                }
            }
        }
        // Redraws with the newly chosen icon.
        invalidate();
    }

    /**
     * Matches three plugin names ignoring case and sets a prefix plus a state word; other names
     * get no description. States 4 and 6 keep installed, 0 gives start_download, 2 gives paused,
     * and 1 or any other state gives downloading, so plugin_tts in state 2 yields
     * tts_plugin/paused.
     */
    private void setContentDesc(View view, String name, int state) {
        if (name == null) {
            return;
        }
        if (name.equalsIgnoreCase("pluginwebdiff_pdf")) {
            String desc = "installed";
            switch (state) {
                case 2:
                    desc = "paused";
                    break;
                case 1:
                    desc = "downloading";
                    break;
                case 0:
                    desc = "start_download";
                    break;
                case 4:
                case 6:
                    break;
                default:
                    desc = "downloading";
                    break;

            }
            Util.setContentDesc(view, "PDF_plugin/" + desc);
        } else if (name.equalsIgnoreCase("plugin_tts")) {
            String desc = "installed";
            switch (state) {
                case 2:
                    desc = "paused";
                    break;
                case 1:
                    desc = "downloading";
                    break;
                case 0:
                    desc = "start_download";
                    break;
                case 4:
                case 6:
                    break;
                default:
                    desc = "downloading";
                    break;

            }
            Util.setContentDesc(view, "tts_plugin/" + desc);
        } else if (name.equalsIgnoreCase("plugin_office")) {
            String desc = "installed";
            switch (state) {
                case 2:
                    desc = "paused";
                    break;
                case 1:
                    desc = "downloading";
                    break;
                case 0:
                    desc = "start_download";
                    break;
                case 4:
                case 6:
                    break;
                default:
                    desc = "downloading";
                    break;

            }
            Util.setContentDesc(view, "office_plugin/" + desc);
        }
    }
}
