package common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the ad module: read a text file, write bytes, move a finished download.
 */
public class CodecUtil {
    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /** The file's text (UTF-8); null when it cannot be read. */
    public static String readFileText(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the bytes to the path, creating its folder; false when that fails. */
    public static boolean writeFile(byte[] data, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves (renames) the file, replacing what is at the destination. */
    public static boolean moveFile(String from, String to) {
        File dst = new File(to);
        if (dst.exists()) {
            dst.delete();
        }
        return new File(from).renameTo(dst);
    }
}
