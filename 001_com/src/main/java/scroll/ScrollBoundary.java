package scroll;

import android.view.View;

/** A scrolling view that can tell whether it has reached its top or bottom end. */
public interface ScrollBoundary {
    boolean isAtTop();

    boolean isAtBottom();

    View getView();
}
