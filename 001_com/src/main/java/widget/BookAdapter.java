package widget;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Snaps a horizontal gallery to its nearest item and starts it at a chosen item. */
public class BookAdapter extends LinearSnapHelper {
    public int startPosition;

    public void setStartPosition(int position) {
        startPosition = position;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(startPosition);
        }
    }
}
