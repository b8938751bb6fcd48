package bb;

import android.view.View;

import org.jetbrains.annotations.Nullable;

/**
 * An invitation banner laid over a page: it is bound to its data, shown, updated, hidden or closed,
 * and tells its listener when the user hides, cancels or closes it.
 */
public interface Banner<D> {

    void bind(@Nullable D data);

    void show();

    void hide();

    void close();

    void update();

    boolean isShowing();

    /** The banner's root view, or null before it is inflated. */
    @Nullable
    View getView();

    void reset();

    void setListener(@Nullable Listener listener);

    interface Listener {
        void onHide();

        void onCancel();

        void onClose();
    }
}
