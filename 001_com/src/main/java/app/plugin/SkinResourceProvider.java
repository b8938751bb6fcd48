/*
 * Supplies the Resources for the reader's current skin and falls back to the application's own
 * Resources. getSkinResources keeps one cached IreaderResource. It rebuilds it when the configured
 * skin name changes, updates its configuration when the app configuration differs, and drops it
 * when the app is not initialized or the skin is empty or the default. Any exception returns the
 * application Resources instead.
 */
package app.plugin;

import android.content.res.Resources;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.IreaderResource;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.tools.LOG;

public class SkinResourceProvider {

    /**
     * Cached skin resources, or null when the application Resources are in use.
     */
    public Resources skinResources;

    public Resources getSkinResources() {

        // The not-initialized, empty-skin and default-skin cases all clear the cache, so a later
        // skin change builds it afresh.
        if (!APP.isInited() || TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)
                || ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(ITheme.DEFAULT_SKIN_NAME)) {
            skinResources = null;
        } else {
            // If construction fails, the application Resources are returned and the cache keeps
            // its earlier value: null here, or the old skin's resources in the next branch.
            if (skinResources == null) {
                try {
                    skinResources = new IreaderResource(IreaderApplication.getInstance().getResources().getAssets(),
                            IreaderApplication.getInstance().getResources().getDisplayMetrics(),
                            IreaderApplication.getInstance().getResources().getConfiguration(),
                            ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                } catch (Exception e) {
                    LOG.E("log", e.getMessage());
                    return IreaderApplication.getInstance().getResources();
                }
            } else if (!ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(((IreaderResource) skinResources).getSkinName())) {
                try {
                    skinResources = new IreaderResource(IreaderApplication.getInstance().getResources().getAssets(),
                            IreaderApplication.getInstance().getResources().getDisplayMetrics(),
                            IreaderApplication.getInstance().getResources().getConfiguration(),
                            ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                } catch (Exception e) {
                    LOG.E("log", e.getMessage());
                    return IreaderApplication.getInstance().getResources();
                }
            } else {
                // For the same skin, the cached resources are updated only when the app
                // configuration is non-null and differs from theirs.
                if (IreaderApplication.getInstance().getResources().getConfiguration() != null
                        && !IreaderApplication.getInstance().getResources().getConfiguration().equals(skinResources.getConfiguration())) {
                    try {
                        skinResources.updateConfiguration(IreaderApplication.getInstance().getResources().getConfiguration(),
                                IreaderApplication.getInstance().getResources().getDisplayMetrics());
                    } catch (Exception e) {
                        LOG.E("log", e.getMessage());
                        return IreaderApplication.getInstance().getResources();
                    }
                }
            }
        }
        return skinResources == null ? IreaderApplication.getInstance().getResources() : skinResources;
    }


}
