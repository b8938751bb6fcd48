/*
 * One cell of the reader "more" menu: a 48dp icon centered at the top, a title below it, and two
 * overlays pinned to the icon's left edge, a numeric red dot and a "new" image. Both overlays
 * start hidden; ReadMoreMenu sets the icon, title and background and toggles the overlays on each
 * item it builds.
 */
package com.torbedor.iReader.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.AlphaImageView;

public class ReadMoreMenuItem extends RelativeLayout {

    public TextView title;
    public AlphaImageView icon;
    public TextView redPoint;
    public AlphaImageView newIcon;

    public ReadMoreMenuItem(Context context) {
        this(context, null);
    }

    public ReadMoreMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadMoreMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Sizes are converted from dp once per cell. leftMargin is the horizontal offset both
        // overlays use from the icon's left edge.
        int iconSize = Util.dipToPixel(context, 48);
        int leftMargin = Util.dipToPixel(context, 33);
        int topMargin = Util.dipToPixel(context, 20);
        int iconWidth = Util.dipToPixel(context, 25);
        int padding = Util.dipToPixel(context, 12);
        int leftMargin2 = Util.dipToPixel(context, 10);
        int topMargin2 = Util.dipToPixel(context, 6);
        int topMargin3 = Util.dipToPixel(context, 5);

        // The 20dp top padding plus the icon's 10dp top margin places the icon 30dp below the cell
        // top.
        setPadding(0, topMargin, 0, 0);
        setClipChildren(false);
        // With clipping off, the overlays can extend outside the icon. For example, the 25dp new
        // icon starts 33dp into the 48dp icon and ends at 58dp, 10dp past its right edge.
        setClipToPadding(false);
        icon = new AlphaImageView(context);
        icon.setId(R.id.id_menu_more_item_icon);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 12dp of padding on every side leaves a 24dp area for the image inside the 48dp icon
        // view, with CENTER_INSIDE keeping the image within it.
        icon.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(iconSize, iconSize);
        params.topMargin = Util.dipToPixel(context, 10);
        params.addRule(CENTER_HORIZONTAL);
        addView(icon, params);
        title = new TextView(context);
        title.setId(R.id.id_menu_more_item_title);
        title.setTextColor(context.getResources().getColor(R.color.color_6F6F6F));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin2;
        params.addRule(CENTER_HORIZONTAL);
        // BELOW needs the icon's id, which is why the icon gets an explicit id before the title is
        // added.
        params.addRule(BELOW, icon.getId());
        addView(title, params);

        redPoint = new TextView(context);
        redPoint.setGravity(Gravity.CENTER);
        redPoint.setTextColor(context.getResources().getColor(R.color.white));
        redPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        redPoint.setBackgroundResource(R.drawable.shape_redpoint_num);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The red dot sits 10dp from the cell top, and the new icon 5dp from it. Both are measured
        // from the cell's top padding edge, not from the icon.
        params.topMargin = leftMargin2;
        params.leftMargin = leftMargin;
        params.addRule(ALIGN_LEFT, icon.getId());
        addView(redPoint, params);
        // Hidden by default. ReadMoreMenu shows it only for a positive count, capped as "99+".
        redPoint.setVisibility(GONE);
        newIcon = new AlphaImageView(context);
        params = new LayoutParams(iconWidth,iconWidth);
        params.topMargin = topMargin3;
        params.leftMargin = leftMargin;
        params.addRule(ALIGN_LEFT, icon.getId());
        newIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        newIcon.setImageResource(R.drawable.menu_more_new_icon);
        addView(newIcon, params);
        // Hidden by default. ReadMoreMenu shows it once, for the knowledge entry on its first
        // appearance.
        newIcon.setVisibility(GONE);
    }

}
