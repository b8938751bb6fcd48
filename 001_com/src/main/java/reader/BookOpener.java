/*
 * Opens a reading-history entry in the viewer that matches its resource type. Type 28 goes to the
 * cartoon code by saved position or chapter number, without any local file check. Every other type
 * first needs an existing local file; if there is none, the optional runnable runs instead. A file
 * is then sent to an HTML, notebook or plain-text activity with its path as the 'FilePath' extra,
 * to a PDF activity loaded by class name from a plugin, or to WpsLauncher for types 14 to 22.
 */
package reader;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.IreaderApplication;
import w8.CartoonBookUtil;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.ui.ActivityRalvoLiaNotebook;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_HTML;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import wps.WpsLauncher;

import app.util2.StringUtil;


import app.bookshelf.listener.PushJumpHandler;

public class BookOpener {
    public static void openBook(Context context, ReadHistoryInfo book, Runnable runnable) {
        if (book.mResType == 28) {
            if (!StringUtil.isEmpty(book.mPosition)) {
                // The position string is parsed into two ints, which become the second and third
                // arguments of openCartoon.
                int[] arr = CartoonBookUtil.parseOpenPosition(book.mPosition);
                CartoonBookUtil.openCartoon(book.mBookId, arr[0], arr[1]);
            } else {
                int ch = book.getChapterNumber();
                // Fully qualified because this class has the same simple name, BookOpener.
                app.bookshelf.BookOpener.loadChapterDetail(book.mBookId, ch);
            }
        } else if (StringUtil.isEmpty(book.mFilePath) || !FILE.isExist(book.mFilePath)) {
            // With a null runnable, a missing file is silently ignored.
            if (runnable != null) {
                runnable.run();
            }
        } else {
            Intent intent = null;
            switch (book.mResType) {
                case 3:
                case 4:
                    intent = new Intent(context, Activity_RalvoLia_HTML.class);
                    break;
                case 12:
                    // If the PDF plugin is missing, a prompt is shown and nothing opens. Otherwise
                    // the newest plugin version is loaded first, so the activity class can be
                    // found by name through the application class loader.
                    if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
                        PushJumpHandler.showPdfPluginDialog();
                        return;
                    }
                    try {
                        PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                        ClassLoader loader = IreaderApplication.getInstance().getClassLoader();
                        Class<?> cl = loader.loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                        intent = new Intent(context, cl);
                    } catch (Throwable e) {
                        // Any failure while loading the plugin or class is logged and reported as
                        // a custom crash, and no activity starts.
                        LOG.E("log", e.getMessage());
                        CrashHandler.throwCustomCrash(e);
                        return;
                    }
                    break;
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    // These types skip the intent below. With the office plugin installed, the
                    // file goes to WpsLauncher with source 0 and its boolean result is ignored;
                    // otherwise an install prompt is shown.
                    if (PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
                        WpsLauncher.openBookWithSource(book.mFilePath, 0);
                        return;
                    }
                    PushJumpHandler.showOfficePluginDialog();
                    return;
                case 29:
                    intent = new Intent(context, ActivityRalvoLiaNotebook.class);
                    break;
                default:
                    intent = new Intent(context, Activity_RalvoLia_TXT.class);
                    break;
            }
            if (intent != null) {
                intent.putExtra("FilePath", book.mFilePath);
                context.startActivity(intent);
            }
        }
    }
}
