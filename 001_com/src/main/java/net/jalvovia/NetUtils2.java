/*
 * Static helpers for the networking code: null-safe logging through a Logger, small file
 * operations, stream reading, MIME lookup, blank checks and address ordering. DnsResolver calls
 * resolveAddresses, which sorts through sortByIpVersion. That method reads DnsResolver.ipv4Hosts
 * to force IPv4-first order for the listed hosts. DnsResolver.queryDnspod uses readStream to read
 * the lookup body.
 */
package net.jalvovia;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

/**
 * 网络应用常用工具类
 */
@SuppressWarnings("unused")
public class NetUtils2 {

    public static void logError(Logger logger, String TAG, String value) {
        if (logger != null) {
            logger.error(TAG, value);
        }
    }

    public static void logInfo(Logger logger, String TAG, String value) {
        if (logger != null) {
            logger.info(TAG, value);
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Only regular files are deleted; a directory or a missing path returns false.
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    public static boolean isExistingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Unlike deleteFile, this accepts any existing path that is not a directory, not only
        // regular files.
        if (file.exists() && !file.isDirectory()) {
            return true;
        }
        return false;
    }

    public static long fileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        // isFile is false for missing paths and for directories, so both report size 0.
        if (file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Only IOException is caught and printed; a RuntimeException from close still propagates.
     */
    public static final void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isBlank(String str) {
        // Strings of only whitespace count as blank, for example "  ".
        return str == null || str.trim().length() == 0;
    }

    /**
     * Reorders the given array in place and returns it. The first address of the preferred family
     * is swapped into index 0, and the rest keep their slots. Example with IPv4 preferred: [v6a,
     * v4b, v4c] becomes [v4b, v6a, v4c]. A preference other than 4 or 6 returns the array
     * unchanged; null or empty input returns null.
     */
    public static InetAddress[] sortByIpVersion(InetAddress[] addresses,
                                                int ipVerSion, String host) {
        if (addresses == null || addresses.length <= 0) {
            return null;
        }

        InetAddress t;
        // Hosts in DnsResolver.ipv4Hosts override the caller's preference.
        if (DnsResolver.ipv4Hosts != null && DnsResolver.ipv4Hosts.size() > 0
                && DnsResolver.ipv4Hosts.contains(host)) {
            ipVerSion = DnsResolver.IP_VERSION_4;
        }
        if (ipVerSion == DnsResolver.IP_VERSION_4) {
            for (int i = 0; i < addresses.length; i++) {
                t = addresses[i];
                if (t != null && t instanceof Inet4Address) {
                    if (i > 0) {
                        InetAddress t0 = addresses[0];
                        addresses[0] = t;
                        addresses[i] = t0;
                    }
                    // Stops at the first match, so at most one swap happens, and no match means no
                    // change.
                    break;
                }
            }
        } else if (ipVerSion == DnsResolver.IP_VERSION_6) {
            for (int i = 0; i < addresses.length; i++) {
                t = addresses[i];
                if (t != null && t instanceof Inet6Address) {
                    if (i > 0) {
                        InetAddress t0 = addresses[0];
                        addresses[0] = t;
                        addresses[i] = t0;
                    }
                    break;
                }
            }
        }
        return addresses;
    }

    /**
     * Any resolution failure, including an unknown host, is swallowed and returns null.
     */
    public static InetAddress[] resolveAddresses(String host, int ipVerSion) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        InetAddress[] resolveAddresses = null;
        try {
            resolveAddresses = InetAddress.getAllByName(host);
            resolveAddresses = sortByIpVersion(resolveAddresses, ipVerSion,
                    host);
        } catch (Throwable ignored) {
        }
        return resolveAddresses;
    }

    public static InetAddress[] resolveAddressList(List<InetAddress> addresses, int ipVersion, String host) {

        if (addresses == null || addresses.size() <= 0) {
            return null;
        }
        // Copies into a new array first, so sorting does not reorder the caller's list.
        InetAddress[] addresses0 = new InetAddress[addresses.size()];
        for (int i = 0; i < addresses.size(); i++) {

            addresses0[i] = addresses.get(i);
        }

        return sortByIpVersion(addresses0, ipVersion, host);
    }


    /**
     * 写byte[]数据 覆盖已有文件
     */
    public static boolean writeBytes(byte[] data, String file) {
        BufferedOutputStream stream = null;
        try {
            // An existing file is deleted and then recreated by FileOutputStream. A missing file
            // is created first, which throws when the parent directory is missing and makes the
            // method return false.
            File file1 = new File(file);
            if (file1.exists())
                file1.delete();
            else
                file1.createNewFile();
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(data);
            stream.flush();
        } catch (Exception e) {
            return false;
        } finally {
            // A failure while closing is only printed, so the method still returns true.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 根据文件名取对应的 mimeType
     */
    public static String getMimeType(String fileName) {
        String mimeType = null;
        FileNameMap filemappings = URLConnection.getFileNameMap();
        try {
            // The name is URL-encoded before the lookup, so spaces become "+". An unknown type
            // falls back to application/octet-stream.
            mimeType = filemappings.getContentTypeFor(URLEncoder.encode(fileName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        return mimeType;
    }

    /**
     * 字符串为null、空白或"null"
     */
    public static boolean isBlankOrNull(String str) {
        boolean result = isBlank(str);
        if (!result) {
            // Matches "null" in any case, such as "NULL". The string is not trimmed here, so "
            // null " is not matched.
            result = str.equalsIgnoreCase("null");
        }
        return result;
    }

    /**
     * 移动文件
     *
     * @param from 移动文件的路径
     * @param to   移动文件的目的路径
     */
    public static boolean renameFile(String from, String to) {
        if (TextUtils.isEmpty(from)) {
            return false;
        }
        if (TextUtils.isEmpty(to)) {
            return false;
        }
        // Any existing regular file at the target is removed first, since renameTo may fail when
        // the target exists.
        deleteFile(to);

        File fromFile = new File(from);
        File toFile = new File(to);
        // 创建路径
        File parentFile = toFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return fromFile.renameTo(toFile);
    }

    /**
     * 读取流数据，封装成字符串
     */
    public static String readStream(InputStream is) throws IOException {
        // Reads UTF-8 text in chunks of 2048 chars until the end of the stream. The caller must
        // close the stream, as this method does not.
        int n;
        char[] buffer = new char[2048];
        Reader in = new InputStreamReader(is, "UTF-8");
        StringBuilder out = new StringBuilder();
        while ((n = in.read(buffer)) >= 0) {
            out.append(buffer, 0, n);
        }
        return out.toString();
    }

    /**
     * 创建文件夹
     */
    public static File ensureDir(String filePath) {
        File dir = new File(filePath);
        // A path without a trailing slash is treated as a file, so its parent is created:
        // "a/b/c.txt" creates "a/b", while "a/b/" creates "a/b" itself.
        if (!filePath.endsWith("/")) {
            dir = dir.getParentFile();
        }
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }


}
