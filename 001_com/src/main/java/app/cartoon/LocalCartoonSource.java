/*
 * Implements AlbumPathProvider for cartoons stored under the "cartoon/" folder of the plugin work
 * directory. Chapter files live at {base}{bookID}/{bookID}_{chapterID}.epub and chapter info at
 * {base}.zycl/{bookID}.cps. listDownloadedChapterIds recovers chapter ids from those file names.
 * getFilesDir returns the base directory, and the remaining path and listing methods return null.
 */
package app.cartoon;

import com.torbedor.iReader.plugin.PluginRely;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.audio.AlbumPathProvider;
import app.util2.StringUtil;

public class LocalCartoonSource implements AlbumPathProvider {

    @Override
    public String getBaseDir() {
        return PluginRely.getWorkDir() + "cartoon/";
    }

    @Override
    public String getFilesDir() {
        return getBaseDir();
    }

    @Override
    public String getChapterFilePath(String bookID, int chapterID) {
        // For example, bookID "42" and chapter 7 give base + "42/42_7.epub".
        return getBaseDir() + bookID + "/" + bookID + "_" + chapterID + ".epub";
    }

    @Override
    public String getChapterTempFilePath(String bookID, int chapterID) {
        return null;
    }

    @Override
    public String getBookInfoPath(String productID) {
        return null;
    }

    @Override
    public String getChapterInfoPath(String bookID) {
        return getBaseDir() + ".zycl/" + bookID + ".cps";
    }

    @Override
    public String getPlayTaskerInfoPathById(int bookID) {
        return null;
    }

    @Override
    public List<String> listBookInfoFilesLegacy() {
        return null;
    }

    @Override
    public String getBookInfoFileLegacy(int bookID) {
        return null;
    }

    @Override
    public String getChaptersInfoFileLegacy(int bookID) {
        return null;
    }

    @Override
    public String getPlayTaskerInfoPath(String bookID) {
        return null;
    }

    @Override
    public String getTokenPath(String bookID, int chapterID) {
        return null;
    }

    @Override
    public List<String> listBookInfoFiles() {
        return null;
    }

    @Override
    public List<Integer> listDownloadedChapterIds(String bookID) {
        // A missing directory gives an empty list. Each .epub name loses its extension and is
        // split on "_", and the second part is parsed as the chapter id, so "42_7.epub" becomes
        // "42_7" and then 7. Names with no second part are skipped, and a non-numeric second part
        // throws NumberFormatException out of this method.
        List<Integer> ids = new ArrayList<>();
        String id = bookID;
        File bookDir = new File(getBaseDir() + id + "/");
        if (bookDir.isDirectory()) {
            File[] files = bookDir.listFiles();
            for (File f : files) {
                if (f.getName().endsWith(".epub")) {
                    // {bookid}_{chapterid}.epub
                    String tmpStr = f.getName().substring(0, f.getName().lastIndexOf("."));
                    if (!StringUtil.isEmpty(tmpStr)) {
                        String[] tmp = tmpStr.split("_");
                        if (tmp != null && tmp.length > 1) {
                            String tmpID = tmp[1];
                            if (!StringUtil.isEmpty(tmpID)) {
                                ids.add(Integer.parseInt(tmpID));
                            }
                        }
                    }
                }
            }
        }
        return ids;
    }

    @Override
    public String getOnlineMarkPath(String bookID, int chapterID) {
        return null;
    }

    @Override
    public String getLegacyDownloadListPath() {
        return null;
    }

}
