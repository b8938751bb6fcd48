package com.torbedor.iReader.tools;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * File work on paths: existence, names, reading and writing whole files, copies, folders. Reads
 * give null and writes false (copy -1) where the file system refuses.
 */
public class FILE {
    private static final byte[] CACHE_KEY = "ireader-cache".getBytes(StandardCharsets.UTF_8);

    public static boolean isExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isDirExist(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean isApk(String path) {
        return path != null && (path.toLowerCase().endsWith(".apk") || path.toLowerCase().endsWith(".apki"));
    }

    /** The file name with its folder: "/a/b.txt" gives "b.txt". */
    public static String getName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file name without folder and extension: "/a/b.txt" gives "b". */
    public static String getNameNoPostfix(String path) {
        String n = getName(path);
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(0, dot) : n;
    }

    public static String getNameFix(String path) {
        return getNameNoPostfix(path);
    }

    /** The extension without the dot, lower case; "" when there is none. */
    public static String getExt(String path) {
        String n = getName(path);
        int dot = n.lastIndexOf('.');
        return dot >= 0 ? n.substring(dot + 1).toLowerCase() : "";
    }

    /** The folder of the path with its trailing "/": "/a/b.txt" gives "/a/". */
    public static String getPath(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    /** The name of the folder holding the path: "/a/b/c.txt" gives "/a/b". */
    public static String getDirName(String path) {
        String p = getPath(path);
        return p.endsWith("/") && p.length() > 1 ? p.substring(0, p.length() - 1) : p;
    }

    public static long getSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** The size in readable units: "512B", "1.5K", "2.0M", "1.2G". */
    public static String getFileSize(String path) {
        long s = getSize(path);
        if (s < 1024) {
            return s + "B";
        }
        String[] units = {"K", "M", "G"};
        double v = s;
        int i = -1;
        while (v >= 1024 && i < units.length - 1) {
            v /= 1024;
            i++;
        }
        return String.format(java.util.Locale.US, "%.1f%s", v, units[i]);
    }

    public static long getLastModified(String path) {
        return path == null ? 0 : new File(path).lastModified();
    }

    public static boolean createDir(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.isDirectory() || f.mkdirs();
    }

    /** Creates the folders a file path needs. */
    /** Creates the folder of the file; returns that folder (null for a path without one). */
    public static File createDirWithFile(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        return parent;
    }

    public static boolean createEmptyFile(String path) {
        try {
            createDirWithFile(path);
            File f = new File(path);
            return f.exists() || f.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static void deleteFileSafe(String path) {
        if (path != null) {
            deleteFileSafe(new File(path));
        }
    }

    /** Deletes through a renamed copy, so a new file of that name can be made at once. */
    public static void deleteFileSafe(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File tmp = new File(file.getAbsolutePath() + "." + System.currentTimeMillis());
        if (file.renameTo(tmp)) {
            tmp.delete();
        } else {
            file.delete();
        }
    }

    /** Deletes the folder and all it holds. */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }

    public static void deleteDirectorySafe(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File tmp = new File(dir.getAbsolutePath() + "." + System.currentTimeMillis());
        deleteDirectory(dir.renameTo(tmp) ? tmp : dir);
    }

    /** Deletes the files of a folder, keeping the folder and its sub-folders. */
    public static void deleteFilesInDirectory(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    /** Deletes the cached chapters of a book: the files in dir whose names start with "<bookId>_" and the "<bookId>" folder. */
    public static void clearChapCache(int bookId, String dir) {
        File d = new File(dir == null ? "" : dir);
        File[] files = d.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().equals(String.valueOf(bookId))) {
                deleteDirectory(f);
            } else if (f.getName().startsWith(bookId + "_")) {
                f.delete();
            }
        }
    }

    public static void clearChapCache(int bookId) {
        clearChapCache(bookId, com.torbedor.iReader.app.PATH.getChapDir());
    }

    public static void clearChapCache(long bookId) {
        clearChapCache((int) bookId);
    }

    public static boolean rename(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File dst = new File(to);
        createDirWithFile(to);
        if (dst.exists()) {
            dst.delete();
        }
        return new File(from).renameTo(dst);
    }

    /** Copies a file; returns the bytes copied, -1 on failure. */
    public static int copy(String from, String to) {
        try (InputStream in = new FileInputStream(from)) {
            return copy(in, to);
        } catch (IOException | NullPointerException e) {
            return -1;
        }
    }

    /** Writes the stream to the file; returns the bytes written, -1 on failure. */
    public static int copy(InputStream in, String to) {
        if (in == null || to == null) {
            return -1;
        }
        createDirWithFile(to);
        try (FileOutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n, total = 0;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                total += n;
            }
            return total;
        } catch (IOException e) {
            return -1;
        }
    }

    public static void copyByNIO(File from, File to) throws IOException {
        try (FileChannel in = new FileInputStream(from).getChannel(); FileChannel out = new FileOutputStream(to).getChannel()) {
            in.transferTo(0, in.size(), out);
        }
    }

    public static boolean writeFile(byte[] data, String path) {
        return writeFileReturnError(data, path) == null;
    }

    /** Writes the bytes; returns null on success, else the error text. */
    public static String writeFileReturnError(byte[] data, String path) {
        if (data == null || path == null) {
            return "no data or path";
        }
        createDirWithFile(path);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return null;
        } catch (IOException e) {
            return e.toString();
        }
    }

