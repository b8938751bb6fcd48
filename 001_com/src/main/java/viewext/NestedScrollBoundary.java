/*
 * Adapts a NestedScrollView to ScrollBoundary by answering top and bottom questions from its
 * vertical scroll ability, and exposes the same view.
 */
package viewext;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import scroll.ScrollBoundary;

public final class NestedScrollBoundary implements ScrollBoundary {
    @NotNull
    public final NestedScrollView scrollView;

    public NestedScrollBoundary(@NotNull NestedScrollView nestScrollView) {
        Intrinsics.checkNotNullParameter(nestScrollView, "nestScrollView");
        this.scrollView = nestScrollView;
    }

    @Override
    public boolean isAtTop() {
        // When no content is left above, the view cannot scroll by -1 and counts as at the top.
        // Content shorter than the view makes isAtTop and isAtBottom both true.
        return !this.scrollView.canScrollVertically(-1);
    }

    @Override
    public boolean isAtBottom() {
        return !this.scrollView.canScrollVertically(1);
    }

    @Override
    @NotNull
    public View getView() {
        return this.scrollView;
    }
}
