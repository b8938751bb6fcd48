/*
 * Packs files and directory trees into one zip archive using java.util.zip. zipFiles opens the
 * output chain and calls addToZip for each source; addToZip recurses through addDirectory for
 * folders and writes each file through addFile, building entry names from the enclosing folder
 * names. Any failure reaches the caller as a RuntimeException.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * @Description zip工具
 */
public class ZipUtils {

    public static final String TAG = "a";

    /**
     * 将多个文件或目录压缩成一个Zip文件
     * Example: zipFiles("/tmp/mylogs.zip", "/tmp/mylog1.log", "/tmp/mylog2.log")
     * @param targetZipPath 压缩文件路径
     * @param sourceFileRealPaths 源文件绝对路径
     */
    public static void zipFiles(String targetZipPath,
                                String... sourceFileRealPaths) {

        File zipFile = new File(targetZipPath);
        FileOutputStream fOut = null;
        CheckedOutputStream csum = null;
        ZipOutputStream zos = null;

        try {
            // The archive file is created before the sources are checked, so a missing source or a
            // read error still leaves a file at the target path.
            fOut = new FileOutputStream(zipFile);
            csum = new CheckedOutputStream(fOut, new CRC32());
            zos = new ZipOutputStream(csum);

            for (String absolutePath : sourceFileRealPaths) {
                File source = new File(absolutePath);
                if (source.exists() == false) {
                    throw new RuntimeException(absolutePath + "不存在！");
                }

                addToZip(source, zos, "");
            }
            // Closing the zip stream writes the archive's directory; the finally block closes
            // everything again and ignores any error from that.
            zos.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(zos);
            closeQuietly(csum);
            closeQuietly(fOut);
        }

    }

    public static void addToZip(File file, ZipOutputStream zos,
                                String zipEntryName) {
        if (file.isDirectory()) {
            // Example: a source folder logs holding a.log and sub/b.log gives the entries
            // logs/a.log and logs/sub/b.log, while top-level sources start from an empty prefix.
            // Empty folders produce no entry.
            addDirectory(file, zos, zipEntryName + file.getName()
                    + File.separator);
        } else {
            if (Logger.isEnabled()) {
                Logger.print("ApmInsight", "压缩：" + zipEntryName + file.getName());
            }
            addFile(file, zos, zipEntryName);
        }

    }


    public static void addDirectory(File dir, ZipOutputStream zos,
                                    String zipEntryName) {

        if (dir.exists() == false) {
            return;
        }

        File[] files = dir.listFiles();

        for (int i = 0; i < files.length; i++) {
            addToZip(files[i], zos, zipEntryName);
        }

    }

    public static void addFile(File file, ZipOutputStream zos,
                               String zipEntryName) {
        // A file removed after its folder was listed is skipped silently.
        if (file.exists() == false) {
            return;
        }

        InputStream fIn = null;
        BufferedInputStream origin = null;

        try {

            fIn = new FileInputStream(file);
            origin = new BufferedInputStream(fIn);

            ZipEntry entry = new ZipEntry(zipEntryName + file.getName());
            // putNextEntry closes any entry still open, so no closeEntry call is needed between
            // files.
            zos.putNextEntry(entry);
            int count;
            byte data[] = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at the end of the file.
            while ((count = origin.read(data, 0, 8192)) != -1) {
                zos.write(data, 0, count);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(origin);
            closeQuietly(fIn);
        }
    }

    public static void closeQuietly(Closeable clo) {
        try {
            if (clo != null) {
                clo.close();
            }
        } catch (Throwable e) {
        }
    }

}
