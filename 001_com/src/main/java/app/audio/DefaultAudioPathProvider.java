/*
 * Maps book and chapter keys to files under a ting/ folder in the plugin work directory, and lists
 * what already exists there. Chapter audio, temp, token and online-mark files sit in
 * files/<sortedRootDir>/, named by chapter id. Per-book info files sit flat in info/, named by the
 * root dir plus a suffix. The listing methods scan the same folders the path builders write to, so
 * the suffixes on both sides must match.
 */
package app.audio;

import com.torbedor.iReader.plugin.PluginRely;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DefaultAudioPathProvider implements AlbumPathProvider {

    @Override
    public List<Integer> listDownloadedChapterIds(String sortedRootDir) {
        List<Integer> chapters = new ArrayList<>();
        // Same folder that getChapterFilePath writes to; a missing folder yields an empty list
        // rather than an error.
        String dir = getBaseDir() + "files/" + sortedRootDir;
        File fDir = new File(dir);
        if (!fDir.isDirectory()) {
            return chapters;
        }

        for (File f : fDir.listFiles()) {
            String name = f.getName();
            // Only .abk names count, so 42.abk.tmp and .token files are skipped; for 42.abk the
            // text before the last dot gives 42, and a non-numeric name makes parseInt throw.
            if (name.endsWith(".abk")) {
                chapters.add(Integer.parseInt(name.substring(0, name.lastIndexOf("."))));
            }
        }
        return chapters;
    }

    @Override
    public List<String> listBookInfoFiles() {
        List<String> filePaths = new ArrayList<>();
        String sPath = getBaseDir() + "info/";
        File fPath = new File(sPath);
        if (!fPath.isDirectory()) {
            return filePaths;
        }

        for (File f : fPath.listFiles()) {
            String name = f.getName();
            // Matches the _bk.a suffix from getBookInfoPath, so _cp.a and _playtasker.i files in
            // the same folder are left out.
            if (name.endsWith("_bk.a")) {
                filePaths.add(f.getPath());
            }
        }
        return filePaths;
    }

    @Override
    @Deprecated
    public List<String> listBookInfoFilesLegacy() {
        List<String> filePaths = new ArrayList<String>();
        String sPath = getBaseDir() + "info/";
        File fPath = new File(sPath);
        if (!fPath.isDirectory()) {
            return filePaths;
        }
        for (File f : fPath.listFiles()) {
            String name = f.getName();
            // Matches the _book.info names built by getBookInfoFileLegacy.
            if (name.endsWith("_book.info")) {
                filePaths.add(f.getPath());
            }
        }
        return filePaths;
    }

    /// ###################################################### gen file path ###################################################################

    @Override
    public String getBaseDir() {
        // Every path below starts from this; it ends in ting/, so subfolders are appended
        // directly.
        return PluginRely.getWorkDir() + "ting/";
    }

    @Override
    public String getFilesDir() {
        return getBaseDir() + "files/";
    }

    @Override
    public String getChapterFilePath(String sortedRootDir, int chapterId) {
        StringBuilder chapterId_abk = new StringBuilder(sortedRootDir)
                .append("/").append(chapterId).append(".abk");
        // Root dir x and chapter 42 give <workDir>ting/files/x/42.abk; the temp, token and
        // online-mark paths differ only in extension.
        return getBaseDir() + "files/" + chapterId_abk;
    }

    @Override
    public String getChapterTempFilePath(String sortedRootDir, int chapterId) {
        StringBuilder chapterId_abk_tmp = new StringBuilder(sortedRootDir)
                .append("/").append(chapterId).append(".abk.tmp");
        return getBaseDir() + "files/" + chapterId_abk_tmp;
    }

    @Override
    public String getTokenPath(String sortedRootDir, int chapterId) {
        StringBuilder chapterId_token = new StringBuilder(sortedRootDir)
                .append("/").append(chapterId).append(".token");
        return getBaseDir() + "files/" + chapterId_token;
    }

    @Override
    public String getBookInfoPath(String sortedRootDir) {
        StringBuilder bookId_bk_a = new StringBuilder(sortedRootDir)
                .append("_bk.a");
        // Book info uses no subfolder: root dir x gives <workDir>ting/info/x_bk.a.
        return getBaseDir() + "info/" + bookId_bk_a;
    }

    @Override
    public String getOnlineMarkPath(String sortedRootDir, int chapterId) {
        StringBuilder chapterId_online = new StringBuilder(sortedRootDir)
                .append("/").append(chapterId).append(".online2");
        return getBaseDir() + "files/" + chapterId_online;
    }

    @Override
    public String getChapterInfoPath(String sortedRootDir) {
        StringBuilder bookId_cp_a = new StringBuilder(sortedRootDir)
                .append("_cp.a");
        return getBaseDir() + "info/" + bookId_cp_a;
    }

    @Override
    public String getPlayTaskerInfoPath(String sortedRootDir) {
        StringBuilder bookId_playTasker_i = new StringBuilder(sortedRootDir)
                .append("_playtasker.i");
        return getBaseDir() + "info/" + bookId_playTasker_i;
    }

    @Override
    public String getPlayTaskerInfoPathById(int bookId) {
        // Keyed by numeric book id and ending in .info, unlike the .i name from
        // getPlayTaskerInfoPath.
        return getBaseDir() + "info/" + bookId + "_playtasker.info";
    }

    /// ###################################################### compatible with file info cache on old ver ###################################################################

    @Override
    @Deprecated
    public String getLegacyDownloadListPath() {
        return getBaseDir() + "downlist.info";
    }

    @Override
    @Deprecated
    public String getBookInfoFileLegacy(int bookId) {
        return getBaseDir() + "info/" + bookId + "_book.info";
    }

    @Override
    @Deprecated
    public String getChaptersInfoFileLegacy(int bookId) {
        return getBaseDir() + "info/" + bookId + "_chapters.info";
    }
}
