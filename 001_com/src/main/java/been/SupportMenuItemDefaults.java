/*
 * Static helpers that take a SupportMenuItem and pass a content description or tooltip text to
 * that item's own setter, returning the MenuItem that setter returns.
 */
package been;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.internal.view.SupportMenuItem;

public final class SupportMenuItemDefaults {
    @NonNull
    public static MenuItem $default$setContentDescription(SupportMenuItem $this,
            CharSequence contentDescription) {
        return $this.setContentDescription(contentDescription);
    }

    @NonNull
    public static MenuItem $default$setTooltipText(SupportMenuItem $this,
            CharSequence tooltipText) {
        return $this.setTooltipText(tooltipText);
    }
}
