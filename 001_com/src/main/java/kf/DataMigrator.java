/*
 * Moves the app's old data directory to the new one, once, for users who upgrade rather than
 * install fresh on Android R or later, and rewrites the stored book file and cover paths to match.
 * migrate tries a plain rename first. If the rename works, it calls updateBookPaths straight away.
 * Otherwise a background task copies the tree with copyDirectory and copyFile, rewrites the paths
 * there and then queues a delete of the old tree. The has_migrated_data flag in SPHelper is set
 * only after the paths are rewritten, so any earlier failure leaves it false and the whole step
 * runs again on the next call.
 */
package kf;

import android.os.SystemClock;

import bookdb.LocalBookDao;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import d9.LocalBook;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * 安卓11及以上将旧数据目录迁移到新数据目录，并更新书籍路径
 */
public final class DataMigrator {

    public final void migrate() {
        try {
            // 如果是首次安装app（旧版本号为空），不执行任何迁移操作
            String oldVersion = SPHelper.getInstance().getString("iReader_version", "");
            // A null or whitespace-only stored version counts as a fresh install. Setting the flag
            // here also makes the check below skip on every later launch.
            boolean isFirstInstall = oldVersion == null || StringsKt.isBlank(oldVersion);
            if (isFirstInstall) {
                // 新安装直接标记为已迁移
                SPHelper.getInstance().setBoolean("has_migrated_data", true);
            }
            // 如果是安卓11并且有 has_migrated_data == false
            if (!isFirstInstall && Util.isAndroidVersionAtLeastR() && !SPHelper.getInstance().getBoolean("has_migrated_data", false)) {
                // Migration needs all three conditions: an upgrade, Android R or later, and no
                // earlier completed run.
                try {
                    String newDirPath = PATH.getNewDataDir();
                    File newDir = new File(newDirPath);
                    String oldDirPath = PATH.getOldDataDir();
                    File oldDir = new File(oldDirPath);
                    // The target directory is created before the rename is tried.
                    if (!newDir.exists()) {
                        newDir.mkdirs();
                    }
                    boolean success = false;
                    try {
                        // A Throwable from renameTo is swallowed and leaves success false, which
                        // sends control to the copy path.
                        success = oldDir.renameTo(newDir);
                    } catch (Throwable e) {
                    }
                    if (!success) {
                        // Rename failed, so the copy and the delete run later on background
                        // threads. The book paths are rewritten and the flag is set there, only
                        // after the copy has succeeded.
                        long[] startTime = {SystemClock.elapsedRealtime()};
                        // 重命名失败时走耗时较长的复制逻辑
                        APP.execute(
                                () -> {
                                    // 先复制
                                    boolean copied = false;
                                    try {
                                        // copyDirectory stops at its first failed entry and leaves
                                        // a partial copy behind. The flag then stays false, so a
                                        // later run copies again over it.
                                        copied = copyDirectory(new File(oldDirPath), new File(newDirPath));
                                    } catch (Throwable e) {
                                    }
                                    LOG.debug("复制耗时：" + (SystemClock.elapsedRealtime() - startTime[0]));
                                    if (!copied) {
                                        return;
                                    }
                                    try {
                                        // copyNow is true here, so each book file copy finishes on
                                        // this thread before the delete of the old directory is
                                        // queued below. With false, the delete could run while
                                        // those copies are still reading.
                                        updateBookPaths(oldDirPath, newDirPath, true);
                                        SPHelper.getInstance().setBoolean("has_migrated_data", true);
                                    } catch (Exception e) {
                                        // If the path update throws, the flag is not set and the
                                        // old directory is kept.
                                        return;
                                    }
                                    // A one-element array lets both lambdas share a start time
                                    // they can reset, because captured locals must be effectively
                                    // final. Resetting it here makes the next log measure only the
                                    // delete.
                                    startTime[0] = SystemClock.elapsedRealtime();
                                    // 再删除原来的
                                    APP.execute(
                                            () -> {
                                                try {
                                                    // Delete failures are swallowed. The flag is already
                                                    // set, so this method does not retry any leftovers.
                                                    FILE.deleteDirectory(new File(oldDirPath));
                                                } catch (Throwable e) {
                                                }
                                                LOG.debug("删除耗时：" + (SystemClock.elapsedRealtime() - startTime[0]));
                                            }
                                    );
                                }
                        );
                    }
                    // 迁移完成后，更新书籍基础表的路径字段
                    if (success) {
                        // After a successful rename, book files are copied on separate background
                        // tasks (copyNow false), and the flag is set without waiting for them.
                        updateBookPaths(oldDirPath, newDirPath, false);
                        SPHelper.getInstance().setBoolean("has_migrated_data", true);
                    }
                } catch (Exception e) {
                    // Failures in the inner block are reported as two analytics events and not
                    // rethrown, so the flag stays false.
                    BEvent.firebaseEvent("migrate", "failed: " + e.getMessage());
                    JSONObject params = new JSONObject();
                    params.put("msg", e.getMessage());
                    params.put("localMsg", e.getLocalizedMessage());
                    BEvent.iEvent("migrate", "exception", params);
                }
            }
        } catch (Throwable t) {
            // Any Throwable that escapes is rethrown unchanged, including a JSONException from
            // building the failure event. This is why the method needs no throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * f should name the same file as destPath, and only its parent directory is created here. The
     * destination comes before the source in the argument order.
     */
    public static final void copyWithParents(File f, String destPath, String srcPath) {
        // 当目标文件夹没创建时,要先创建文件夹, 不然复制文件创建不了
        String parent = f.getParent();
        if (parent != null) {
            File parentFile = new File(parent);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        // The empty destination file is created before FILE.copy writes into it.
        FILE.createEmptyFile(destPath);
        FILE.copy(srcPath, destPath);
    }

    /**
     * A blank or null source path copies nothing. The caller still points the record at newPath,
     * which may then name a file that does not exist.
     */
    // copyNow copies on the calling thread, so a delete of the old directory that follows waits for it
    private final void copyFileAsync(String oldPath, String newPath, boolean copyNow) {
        File f = new File(newPath);
        if (oldPath != null && !StringsKt.isBlank(oldPath)) {
            // 异步创建目录并复制文件
            if (copyNow) {
                copyWithParents(f, newPath, oldPath);
            } else {
                APP.execute(
                        () -> copyWithParents(f, newPath, oldPath)
                );
            }
        }
    }

    /**
     * Rewrites paths in two stores. The DBAdapter book table is saved one row at a time, and the
     * LocalBookDao pinyin list is saved in one batch at the end. Replacement is a case-sensitive
     * swap of every occurrence of oldPath.
     */
    private final void updateBookPaths(String oldPath, String newPath, boolean copyNow) {
        DBAdapter.getInstance().init();
        List<LocalBook> pinyinBooks;
        ArrayList<BookItem> bookList = DBAdapter.queryALLBook();
        if (bookList != null && !bookList.isEmpty()) {
            for (BookItem book : bookList) {
                if (book == null) {
                    continue;
                }
                // With oldPath /x/old and newPath /x/new, a cover at /x/old/c/1.jpg becomes
                // /x/new/c/1.jpg. Paths that do not contain oldPath are left unchanged.
                book.mCoverPath = book.mCoverPath == null ? null : StringsKt.replace(book.mCoverPath, oldPath, newPath, false);
                if (book.mBookID == 0) {
                    if (book.mFile != null && !StringsKt.isBlank(book.mFile)) {
                        // 无书籍ID的书，文件拷贝到新路径，且path也换成新的
                        String newFilePath = PATH.getBookDir() + File.separator + StringsKt.substringAfterLast(book.mFile, "/", book.mFile);
                        copyFileAsync(book.mFile, newFilePath, copyNow);
                        // The record points at the new path whether or not the copy has run yet or
                        // succeeds.
                        book.mFile = newFilePath;
                    } else {
                        // 无路径的书籍不拷贝仅替换
                        book.mFile = book.mFile == null ? null : StringsKt.replace(book.mFile, oldPath, newPath, false);
                    }
                } else {
                    book.mFile = book.mFile == null ? null : StringsKt.replace(book.mFile, oldPath, newPath, false);
                }
                // Every non-null record is written back, even when nothing in it changed.
                DBAdapter.getInstance().updateBook(book);
            }
        }
        pinyinBooks = LocalBookDao.getInstance().queryPinyinBooks();
        if (pinyinBooks != null && !pinyinBooks.isEmpty()) {
            for (LocalBook book : pinyinBooks) {
                if (book == null) {
                    continue;
                }
                // Type 0 entries with a non-blank path are copied and relocated like ID-less
                // books, and the continue skips the substring swap for them.
                if (book.type == 0 && book.getFilePath() != null && !StringsKt.isBlank(book.getFilePath())) {
                    // type为0的书，文件拷贝到新路径，且path也换成新的
                    String newFilePath = PATH.getBookDir() + File.separator + StringsKt.substringAfterLast(book.getFilePath(), "/", book.getFilePath());
                    copyFileAsync(book.getFilePath(), newFilePath, copyNow);
                    book.setFilePath(newFilePath);
                    continue;
                }
                book.setFilePath(book.getFilePath() == null ? null : StringsKt.replace(book.getFilePath(), oldPath, newPath, false));
            }
            // The returned list is changed in place and saved only when it is non-empty.
            LocalBookDao.getInstance().updateBooks(pinyinBooks);
        }
    }

    /**
     * Walks the tree depth-first and returns false at the first entry that fails, leaving whatever
     * was already copied in place. A path that is not a directory, including one that does not
     * exist, goes to copyFile, which then fails to open it.
     */
    private final boolean copyDirectory(File sourceLocation, File targetLocation) {
        if (sourceLocation.isDirectory()) {
            // 确保目标目录存在
            File targetDir = new File(targetLocation.getPath() + "/");
            if (!targetDir.exists()) {
                if (!targetDir.mkdirs()) {
                    return false;
                }
            }
            // listFiles returns null when the directory cannot be read, and that fails the whole
            // copy.
            File[] list = sourceLocation.listFiles();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    File sourceFile = list[i];
                    File targetFile = new File(targetLocation.getPath() + "/" + list[i].getName());
                    // 递归调用以处理子目录或文件
                    if (!copyDirectory(sourceFile, targetFile)) {
                        return false;
                    }
                }
            } else {
                return false;
            }
            // 不删除源目录
        } else {
            // 如果是文件，则执行复制操作
            if (!copyFile(sourceLocation, targetLocation)) {
                return false;
            }
            // 不删除原始文件
        }
        return true;
    }

    // 通过文件通道复制单个文件
    private final boolean copyFile(File oldDir, File newDir) {
        // One 4096-byte buffer is reused. Each read fills it, flip limits it to the bytes just
        // read for the write, and clear resets it for the next read.
        ByteBuffer buff = ByteBuffer.allocate(4096);
        // The streams and channels close in reverse order when the block exits. Opening the output
        // creates the file or truncates an existing one.
        try (FileInputStream fis = new FileInputStream(oldDir.getPath());
             FileOutputStream fos = new FileOutputStream(newDir.getPath());
             FileChannel sourceChannel = fis.getChannel();
             FileChannel destChannel = fos.getChannel()) {
            while (true) {
                int read = sourceChannel.read(buff);
                if (-1 == read) {
                    break;
                }
                ((Buffer) buff).flip();
                destChannel.write(buff);
                ((Buffer) buff).clear();
            }
        } catch (IOException e) {
            // Only an IOException becomes false; other exceptions propagate to the caller of
            // copyDirectory.
            e.printStackTrace();
            // 文件复制操作失败
            return false;
        }
        return true;
    }

    // 不经声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
