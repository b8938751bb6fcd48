package scrolltrack;

import scroll.ScrollBoundary;

/** A ScrollTracker that asks a ScrollBoundary whether its view is at an end. */
public class BoundaryScrollTracker implements ScrollTracker {
    public final ScrollBoundary boundary;

    public BoundaryScrollTracker(ScrollBoundary boundary) {
        this.boundary = boundary;
    }

    @Override
    public boolean canScrollUp() {
        return !boundary.isAtTop();
    }

    @Override
    public boolean canScrollDown() {
        return !boundary.isAtBottom();
    }
}
