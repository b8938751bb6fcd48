package shelf;

import android.view.ViewGroup;

/**
 * The activity that hosts the shelf: it gives the root view that shelf overlays (opening-book
 * animation, drag layer, guides) are added to.
 */
public interface ShelfRootView {
    ViewGroup getRootView();
}
