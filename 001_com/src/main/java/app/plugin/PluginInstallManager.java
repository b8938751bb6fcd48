package app.plugin;

import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Installs downloaded plugins one after another on a background thread, so two installs of the
 * same plugin never overlap.
 */
public class PluginInstallManager {
    private static final PluginInstallManager INSTANCE = new PluginInstallManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static PluginInstallManager getInstance() {
        return INSTANCE;
    }

    /** Installs the plugin whose package the download brought. */
    public void install(final PluginInstaller2 plugin, final FileDownloadInfor downloadInfo) {
        installPlugin(plugin, downloadInfo, false);
    }

    /** As install; restart: the plugin's running copy is replaced (its old package unloaded first). */
    public void installPlugin(final AbsPlugin plugin, final FileDownloadInfor downloadInfo, final boolean restart) {
        if (plugin == null) {
            return;
        }
        executor.execute(() -> {
            if (restart) {
                plugin.uninstall();
            }
            boolean ok = plugin.install();
            LOG.I("PluginInstallManager", "install " + plugin.getPluginName() + " from "
                    + (downloadInfo == null ? "" : downloadInfo.getFilePath()) + ": " + ok);
        });
    }
}
