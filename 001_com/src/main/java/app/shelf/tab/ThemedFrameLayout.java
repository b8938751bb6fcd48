/*
 * Abstract FrameLayout base for themed tabs. It stores a style number and an active flag and
 * offers empty hooks for subclasses to override. onThemeChanged, from the listener interface, is
 * left for each subclass to implement.
 */
package app.shelf.tab;

import android.content.Context;
import android.widget.FrameLayout;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

public abstract class ThemedFrameLayout extends FrameLayout implements OnThemeChangedListener {
    /**
     * Written only by setActive and kept apart from the View's own setEnabled state.
     */
    public boolean enabled = true;
    public int style;

    public ThemedFrameLayout(Context context, int style) {
        super(context);
        this.style = style;
    }

    public boolean isTransparent() {
        return false;
    }

    public void setActive(boolean active) {
        this.enabled = active;
    }

    public int getStyle() {
        return this.style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTitle(String title) {
    }

    public void onTabSelected(int position) {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onNightModeChanged(boolean isNight) {
    }

    public void onDimensionsChanged(int width, int height) {
    }

    public int getDefaultStyle() {
        return 0;
    }

    public void onPageChanged(int index) {
    }

    public void onIndexChanged(int index) {
    }
}
