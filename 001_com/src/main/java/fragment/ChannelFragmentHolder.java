package fragment;

import android.os.Bundle;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/** Keeps a store channel's page fragment, and the state it saved, while the pager recycles views. */
public class ChannelFragmentHolder {
    public final BaseFragment fragment;
    public Bundle savedState;

    public ChannelFragmentHolder(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public Bundle getSavedState() {
        return savedState;
    }
}
