/*
 * Static helpers for the filesystem, text streams, zip archives and reflection. File deletion goes
 * through deleteFile, which uses moveFile to rename a file to its path plus a millisecond
 * timestamp and then deletes the renamed copy. deleteRecursively and deleteDirContents walk
 * directory trees and reach every file through that same path. The two zip readers stream entries
 * with one shared 8 KB buffer. unzipEntriesByPrefix builds output names with appendBeforeExtension
 * and checks each one with isInsideDir before writing. Many helpers log a failure and return
 * false, null or their input instead of throwing.
 */
package app.file;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    //8K
    public static final int BUFFER_SIZE = 1024 * 8;

    /**
     * Null is ignored, and any Throwable from close is swallowed after its message is logged, so
     * this can sit in a finally block without hiding an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
    }

    /**
     * mkdirs creates every missing ancestor. Its result is ignored, so a failure is silent, and a
     * path that already exists as a regular file is left as it is.
     */
    public static void makeDirs(String filePath) {
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * A path ending in "/" is treated as the directory itself; any other path is treated as a file
     * and its parent is used. For example, "/a/b/c.txt" creates and returns "/a/b", and "/a/b/"
     * creates and returns "/a/b".
     */
    public static File ensureParentDir(String outPath) {
        File parent = new File(outPath);
        if (!outPath.endsWith("/")) {
            parent = parent.getParentFile();
        }
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return parent;
    }

    /**
     * Returns true only when the path names an existing regular file and delete succeeds. Empty or
     * null paths, directories and missing paths give false. Unlike deleteFile, this deletes in
     * place without renaming first.
     */
    public static boolean deleteFileByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        boolean deleteFlag = false;
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            deleteFlag = file.delete();
        }
        return deleteFlag;
    }

    /**
     * Depth-first: children are removed before their directory, because File.delete fails on a
     * non-empty directory. If listFiles returns null, the children are skipped but the directory
     * delete is still tried. A null argument or a plain file does nothing.
     */
    public static void deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteRecursively(f);
                    } else {
                        deleteFile(f);
                    }
                }
            }
            deleteFile(dir);
        }
    }

    public static void deleteFile(File f) {
        //先改名再删除改名后的文件
        String renamedPath = f.getAbsolutePath() + System.currentTimeMillis();
        File file = new File(renamedPath);
        FileUtils.moveFile(f.getAbsolutePath(), renamedPath);
        file.delete();
    }

    /**
     * Empties the directory but keeps the directory itself. A missing path or a non-directory
     * makes listFiles return null, so nothing happens.
     */
    public static void deleteDirContents(String dir) {
        File file = new File(dir);
        File files[] = file.listFiles();

        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isFile()) {
                    deleteFile(f);
                } else if (f.isDirectory()) {
                    deleteRecursively(f);
                }
            }
        }
    }

    /**
     * True for any existing path that is not a directory, so special files count as well as
     * regular ones.
     */
    public static boolean isRegularFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        return !file.isDirectory() && file.exists();
    }

    /**
     * Starts at the runtime class and walks up through superclasses, so private fields declared in
     * an ancestor are found. The most-derived declaration wins when a subclass shadows a name. A
     * null result can mean a null object, a missing field, a failed read, or a field that really
     * holds null.
     */
    public static Object getFieldValue(Object object, String fieldName) {
        Object field = null;
        if (object == null) {
            return null;
        }

        Field f = null;
        Class clazz = object.getClass();
        while (f == null && clazz != null) {
            try {
                f = clazz.getDeclaredField(fieldName);
                if (f != null) {
                    f.setAccessible(true);
                }
            } catch (Exception e) {

            }

            // f stays null only when getDeclaredField threw NoSuchFieldException. The search then
            // moves to the superclass, and Object's superclass is null, which ends the loop.
            if (f == null) {
                clazz = clazz.getSuperclass();
            }
        }

        if (f != null) {
            try {
                field = f.get(object);
            } catch (IllegalArgumentException e) {
                LOG.E("log", e.getMessage());
            } catch (IllegalAccessException e) {
                LOG.E("log", e.getMessage());
            }
        }

        return field;
    }

    /**
     * Inserts appendStr before the last dot. For example, "/a/b.txt" with "_1" gives "/a/b_1.txt".
     * Only "/" counts as a separator. In "/a.d/b" the dot precedes the slash, so the path is
     * returned unchanged. For "name", which has no dot or slash, both indexes are -1, substring(0,
     * -1) throws, and the catch returns the input.
     */
    public static String appendBeforeExtension(String filePath, String appendStr) {
        if (TextUtils.isEmpty(appendStr)) {
            return filePath;
        }

        try {
            if (filePath.lastIndexOf(".") < filePath.lastIndexOf("/")) {
                return filePath;
            }
            String ret = filePath.substring(0, filePath.lastIndexOf("."));
            ret += appendStr;
            ret += filePath.substring(filePath.lastIndexOf("."));
            return ret;
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
        return filePath;
    }

    /**
     * Decodes UTF-8 in 2048-char chunks until read returns -1. The stream is not closed; the
     * caller owns it.
     */
    public static String readStream(InputStream in) throws IOException {
        char[] buffer = new char[2048];
        Reader reader = new InputStreamReader(in, "UTF-8");
        StringBuilder builder = new StringBuilder();
        int charReaded = -1;
        while ((charReaded = reader.read(buffer)) >= 0) {
            builder.append(buffer, 0, charReaded);
        }
        return builder.toString();
    }

    /**
     * The stream is closed in finally whether decoding succeeds or throws. A FileNotFoundException
     * from opening the file propagates to the caller.
     */
    public static String readFileToString(String filePath) throws IOException {
        File f = new File(filePath);
        InputStream in = new FileInputStream(f);
        try {
            String str = readStream(in);
            return str;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * This is a plain File.renameTo with no copy fallback, so it returns false when the rename
     * fails, for example across filesystems.
     */
    public static boolean moveFile(String sourcePath, String destinationPath) {
        if (TextUtils.isEmpty(sourcePath)) {
            return false;
        }

        if (TextUtils.isEmpty(destinationPath)) {
            return false;
        }

        // An existing regular file at the destination is removed before the rename is tried, and
        // it stays removed even if the rename then fails.
        FileUtils.deleteFileByPath(destinationPath);

        File sourceFile = new File(sourcePath);
        File destinationFile = new File(destinationPath);

        File parentFile = destinationFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        return sourceFile.renameTo(destinationFile);
    }

    /**
     * Kills every running process that shares this app's uid, except the calling process itself.
     */
    public static void killOtherProcesses(Context c) {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> liste = am.getRunningAppProcesses();
        int myUid = Process.myUid();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : liste) {
            if (info.uid == myUid && info.pid != myPid) {
                Process.killProcess(info.pid);
            }
        }
    }

    /**
     * Uses the same superclass walk as getFieldValue. Failures from set, such as a type mismatch,
     * are logged. A field that cannot be found is reported on stderr instead.
     */
    public static void setFieldValue(Object object, String fieldName, Object value) {
        if (object == null || TextUtils.isEmpty(fieldName)) {
            return;
        }

        Field f = null;
        Class clazz = object.getClass();
        while (f == null && clazz != null) {
            try {
                f = clazz.getDeclaredField(fieldName);
                if (f != null) {
                    f.setAccessible(true);
                }
            } catch (Throwable e) {

            }

            if (f == null) {
                clazz = clazz.getSuperclass();
            }
        }

        if (f != null) {
            try {
                f.set(object, value);
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        } else {
            System.err.print(fieldName + " is not found in " + object.getClass().getName());
        }
    }

    /**
     * destDir is concatenated directly with each entry name, so it must end with a separator. For
     * example, "/out/" + "res/a.png" with appendStr "_v2" gives "/out/res/a_v2.png". Returns true
     * once the whole archive has been read without an exception, even if no entry matched the
     * prefix.
     */
    public static boolean unzipEntriesByPrefix(String zipFilePath, String destDir,
                                               String prefix, String appendStr) {
        boolean result = false;
        FileInputStream fis = null;
        ZipInputStream zipis = null;
        try {
            ZipEntry zipEntry = null;
            int count = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            File file = new File(zipFilePath);
            fis = new FileInputStream(file);
            zipis = new ZipInputStream(fis);
            while ((zipEntry = zipis.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                String fileName = appendBeforeExtension(destDir + entryName, appendStr);

                if (entryName.startsWith(prefix)) {
                    // When destDir is not an existing directory, the entry bytes are written to
                    // destDir itself, so each later matching entry overwrites the same file.
                    file = new File(destDir);
                    if (file.isDirectory()) {
                        File target = new File(fileName);
                        // Entries whose canonical target falls outside destDir, such as names
                        // containing "../", are skipped.
                        if (!isInsideDir(file, target)) {
                            continue;
                        }
                        // Parents are created before directory entries are skipped. A directory
                        // entry like "res/" keeps its trailing "/", so ensureParentDir creates
                        // that folder itself.
                        ensureParentDir(fileName);
                        if (zipEntry.isDirectory()) {
                            continue;
                        }
                        file = target;
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies only this entry.
                        while ((count = zipis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                }
            }
            result = true;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        } finally {
            try {
                fis.close();
                zipis.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Canonical paths resolve ".." and symlinks. The trailing separator stops "/out" from
     * accepting "/outside/x" as being inside.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns the first entry with exactly this name that has non-empty content, decoded with the
     * platform default charset. An empty match does not stop the search. Returns null if no entry
     * matches or on any error.
     */
    public static String readZipEntry(String zipFilePath, String fileName) {
        String ret = null;
        FileInputStream fis = null;
        ZipInputStream zipis = null;
        ByteArrayOutputStream bos = null;
        try {
            ZipEntry zipEntry = null;
            int count = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            File file = new File(zipFilePath);
            fis = new FileInputStream(file);
            zipis = new ZipInputStream(fis);
            while ((zipEntry = zipis.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                if (entryName.equals(fileName)) {
                    bos = new ByteArrayOutputStream();
                    int total = 0;
                    while ((count = zipis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        bos.write(buffer, 0, count);
                        total += count;
                    }
                    if (total > 0) {
                        ret = bos.toString();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        } finally {
            try {
                closeQuietly(fis);
                closeQuietly(zipis);
                closeQuietly(bos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * FileOutputStream truncates the file, so existing content is replaced. The bytes use the
     * platform default charset. A missing parent directory or null content makes this return
     * false.
     */
    public static boolean writeStringToFile(String filePath, String content) {
        File f = new File(filePath);
        FileOutputStream fos = null;
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            fos = new FileOutputStream(f);
            fos.write(content.getBytes());
            return true;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LOG.E("log", e.getMessage());
                }
            }

        }
        return false;
    }

    /**
     * Whitespace-only strings count as blank, so "  " gives true.
     */
    public static boolean isBlank(String str) {
        return (str == null || str.trim().length() == 0);
    }
}
