package app.dialog;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * A popup that waits in PopupManager's queue: the manager shows the one of highest priority that
 * can show, one at a time.
 */
public interface Popup {
    int getPriority();

    boolean canShow();

    BaseFragment getFragment();

    boolean isShowing();

    void show();

    void dismiss();

    void postShow();

    void postDismiss();
}
