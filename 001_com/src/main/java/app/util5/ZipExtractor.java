package app.util5;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives (unpacking all, a folder or one entry, reading an entry, packing a file) and the
 * gzip form of byte bodies (compress/encode, decompress/decode). Entries that would land outside
 * the target folder are skipped.
 */
public class ZipExtractor {

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The bytes gzipped; null when data is null. */
    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    /** The gunzipped bytes; null when data is not gzip. */
    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] encode(byte[] data) { return compress(data); }

    public static byte[] decode(byte[] data) { return decompress(data); }

    /** Packs one file into a zip archive under its own name. */
    public static boolean compress(String srcFile, String zipPath) {
        File src = new File(srcFile);
        FILE.createDirWithFile(zipPath);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
             InputStream in = new FileInputStream(src)) {
            zos.putNextEntry(new ZipEntry(src.getName()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                zos.write(buf, 0, n);
            }
            zos.closeEntry();
            return true;
        } catch (IOException e) {
            LOG.e(e);
            return false;
        }
    }

    private interface EntryFilter {
        /** The path under the target folder for the entry, null to skip it. */
        String target(String entryName);
    }

    private static boolean unpack(String zipPath, String dir, boolean overwrite, EntryFilter filter) {
        if (zipPath == null || dir == null) {
            return false;
        }
        File root = new File(dir);
        try (ZipFile zip = new ZipFile(zipPath)) {
            String rootPath = root.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> e = zip.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                String name = filter.target(entry.getName());
                if (name == null) {
                    continue;
                }
                File out = new File(root, name);
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.exists() && !overwrite) {
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    if (FILE.copy(in, out.getAbsolutePath()) < 0) {
                        return false;
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LOG.e(e);
            return false;
        }
    }

    /**
     * Unpacks the native libraries (entries under libPrefix, e.g. "lib/arm64-v8a/") into dir by
     * their file names; pathInfo names the installed copy and is not needed here.
     */
    public static boolean unzipLibs(String zipPath, String dir, final String libPrefix, String pathInfo) {
        return unpack(zipPath, dir, true, name -> name.startsWith(libPrefix) && !name.endsWith("/")
                ? new File(name).getName() : null);
    }

    /** Unpacks the whole archive into dir. */
    public static boolean unzip(String zipPath, String dir, boolean overwrite) {
        return unpack(zipPath, dir, overwrite, name -> name);
    }

    public static boolean unzip(File zip, String dir) {
        return unzip(zip.getAbsolutePath(), dir, true);
    }

    public static boolean extract(String zipPath, String dir, boolean overwrite) {
        return unzip(zipPath, dir, overwrite);
    }

    /** Unpacks the plugin archive into its folder. */
    public static boolean extract(String pluginName, String packageName, String zipPath, String dir, boolean overwrite) {
        return unzip(zipPath, dir, overwrite);
    }

    /** Unpacks the one entry (a path in the archive) into dir under its file name. */
    public static boolean extract(String zipPath, String dir, final String entryName, String unused) {
        final boolean[] found = {false};
        boolean ok = unpack(zipPath, dir, true, name -> {
            if (name.equals(entryName)) {
                found[0] = true;
                return new File(name).getName();
            }
            return null;
        });
        return ok && found[0];
    }

    /** Unpacks the entries under folder/ of the archive into dir/folder/. */
    public static boolean unzipDirectory(String zipPath, String dir, final String folder) {
        final String prefix = folder.endsWith("/") ? folder : folder + "/";
        return unpack(zipPath, dir, true, name -> name.startsWith(prefix) ? name : null);
    }

    /** The bytes of one entry, null when the archive or entry is not there. */
    public static byte[] readEntryBytes(String zipPath, String entryName) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return readAll(in);
            }
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    public static String readEntry(String zipPath, String entryName) {
        byte[] b = readEntryBytes(zipPath, entryName);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    public static String readEntryText(String zipPath, String entryName) {
        return readEntry(zipPath, entryName);
    }

    /** As readEntryText, also finding the entry when the archive names it with backslashes or another case. */
    public static String readEntryTextCompat(String zipPath, String entryName) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> e = zip.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                if (entry.getName().replace('\\', '/').equalsIgnoreCase(entryName)) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        return new String(readAll(in), StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (IOException | NullPointerException e) {
            return null;
        }
        return null;
    }
}
