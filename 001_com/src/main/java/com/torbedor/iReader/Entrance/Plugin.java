/*
 * Static launchers that open the download, font, plugin and skin screens, handing over an optional
 * String array of download paths under the "downloads" extra. The plugin-specific entries build
 * that array themselves from FileDownloadConfig paths, and the PDF entry only does so when the
 * plugin is missing or updates are enabled. Each launcher then applies the push-left animation
 * pair to the activity APP reports as current, which need not be the activity passed in.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.fileDownload.UI.ActivityDownload;
import com.torbedor.iReader.fileDownload.UI.ActivityPluginMain;
import com.torbedor.iReader.fileDownload.UI.ActivitySkin;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.Util;

import app.pdf.SlideConfigManager;

public class Plugin {

    /**
     * Expects a non-null activity, since it is used to build the Intent right away; a null
     * downloads array simply omits the extra.
     */
    public static final void startDownload(Activity activity, String[] downloads) {
        Intent it = new Intent(activity, ActivityDownload.class);
        if (downloads != null) {
            it.putExtra("downloads", downloads);
        }
        activity.startActivity(it);
        Activity a = APP.getCurrActivity();
        Util.overridePendingTransition(a, R.anim.push_left_in, R.anim.push_left_out);
    }

    /*
     * requestCode 非 0 时以 startActivityForResult 打开
     */
    public static final void startFont(Activity activity, String[] downloads, int requestCode) {
        if (activity == null) {
            return;
        }
        // When launched from the TXT reader activity, that reader's prepareFontSetting runs before
        // the font screen opens.
        if (activity instanceof Activity_RalvoLia_TXT) {
            ((Activity_RalvoLia_TXT) activity).prepareFontSetting();
        }
        Intent it = new Intent(activity, ActivityAllFont.class);
        if (downloads != null) {
            it.putExtra("downloads", downloads);
        }
        if (requestCode != 0) {
            activity.startActivityForResult(it, requestCode);
        } else {
            activity.startActivity(it);
        }

        // Runs after both launch styles, so a result-based launch is animated the same way as a
        // plain one.
        Activity a = APP.getCurrActivity();
        Util.overridePendingTransition(a, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static final void startPlugin(Activity acti, String[] downloads) {
        if (acti == null) {
            return;
        }
        Intent it = new Intent(acti, ActivityPluginMain.class);
        if (downloads != null) {
            it.putExtra("downloads", downloads);
        }
        acti.startActivity(it);

        Activity a = APP.getCurrActivity();
        Util.overridePendingTransition(a, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static final void startPluginDICT(Activity acti) {
        if (acti == null) {
            return;
        }
        Intent it = new Intent(acti, ActivityPluginMain.class);
        // A single-entry array with the path FileDownloadConfig gives for "plugin_dict2"; the
        // office and TTS launchers below follow the same pattern with their own keys.
        String[] downloads = new String[]{FileDownloadConfig.getDownloadFilePath("plugin_dict2")};
        it.putExtra("downloads", downloads);
        acti.startActivity(it);

        Activity a = APP.getCurrActivity();
        Util.overridePendingTransition(a, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static final void startPluginOffice(Activity acti) {
        if (acti == null) {
            return;
        }
        Intent it = new Intent(acti, ActivityPluginMain.class);
        String[] downloads = new String[]{FileDownloadConfig.getDownloadFilePath("plugin_office")};
        it.putExtra("downloads", downloads);
        acti.startActivity(it);

        Activity a = APP.getCurrActivity();
        Util.overridePendingTransition(a, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static final void startPluginPDF(Activity acti) {
        if (acti == null) {
            return;
        }
        Intent it = new Intent(acti, ActivityPluginMain.class);
        String[] downloads = null;
        // If the PDF plugin is not installed its download is always queued; if installed, it is
        // queued only when SlideConfigManager reports PDF updates enabled, otherwise downloads
        // stays null and no extra is sent.
        if (PluginManager.isInstall("pluginwebdiff_pdf")) {
            if (SlideConfigManager.getInstance().isPdfUpdateEnabled()) {
                downloads = new String[]{FileDownloadConfig.getDownloadFilePath("pluginwebdiff_pdf")};
            }
        } else {
            downloads = new String[]{FileDownloadConfig.getDownloadFilePath("pluginwebdiff_pdf")};
        }
        if (downloads != null) {
            it.putExtra("downloads", downloads);
        }

        acti.startActivity(it);

        Activity a = APP.getCurrActivity();
        Util.overridePendingTransition(a, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static final void startPluginTTS(Activity acti) {
        if (acti == null) {
            return;
        }
        Intent it = new Intent(acti, ActivityPluginMain.class);
        String[] downloads = new String[]{FileDownloadConfig.getDownloadFilePath("plugin_tts")};

        it.putExtra("downloads", downloads);

        acti.startActivity(it);

        Activity a = APP.getCurrActivity();
        Util.overridePendingTransition(a, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static final void startSkin(Activity acti, String[] downloads, int pos) {
        if (acti == null) {
            return;
        }
        Intent it = new Intent(acti, ActivitySkin.class);
        // "skin_pos" is sent every time, even when downloads is null and that extra is left out.
        it.putExtra("skin_pos", pos);
        if (downloads != null) {
            it.putExtra("downloads", downloads);
        }
        acti.startActivity(it);

        Activity a = APP.getCurrActivity();
        Util.overridePendingTransition(a, R.anim.push_left_in, R.anim.push_left_out);
    }
}
