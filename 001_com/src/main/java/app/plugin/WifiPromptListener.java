/*
 * Handles the no-Wi-Fi dialog's footer events. Event 1 or 12 releases the task's lifecycle when
 * present. Event 11 sets APP.mIsWifiPlay, so later InstallTask runs skip the prompt, and then
 * loads the plugin's main class. Any other value does nothing.
 */
package app.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class WifiPromptListener implements IDefaultFooterListener {
    @Override
    public void onEvent(int what, Object arg) {
        if (what == 1 || what == 12) {
            PluginLifecycle lifecycle = this.prompt.task.lifecycle;
            if (lifecycle != null) {
                lifecycle.onRelease();
            }
        } else if (what == 11) {
            APP.mIsWifiPlay = true;
            InstallTask task = this.prompt.task;
            PluginInstaller.invokeLoadMainClass(task.installer, task.form, task.lifecycle);
        }
    }

    public WifiPromptListener(WifiPromptRunnable prompt) {
        this.prompt = prompt;
    }

    public final WifiPromptRunnable prompt;
}
