/*
 * Base for popups tied to a fragment. It holds the fragment only through a weak reference, so a
 * queued popup does not keep a closed screen alive. Showing and dismissing go through the shared
 * PopupManager queue rather than acting directly, and subclasses supply the priority, the show
 * rules and the actual display.
 */
package app.popup;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.lang.ref.WeakReference;

import app.dialog.Popup;

public abstract class FragmentPopup<T extends BaseFragment> implements Popup {

    public WeakReference<BaseFragment> fragmentRef;

    public FragmentPopup(T context) {
        fragmentRef = new WeakReference<>(context);
    }

    @Override
    public abstract int getPriority();

    @Override
    public abstract boolean canShow();

    @Override
    public T getFragment() {
        if (fragmentRef == null) return null;
        return (T) fragmentRef.get();
    }

    @Override
    public abstract boolean isShowing();

    @Override
    public abstract void show();

    @Override
    public abstract void dismiss();

    @Override
    public void postShow() {
        PopupManager.getInstance().enqueue(this);
    }

    @Override
    public void postDismiss() {
        PopupManager.getInstance().dismissPopup(this);
    }
}
