package ib;

import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;

/**
 * The presenter of a book store fragment: it holds the fragment until release(), and its
 * callbacks check isFragmentReady() before they touch the page, since replies may come after the
 * page is gone.
 */
public class FragmentHolder<T extends BookStoreFragmentBase> {
    public T fragment;

    public FragmentHolder(T fragment) {
        this.fragment = fragment;
    }

    public android.app.Activity getActivity() {
        T f = fragment;
        return f == null ? null : f.getActivity();
    }

    public T getFragment() {
        return fragment;
    }

    public void setFragment(T fragment) {
        this.fragment = fragment;
    }

    /** The fragment is still there, attached and its activity not finishing. */
    public boolean isFragmentReady() {
        T f = fragment;
        return f != null && !f.isUnavailable();
    }

    /** The page is going away: the fragment is let go, so later callbacks see it not ready. */
    public void onDestroy() {
        fragment = null;
    }

    /** Called by the page when it is destroyed; subclasses drop their own views in onDestroy. */
    public void release() {
        onDestroy();
    }
}
