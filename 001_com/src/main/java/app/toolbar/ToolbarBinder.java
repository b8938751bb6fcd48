/*
 * Finds a toolbar view by a fixed layout id, either in an activity or in a container view, and
 * caches it together with the IToolbar callback object. It then routes menu-item clicks and
 * navigation clicks to that callback and runs the callback's assembly once. A bind method must
 * succeed before setupToolbar, because setupToolbar dereferences both cached fields.
 */
package app.toolbar;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.activity.ActivityContainer;

public class ToolbarBinder {
    public ZYToolbar zyToolbar;
    public IToolbar toolbar;
    public boolean assembled;

    public ZYToolbar bindToolbar(IToolbar toolbar, Activity activity) {
        // An ActivityContainer gets null and leaves the fields untouched, so setupToolbar must not
        // be called for it.
        if (activity instanceof ActivityContainer) {
            return null;
        }
        // Only the first successful lookup is cached; later calls return the cached view and
        // ignore their toolbar argument.
        if (null == zyToolbar) {
            this.toolbar = toolbar;
            zyToolbar = activity.findViewById(R.id.toolbar_layout_id);
        }
        return zyToolbar;
    }

    public ZYToolbar bindToolbarFromView(IToolbar toolbar, View container) {
        if (null == zyToolbar) {
            this.toolbar = toolbar;
            zyToolbar = container.findViewById(R.id.toolbar_layout_id);
        }
        return zyToolbar;
    }

    public void setupToolbar(boolean isImmersive) {
        // The assembled flag makes a second call a no-op, even when it passes a different
        // isImmersive value.
        if (!assembled) {
            bindMenuListeners();
            zyToolbar.setImmersive(isImmersive);
            toolbar.assembleToolbar();
            assembled = true;
        }
    }

    public final void bindMenuListeners() {
        zyToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toolbar.onToolMenuItemClick(item);
                // Returning false reports the menu click as not consumed after the callback has
                // run.
                return false;
            }
        });
        zyToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbar.onNavigationClick(view);
            }
        });
    }
}
