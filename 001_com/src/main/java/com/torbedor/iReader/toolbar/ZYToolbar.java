/*
 * Extends the AndroidX Toolbar with an immersive mode in which the bar grows by the status bar
 * height and pads its content below that strip. In this mode it can also paint a solid cover over
 * the strip after drawing its children. The cover is drawn only while cover drawing is enabled,
 * immersive is on, and either StatusBarUtil reports legacy mode or the cover is forced. On a theme
 * change it recolors the cover, tints the navigation icon, title, menu icons and suitable child
 * views, and replaces the background. Helpers add custom views at fixed sizes and read the title
 * and navigation views from private Toolbar fields by reflection.
 */
package com.torbedor.iReader.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.ITitlebarMenu;

import java.lang.reflect.Field;

import ui.statusbar.StatusBarUtil;

public class ZYToolbar extends Toolbar implements OnThemeChangedListener {


    /**
     * Cover drawing is on by default but takes effect only once immersive is set.
     */
    public boolean statusCoverEnabled = true;

    public Paint coverPaint;
    public boolean immersive;
    public boolean forceCover;
    /**
     * This is 0 outside immersive mode and the status bar height inside it. It sets the top
     * padding, the height change and the bottom of the cover rectangle.
     */
    public int statusBarHeight;

    public ZYToolbar(Context context) {
        super(context);
        initPaint(context, null);
    }

    public ZYToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public ZYToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    public final void initPaint(Context context, AttributeSet attrs) {
        coverPaint = new Paint();
        coverPaint.setColor(StatusBarUtil.getStatusBarColor());
    }

    public void setCoverColor(int color) {
        coverPaint.setColor(color);
    }

    /**
     * Centers a view 200 dp wide and one title bar high; the same params object is set on the view
     * and passed to addView.
     */
    public void addCenteredCustomView(View view) {
        int height = (int) (APP.getResources().getDimension(R.dimen.general_titlebar_height));
        int width = Util.dipToPixel(getContext(), 200);
        ActionBar.LayoutParams titleParam = new Toolbar.LayoutParams(width, height);
        titleParam.gravity = Gravity.CENTER;

        view.setLayoutParams(titleParam);
        addView(view, titleParam);
    }


    public void addCustomView(View view) {
        // Gives the view a square slot whose side is the title bar height, placed at the right.
        int width = (int) (APP.getResources().getDimension(R.dimen.general_titlebar_height));
        int height = (int) (APP.getResources().getDimension(R.dimen.general_titlebar_height));
        ActionBar.LayoutParams titleParam = new Toolbar.LayoutParams(width, height);
        titleParam.gravity = Gravity.RIGHT;

        view.setLayoutParams(titleParam);
        addView(view, titleParam);
    }

    public void addCustomViewForListen(View view) {
        // Works like addCustomView but the slot is only 36 dp wide.
        int width = Util.dipToPixel(getContext(), 36);
        int height = (int) (APP.getResources().getDimension(R.dimen.general_titlebar_height));
        ActionBar.LayoutParams titleParam = new Toolbar.LayoutParams(width, height);
        titleParam.gravity = Gravity.RIGHT;
        view.setLayoutParams(titleParam);
        addView(view, titleParam);
    }

    public void addCustomView(View view, Toolbar.LayoutParams titleParam) {
        view.setLayoutParams(titleParam);
        addView(view, titleParam);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the cover paints over anything lying under the status bar
        // strip.
        if (statusCoverEnabled && immersive && (StatusBarUtil.isLegacyMode() || forceCover)) {
            // Fills the band from y 0 down to statusBarHeight, across to getRight().
            canvas.drawRect(0, 0, getRight(), statusBarHeight, coverPaint);
        }
    }

    public void enableDrawStatusCover(boolean enableDrawStatusCover) {
        this.statusCoverEnabled = enableDrawStatusCover;
        // Redraws at once so the cover appears or disappears immediately.
        invalidate();
    }

    public void forceDrawStatusCover(boolean forceCover) {
        // Does not invalidate, so the change shows only at the next redraw.
        this.forceCover = forceCover;
    }

