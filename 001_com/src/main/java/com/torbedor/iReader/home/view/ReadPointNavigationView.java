/*
 * Extends a bottom navigation bar with extra drawing: a divider along the top edge, an optional
 * red badge over one item, and an optional dim layer with a circular hole over one item. setBadge
 * and hideBadge only change badge state and post a redraw; the badge position is worked out at
 * draw time from the menu size and the measured width. highlightItem and clearHighlight turn the
 * dim layer on and off, while selectItem and disableShifting change the menu items directly.
 */
package com.torbedor.iReader.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class ReadPointNavigationView extends BottomNavigationView {
    /**
     * These pixel sizes are computed once, when the class loads, from the app context's screen
     * density.
     */
    public static final int BADGE_MARGIN = Util.dipToPixel(APP.getAppContext(), 5);
    public static final int BADGE_OFFSET_X = Util.dipToPixel(APP.getAppContext(), 12);
    public static final int BADGE_RADIUS = Util.dipToPixel(APP.getAppContext(), 10);
    public static final int DOT_RADIUS = Util.dipToPixel(APP.getAppContext(), 3);
    public int badgeItemIndex;
    public Paint badgePaint;
    /**
     * Switches between DOT_RADIUS for a bare dot and BADGE_RADIUS when a number is shown.
     */
    public int badgeRadius = DOT_RADIUS;
    public String badgeText;
    public TextPaint badgeTextPaint;
    public int badgeTextWidth;
    public boolean badgeVisible;
    public float badgeX;
    public int badgeY;
    public final int badgeColor = Color.parseColor("#ff5252");
    public Paint dividerPaint;
    public final Path highlightPath = new Path();
    public boolean showHighlight = false;

    public ReadPointNavigationView(@NonNull Context context) {
        super(context);
        initPaints();
    }

    public ReadPointNavigationView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ReadPointNavigationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    // Places the badge near the top right of the item at badgeItemIndex.
    private void computeBadgePosition() {
        int size = getMenu().size();
        // Items are treated as at least three slots wide and are counted from the right edge; with
        // width 1080, 4 items and index 1, itemWidth is 270 and badgeX is 1080 - 540 - 135 + 36 =
        // 441 when 12dp is 36px.
        float itemWidth = ((float) getMeasuredWidth()) / Math.max(3.0f, (float) size);
        this.badgeX = ((((float) getMeasuredWidth()) - (((float) ((size - 1) - this.badgeItemIndex)) * itemWidth)) - (itemWidth / 2.0f)) + ((float) BADGE_OFFSET_X);
        // The circle's top touches the view's top here; dispatchDraw adds BADGE_MARGIN below that.
        this.badgeY = this.badgeRadius;
    }

    private void initPaints() {
        this.badgePaint = new Paint();
        this.badgePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.badgePaint.setColor(this.badgeColor);
        this.badgePaint.setStyle(Paint.Style.FILL);
        this.dividerPaint = new Paint();
        this.dividerPaint.setColor(Color.parseColor("#EEEEEE"));
        this.dividerPaint.setStrokeWidth((float) Util.dipToPixel(getContext(), 1));
        this.badgeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // -1 is opaque white.
        this.badgeTextPaint.setColor(-1);
        this.badgeTextPaint.setTextSize(Util.sp2px(APP.getAppContext(), 12.0f));
    }

    public void highlightItem(View view) {
        this.showHighlight = true;
        this.highlightPath.reset();
        // Uses the same shape as the new-user guide: centred on the item, with a radius of 2/7 of
        // its width, and vertically centred in this bar.
        this.highlightPath.addCircle(((float) view.getLeft()) + (((float) view.getWidth()) / 2.0f), ((float) getHeight()) / 2.0f, ((float) (view.getWidth() * 2)) / 7.0f, Path.Direction.CCW);
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the items so the divider stays on top along the top edge.
        canvas.drawLine(0.0f, 0.0f, (float) getWidth(), 0.0f, this.dividerPaint);
        if (this.badgeVisible) {
            computeBadgePosition();
            canvas.drawCircle(this.badgeX, ((float) this.badgeY) + ((float) BADGE_MARGIN), (float) this.badgeRadius, this.badgePaint);
            if (!TextUtils.isEmpty(this.badgeText)) {
                // The text is centred horizontally using the width stored by setBadge, and its
                // baseline is at the circle's centre, so the digits sit above that centre.
                canvas.drawText(this.badgeText, this.badgeX - (((float) this.badgeTextWidth) / 2.0f), ((float) this.badgeY) + ((float) BADGE_MARGIN), this.badgeTextPaint);
            }
        }
        if (this.showHighlight) {
            // Drawn last, so the dim layer covers the items, divider and badge.
            int count = canvas.saveLayerAlpha(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), 255, 31);
            canvas.drawColor(Color.parseColor("#99000000"));
            this.badgePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(this.highlightPath, this.badgePaint);
            // badgePaint is shared with the badge circle, so its blend mode is reset here or later
            // badges would be drawn as cleared holes.
            this.badgePaint.setXfermode(null);
            canvas.restoreToCount(count);
        }
    }

    public void selectItem(int index) {
        // Indices at or past the menu size are ignored, and any exception from checking the item
        // is printed and swallowed.
        if (index < getMenu().size()) {
            try {
                getMenu().getItem(index).setChecked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setBadge(int num, int index) {
        this.badgeItemIndex = index;
        this.badgeVisible = true;
        // A count of zero or less shows a small dot with no text, and a count over 99 is shown as
        // 99+.
        if (num <= 0) {
            this.badgeText = null;
            this.badgeRadius = DOT_RADIUS;
        } else {
            this.badgeText = num > 99 ? "99+" : String.valueOf(num);
            this.badgeRadius = BADGE_RADIUS;
            // The text width is measured only when there is text; dispatchDraw reads it only in
            // that case.
            this.badgeTextWidth = (int) this.badgeTextPaint.measureText(this.badgeText);
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void hideBadge() {
        this.badgeVisible = false;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @SuppressLint({"RestrictedApi"})
    public void disableShifting() {
        // Expects child 0 to be the menu view and every one of its children to be an item view;
        // the casts throw otherwise.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) getChildAt(0);
        for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);
            item.setShifting(false);
            // Applies each item's current checked state again after its shifting mode has changed.
            item.setChecked(item.getItemData().isChecked());
        }
    }

    public void clearHighlight() {
        this.showHighlight = false;
        invalidate();
    }
}
