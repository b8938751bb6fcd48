/*
 * Lists the loaded diff plugins on a debug view: showPlugins walks every package name in the
 * plugin manager's HashMap, in its unspecified iteration order, and makes one addPluginInfo call
 * per manifest.
 */
package presenter;

import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.ui.fragment.DgViewFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.HashMap;
import java.util.Set;

public class DgPluginPresenter extends FragmentPresenter<DgViewFragment> {
    public DgPluginPresenter(DgViewFragment fragment) {
        super(fragment);
    }

    public void showPlugins() {
        HashMap<String, Plug_Manifest> plugs = PluginManager.getLoadedDiffPlugin();
        Set<String> pkgNames = plugs.keySet();
        for (String pkgName : pkgNames) {
            Plug_Manifest manifest = plugs.get(pkgName);
            getView().addPluginInfo(manifest);
        }
    }
}
