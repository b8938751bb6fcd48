package app.plugin;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * Names the page on top of the current activity, for crash tags.
 */
public class FragmentTracker {

    public static String getTopFragmentName() {
        BaseFragment fragment = PluginRely.getTopFragment();
        return fragment == null ? "" : fragment.getClass().getName();
    }
}