    public static boolean writeFile(InputStream in, String path) {
        return copy(in, path) >= 0;
    }

    public static boolean writeStringToFile(String content, String path) {
        return writePathContent(path, content);
    }

    public static boolean writePathContent(String path, String content) {
        return content != null && writeFile(content.getBytes(StandardCharsets.UTF_8), path);
    }

    public static byte[] readToByte(String path) {
        if (!isExist(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The file as UTF-8 text, null when it cannot be read. */
    public static String read(String path) {
        byte[] b = readToByte(path);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    public static String readPathContent(String path) {
        return read(path);
    }

    /** length bytes from offset; a negative length reads to the end. Null when the file cannot be read. */
    public static byte[] read(String path, int offset, int length) {
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            long len = length < 0 ? f.length() - offset : Math.min(length, f.length() - offset);
            if (len < 0) {
                return null;
            }
            byte[] b = new byte[(int) len];
            f.seek(offset);
            f.readFully(b);
            return b;
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    /** Reads size bytes from offset of the file into buffer at pos. */
    public static boolean readData(String path, int offset, int size, byte[] buffer, int pos) {
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            f.seek(offset);
            f.readFully(buffer, pos, size);
            return true;
        } catch (IOException | NullPointerException | IndexOutOfBoundsException e) {
            return false;
        }
    }

    /** The little-endian int at pos; IOException when data ends before it. */
    public static int readInt(byte[] data, int pos) throws IOException {
        if (pos < 0 || pos + 4 > data.length) {
            throw new IOException("no int at " + pos);
        }
        return (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF) << 16 | (data[pos + 3] & 0xFF) << 24;
    }

    private static byte[] xor(byte[] b) {
        byte[] out = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            out[i] = (byte) (b[i] ^ CACHE_KEY[i % CACHE_KEY.length]);
        }
        return out;
    }

    /** Writes the bytes masked, for readDecrypt to read back. */
    public static boolean writeFileDecrypt(byte[] data, String path) {
        return data != null && writeFile(xor(data), path);
    }

    public static String readDecrypt(String path) {
        byte[] b = readToByte(path);
        return b == null ? null : new String(xor(b), StandardCharsets.UTF_8);
    }

    public static void chmod(String mode, String path) {
        File f = new File(path);
        int m;
        try {
            m = Integer.parseInt(mode, 8);
        } catch (NumberFormatException e) {
            return;
        }
        f.setReadable((m & 0004) != 0, false);
        f.setReadable((m & 0400) != 0, true);
        f.setWritable((m & 0200) != 0, true);
        f.setExecutable((m & 0100) != 0, true);
    }

    /** The version numbers of the sub-folders named by a number, highest first. */
    private static List<Integer> versions(String dir) {
        List<Integer> out = new ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory() && f.getName().matches("\\d{1,9}")) {
                    out.add(Integer.parseInt(f.getName()));
                }
            }
        }
        Collections.sort(out, Collections.reverseOrder());
        return out;
    }

    /** The highest version folder number, -1 when there is none. */
    public static int getMaxVersion(String dir) {
        List<Integer> v = versions(dir);
        return v.isEmpty() ? -1 : v.get(0);
    }

    /** The path of the highest version folder, null when there is none. */
    public static String getMaxVersionDir(String dir) {
        int v = getMaxVersion(dir);
        return v < 0 ? null : new File(dir, String.valueOf(v)).getAbsolutePath() + "/";
    }

    /** The paths of the version folders below the highest one. */
    public static List<String> getVersionDirBelowMax(String dir) {
        List<String> out = new ArrayList<>();
        List<Integer> v = versions(dir);
        for (int i = 1; i < v.size(); i++) {
            out.add(new File(dir, String.valueOf(v.get(i))).getAbsolutePath() + "/");
        }
        return out;
    }

    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
