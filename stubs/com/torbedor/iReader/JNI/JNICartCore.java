// Stand-in for the native comic reader (no native library is here). A comic file is read as a
// zip archive: its "header" entry is the header text and the other entries, in name order, are the
// page images. Nothing is encrypted, so decoding hands the data back as it is.
package com.torbedor.iReader.JNI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JNICartCore {
    private static final Map<Long, ZipFile> OPEN = new HashMap<>();
    private static long sNext = 1;

    static byte[] read(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    static List<ZipEntry> pages(ZipFile zip) {
        List<ZipEntry> list = new ArrayList<>();
        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = e.nextElement();
            if (!entry.isDirectory() && !"header".equals(entry.getName())) {
                list.add(entry);
            }
        }
        Collections.sort(list, (a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    public static synchronized long Init() {
        return sNext++;
    }

    /** 0 when the file opened as a comic archive, else -1. */
    public static synchronized int Open(long handle, String path) {
        try {
            Close(handle);
            OPEN.put(handle, new ZipFile(path));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized void Close(long handle) {
        ZipFile zip = OPEN.remove(handle);
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String GetEpubHeader(String path) {
        try (ZipFile zip = new ZipFile(path)) {
            ZipEntry e = zip.getEntry("header");
            return e == null ? null : new String(read(zip, e), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** The text of the head file at path (heads are not encrypted here); null when unreadable. */
    public static String DecodeHeader(String path) {
        try (InputStream in = new java.io.FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized String GetHeader(long handle) {
        ZipFile zip = OPEN.get(handle);
        if (zip == null) {
            return null;
        }
        try {
            ZipEntry e = zip.getEntry("header");
            return e == null ? null : new String(read(zip, e), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies page image index (counted from 1) into out; its size, or -1 when it is missing or out is too small. */
    public static synchronized int GetImageData(long handle, int index, byte[] out, int length) {
        ZipFile zip = OPEN.get(handle);
        if (zip == null) {
            return -1;
        }
        List<ZipEntry> pages = pages(zip);
        if (index < 1 || index > pages.size()) {
            return -1;
        }
        try {
            byte[] data = read(zip, pages.get(index - 1));
            if (data.length > length) {
                return -1;
            }
            System.arraycopy(data, 0, out, 0, data.length);
            return data.length;
        } catch (IOException e) {
            return -1;
        }
    }

    /** 0: the data is readable as it is (the callers' success code; 405-408 would ask for a licence). */
    public static int DecodeData(long handle, int chapId, int dataLength, byte[] data, int length) {
        return 0;
    }

    public static void SetToken(long handle, String token) {
    }
}
