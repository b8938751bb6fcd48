package scrolltrack;

/** Tells whether a tracked view may still scroll in either direction. */
public interface ScrollTracker {
    boolean canScrollUp();

    boolean canScrollDown();
}