    public TextView getNavigationTextView() {
        TextView mNavigationTextView = null;
        try {
            Field mTitle;
            // Reads the field from the direct superclass of the runtime class, which is Toolbar
            // for a plain ZYToolbar. Any failure is caught and logged.
            mTitle = (getClass().getSuperclass()).getDeclaredField("mTitleTextView");
            mTitle.setAccessible(true);
            TextView mNavigationIcon1 = (TextView) mTitle.get(this);
            if (mNavigationIcon1 != null) {
                mNavigationTextView = mNavigationIcon1;
            }
        } catch (Throwable e) {
            LOG.D("ZYToolbar", "setNavigationIcon error:" + e.getMessage());
        }
        // When the lookup fails or the field holds null, a new TextView that is not part of the
        // toolbar is returned, so callers never get null.
        if (null == mNavigationTextView) {
            mNavigationTextView = new TextView(this.getContext());
        }
        return mNavigationTextView;
    }

    public ImageButton getNavigationView() {
        ImageButton mImageButton = null;
        try {
            Field mNavButtonView;
            // Uses the same reflective lookup as getNavigationTextView, here for the navigation
            // button.
            mNavButtonView = (getClass().getSuperclass()).getDeclaredField("mNavButtonView");
            mNavButtonView.setAccessible(true);
            ImageButton mNavigationIcon1 = (ImageButton) mNavButtonView.get(this);
            if (mNavigationIcon1 != null) {
                mImageButton = mNavigationIcon1;
            }
        } catch (Throwable e) {
            LOG.D("ZYToolbar", "setNavigationIcon error:" + e.getMessage());
        }
        // Falls back to a new, unattached ImageButton so the result is never null.
        if (null == mImageButton) {
            mImageButton = new ImageButton(this.getContext());
        }
        return mImageButton;
    }

    /**
     * Holds the last navigation icon seen by setColorFilter, or null if there was none.
     */
    public Drawable savedNavigationIcon;


    @Override
    public void onThemeChanged(boolean isDarkTheme) {
        // Colors come from the current theme through StatusBarUtil, ThemeManager and ThemeUtil.
        // The final invalidate redraws the cover with the new paint color.
        coverPaint.setColor(StatusBarUtil.getStatusBarColor());

        setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_title_color));

        setBackgroundDrawable(ThemeUtil.getTitleBarBackground());

        invalidate();
    }

    public void setColorFilter(@ColorInt int color) {
        Drawable navigationDrawable = getNavigationIcon();
        savedNavigationIcon = navigationDrawable;
        if (navigationDrawable != null) {
            // mutate gives this toolbar its own drawable state, so the tint does not carry over to
            // other users of the same icon resource.
            navigationDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        setTitleTextColor(color);
        Menu menu = getMenu();
        // Each menu icon is tinted in place with SRC_ATOP, which keeps the icon's shape and
        // replaces its color.
        if (menu != null && getMenu().size() > 0) {
            for (int i = 0; i < getMenu().size(); i++) {
                Drawable menuDrawable = getMenu().getItem(i).getIcon();
                if (menuDrawable != null) {
                    menuDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null) {
                // A child that is a TextView gets only its text color, even if it also implements
                // ITitlebarMenu, because that branch is checked first.
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(color);
                } else if (child instanceof ITitlebarMenu) {
                    ((ITitlebarMenu) child).setColorFilter(color);
                }
            }

        }
    }

    public void setShowTitle(boolean showStatusBar) {
        // Passing false shrinks the bar to just the status strip: statusBarHeight when immersive,
        // otherwise 0. Passing true changes nothing. Layout params must already be set.
        if (!showStatusBar) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            statusBarHeight = immersive ? Util.getStatusBarHeight() : 0;
            layoutParams.height = statusBarHeight;
            setPadding(0, statusBarHeight, 0, 0);
        }
    }

    public void setImmersive(boolean immersive) {
        // Nothing changes when the mode is already the requested one.
        if (this.immersive == immersive) return;
        this.immersive = immersive;
        // Layout params must be set before this call; otherwise getLayoutParams returns null and
        // the height update fails.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int oldStatusBarHeight = statusBarHeight;
        statusBarHeight = immersive ? Util.getStatusBarHeight() : 0;
        // Turning immersive on adds the status bar height, e.g. 48 + 24 = 72 px; turning it off
        // takes the earlier increase back.
        layoutParams.height += statusBarHeight - oldStatusBarHeight;
        // The top padding keeps the title and buttons below the status bar strip that the cover
        // paints.
        setPadding(0, statusBarHeight, 0, 0);
    }
}
