/*
 * File system helpers for deleting, moving and copying files and directory trees, plus a regex
 * builder that matches names by keyword and extension. The instance methods share the cancelled
 * flag. Each loop over directory children or copy buffers checks it, so once it is set the next
 * check stops the walk early. The static helpers ignore the flag. copyRecursive walks directories
 * and hands each regular file to copyFile.
 */
package app.filebrowser2;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileOperator {
    public boolean cancelled = false;
    public static String basePath = "";

    /**
     * Deletes everything inside directory by doing the work inside the FileFilter callback; the
     * filtered array itself is discarded. Subdirectories are emptied recursively before they are
     * deleted. The directory itself is kept, and delete failures are ignored.
     */
    public static void clearDirectory(File directory) throws IOException {
        directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                try {
                    if (f.isDirectory()) {
                        FileOperator.clearDirectory(f);
                    }
                    f.delete();
                } catch (IOException e) {
                }
                return true;
            }
        });
    }

    /**
     * Recursively deletes the contents of path, and removes path itself only when deletePathAfter
     * is true. A nonexistent path returns at once. Delete results are not checked.
     */
    public void deletePath(String path, boolean deletePathAfter) {
        File f = new File(path);
        if (!f.exists()) {
            return;
        }
        if (f.isDirectory()) {
            File[] subFiles = f.listFiles();
            // listFiles returns null for an unreadable directory; treating that as zero children
            // avoids a NullPointerException.
            for (int i = 0, len = subFiles == null ? 0 : subFiles.length; i < len; i++) {
                if (cancelled) {
                    break;
                }
                if (subFiles[i].isDirectory()) {
                    deletePath(subFiles[i].getAbsolutePath(), true);
                }
                // For a child directory that was just emptied recursively, this delete removes the
                // now-empty directory.
                subFiles[i].delete();
            }
        }
        if (deletePathAfter) {
            f.delete();
        }
    }

    /**
     * Uses renameTo only, with no copy fallback, so it returns false whenever the rename fails.
     */
    public boolean moveFile(File source, File target) {
        if (source.renameTo(target)) {
            deleteTree(source, true);
            return true;
        }
        return false;
    }

    /**
     * Copies through the two file channels with a 4 KB buffer. success is set only when read
     * returns -1, so a cancelled copy returns false and leaves a partial target. Any IOException
     * also gives false. The finally block closes both streams even when the explicit closes were
     * skipped.
     */
    public boolean copyFile(File source, File target) {
        boolean success = false;
        ByteBuffer buf = ByteBuffer.allocate(4096);

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(source.getPath());
            fos = new FileOutputStream(target.getPath());

            FileChannel fileChannel = fis.getChannel();
            FileChannel fileChannel1 = fos.getChannel();
            int length = -1;
            do {
                length = fileChannel.read(buf);
                if (-1 == length) {
                    success = true;
                    break;
                }
                if (cancelled) {
                    break;
                }

                // flip switches the buffer from filling to draining, so write sends only the bytes
                // just read; clear then resets it for the next read.
                buf.flip();
                fileChannel1.write(buf);
                buf.clear();
            } while (true);
            fileChannel.close();
            fileChannel1.close();
            fis.close();
            fos.close();
        } catch (IOException e) {
            success = false;
        } finally {
            FILE.close(fis);
            FILE.close(fos);
        }
        return success;
    }

    /**
     * Counts direct children only, files and subdirectories alike, without recursion; a
     * non-directory gives 0.
     */
    public static int countFiles(File folder) {
        int distCount = 0;
        if (folder.isDirectory()) {
            distCount = folder.listFiles().length;
        }
        return distCount;
    }

    /**
     * Returns true when fi does not exist, and false when a directory cannot be listed. Child
     * directories are deleted recursively, and the first failure returns false. Plain child files
     * are deleted without checking the result. The root is deleted only when it is a file or
     * deleteRootDir is true, and that delete's result is returned.
     */
    public boolean deleteTree(File fi, boolean deleteRootDir) {
        if (!fi.exists()) {
            return true;
        }
        if (fi.isDirectory()) {
            File[] subFiles = fi.listFiles();
            if (subFiles == null) {
                return false;
            }
            for (int i = 0, len = subFiles.length; i < len; i++) {
                if (cancelled) {
                    break;
                }
                if (subFiles[i].isDirectory() && !deleteTree(subFiles[i], true)) {
                    return false;
                }

                subFiles[i].delete();
            }
        }
        if (fi.isFile() || deleteRootDir) {
            return fi.delete();
        }
        return true;
    }

    /**
     * Same walk as deleteTree, but a directory fi is only emptied and then true is returned; a
     * plain file is deleted and its delete result returned.
     */
    public boolean deleteFileTree(File fi) {
        if (!fi.exists()) {
            return true;
        }
        if (fi.isDirectory()) {
            File[] subFiles = fi.listFiles();
            if (subFiles == null) {
                return false;
            }
            for (int i = 0, len = subFiles.length; i < len; i++) {
                if (cancelled) {
                    break;
                }
                if (subFiles[i].isDirectory()) {
                    if (!deleteTree(subFiles[i], true)) {
                        return false;
                    }
                }
                subFiles[i].delete();
            }
        }
        if (fi.isFile()) {
            return fi.delete();
        }
        return true;
    }

    /**
     * Mirrors sourceFile onto targetFile. Directories are created with mkdirs, and each child is
     * copied to targetFile/childName. The first failing child returns false. When cancelled, the
     * loop stops and this level returns true, while a cancelled copyFile returns false.
     */
    public boolean copyRecursive(File sourceFile, File targetFile) {
        if (sourceFile.isDirectory()) {
            File target = new File(targetFile.getPath() + "/");
            if (!target.exists()) {
                if (!target.mkdirs()) {
                    return false;
                }
            }
            File[] children = sourceFile.listFiles();
            int n = 0;
            if (children != null) {
                n = children.length;
            }
            for (int i = 0; i < n; i++) {
                if (cancelled) {
                    break;
                }
                File tmp = new File(targetFile.getPath() + "/" + children[i].getName());
                if (!copyRecursive(children[i], tmp)) {
                    return false;
                }
            }
            return true;
        } else {
            return copyFile(sourceFile, targetFile);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * With prefix "ab" and suffixes {"txt","epub"} this returns .*ab.*([.]txt$|[.]epub$). A null
     * or empty prefix gives .*([.]txt$|[.]epub$), and an empty suffix array leaves only the prefix
     * part. Prefix and suffixes are inserted unescaped, so any regex characters in them keep their
     * regex meaning.
     */
    public static String buildFilterPattern(String prefix, String[] suffixName) {
        String sRegExp = "";
        if (prefix == null || "".equals(prefix)) {
            sRegExp += ".*";
        } else {
            sRegExp += ".*" + prefix + ".*";
        }
        if (suffixName.length > 0) {
            sRegExp += "(";
        }
        for (int i = 0; i < suffixName.length; i++) {
            if (i > 0) {
                sRegExp += "|";
            }
            sRegExp += "[.]" + suffixName[i] + "$";
        }
        if (suffixName.length > 0) {
            sRegExp += ")";
        }
        return sRegExp;
    }

    /**
     * True only for an existing non-directory; a null or empty path gives false.
     */
    public static boolean isExistingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File temp = new File(path);

        if (!temp.isDirectory() && temp.exists()) {
            return true;
        }

        return false;
    }
}
