/*
 * Singleton factory that turns a NestedScrollView into a ScrollTracker by wrapping it in
 * NestedScrollBoundary and BoundaryScrollTracker.
 */
package viewext;

import androidx.core.widget.NestedScrollView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import scrolltrack.BoundaryScrollTracker;
import scrolltrack.ScrollTracker;

public final class ScrollTrackers {

    @NotNull
    public static final ScrollTrackers INSTANCE = new ScrollTrackers();

    @Nullable
    public final ScrollTracker wrap(@NotNull NestedScrollView scrollView) {
        Intrinsics.checkNotNullParameter(scrollView, "scrollView");
        return new BoundaryScrollTracker(new NestedScrollBoundary(scrollView));
    }
}
