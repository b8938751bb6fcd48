package fragment;

import android.os.Bundle;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/** Keeps a store channel's page fragment, and the state it saved, while the pager recycles views. */
public class ChannelFragmentHolder {
    public BaseFragment fragment;
    public Bundle savedState;

    public ChannelFragmentHolder() {
    }

    public ChannelFragmentHolder(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /** Keeps the state the fragment saves now, for the fragment that later takes its place. */
    public void saveState(BaseFragment fragment) {
        Bundle state = new Bundle();
        fragment.onSaveInstanceState(state);
        savedState = state;
    }

    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public Bundle getSavedState() {
        return savedState;
    }
}
