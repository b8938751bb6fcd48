/*
 * Starts the screens for fonts, skins, plugins and downloads, plus two bottom dialogs for font and
 * page mode. Most methods return at once on a null activity and put optional file paths under the
 * "downloads" key. A requestCode of 0 means a plain launch, and any other value means
 * startActivityForResult. Full-screen pages apply the push-left transition to the activity APP
 * reports as current, while the two dialogs apply the bottom slide animations to the calling
 * activity.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;

import app.slide.SlideInfo;
import com.torbedor.iReader.Entrance.Plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.fileDownload.UI.ActivityDownload;
import com.torbedor.iReader.fileDownload.UI.ActivityPluginMain;
import com.torbedor.iReader.fileDownload.UI.ActivitySkin;
import com.torbedor.iReader.plugin.PluginOffice;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.font.ActivityFontDialog;
import com.torbedor.read.kt.pageMode.ActivityPageDialog;

public class Launcher {

    public static void openAllFont(Activity context, String[] extraData, int requestCode) {
        if (context == null) return;
        Intent intent = new Intent(context, ActivityAllFont.class);
        // A null array leaves "downloads" absent instead of putting a null extra.
        if (extraData != null) {
            intent.putExtra("downloads", extraData);
        }
        // For example, requestCode 5 starts ActivityAllFont for a result delivered with code 5,
        // while 0 starts it with no result.
        if (requestCode != 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        // The transition is applied to APP.getCurrActivity(), not to context; the two match only
        // when context is the current activity.
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openTtsPlugin(Activity context) {
        if (context == null) return;
        Intent intent = new Intent(context, ActivityPluginMain.class);
        // Builds a one-element download list from the configured path for "plugin_tts";
        // openDictPlugin does the same with "plugin_dict".
        intent.putExtra("downloads",
                new String[]{FileDownloadConfig.getDownloadFilePath("plugin_tts")});
        context.startActivity(intent);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openSkin(Activity context, String[] extraData, int skinPos) {
        if (context == null) return;
        Intent intent = new Intent(context, ActivitySkin.class);
        // skin_pos is always put, even when extraData is null, and this screen has no result path.
        intent.putExtra("skin_pos", skinPos);
        if (extraData != null) {
            intent.putExtra("downloads", extraData);
        }
        context.startActivity(intent);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    // ========== 底部弹窗 ==========

    public static void openFontDialog(Activity context, String[] extraData, int requestCode, int hight) {
        if (context == null) return;
        Intent intent = new Intent(context, ActivityFontDialog.class);
        // The orientation comes from the activity APP reports as current, not from context, and is
        // sent alongside the "hight" value for the dialog to read.
        intent.putExtra("orientation", APP.getCurrActivity().getRequestedOrientation());
        intent.putExtra("hight", hight);
        if (extraData != null) {
            intent.putExtra("downloads", extraData);
        }
        if (requestCode != 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        Util.overridePendingTransition(context, R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    public static void openPluginMain(Activity context, String[] extraData) {
        if (context == null) return;
        Intent intent = new Intent(context, ActivityPluginMain.class);
        if (extraData != null) {
            intent.putExtra("downloads", extraData);
        }
        context.startActivity(intent);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Opens the plugin screen offering the office plugin package.
     */
    public static void openOfficePlugin(Activity context) {
        if (context == null) return;
        // Hands the launch entirely to Plugin.startPluginOffice, so no intent extras or transition
        // are set here.
        Plugin.startPluginOffice(context);
    }

    public static void openPageDialog(Activity context, int requestCode, int hight) {
        if (context == null) return;
        Intent intent = new Intent(context, ActivityPageDialog.class);
        intent.putExtra("orientation", APP.getCurrActivity().getRequestedOrientation());
        intent.putExtra("hight", hight);
        // Follows the same 0-means-no-result rule as openFontDialog, but this dialog gets no
        // downloads list.
        if (requestCode != 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        Util.overridePendingTransition(context, R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    public static void openPluginMainWithSlide(Activity context, String[] extraData, SlideInfo slideInfo) {
        if (context == null) return;
        Intent intent = new Intent(context, ActivityPluginMain.class);
        if (extraData != null) {
            intent.putExtra("downloads", extraData);
        }
        // The slide info goes under the key "SliedeRow" exactly as spelled, and is left out when
        // null.
        if (slideInfo != null) {
            intent.putExtra("SliedeRow", slideInfo);
        }
        context.startActivity(intent);

        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openDownload(Activity context, String[] extraData) {
        // Unlike the other launchers here, this one has no null guard, so context must be
        // non-null.
        Intent intent = new Intent(context, ActivityDownload.class);
        if (extraData != null) {
            intent.putExtra("downloads", extraData);
        }
        context.startActivity(intent);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openDictPlugin(Activity context) {
        if (context == null) return;
        Intent intent = new Intent(context, ActivityPluginMain.class);
        intent.putExtra("downloads",
                new String[]{FileDownloadConfig.getDownloadFilePath("plugin_dict")});
        context.startActivity(intent);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void noop(Activity context) {
    }
}
