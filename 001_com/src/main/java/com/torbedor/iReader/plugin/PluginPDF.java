/*
 * Manages a single PDF plugin file and its JSON metadata file, both found through PATH. install
 * first extracts native libraries from the plugin zip when that zip exists, then copies the
 * downloaded plugin and metadata from their download paths into the plugin paths. uninstall
 * deletes the zip and the plugin file, and also clears the plugin directory when a downloaded copy
 * is still present. getCurrVersion, hasUpdate and isInstall with a nonzero version all read the
 * metadata's "version" field through readLocalMeta, so they depend on that file existing and
 * holding valid JSON.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jd.ByteCodec;

import org.json.JSONObject;

import fileutil.FileOps;

public class PluginPDF extends AbsPlugin {

    public PluginPDF(String id) {
        super(id);
    }

    @Override
    public String getPluginName() {
        return null;
    }

    @Override
    public double getCurrVersion() {
        // A missing, empty or unreadable metadata file, or a version that does not parse as a
        // double, yields 0.0; a JSON object with no "version" key falls back to 3.1.
        String json = readLocalMeta();
        if (TextUtils.isEmpty(json)) {
            return 0.0;
        }
        try {
            JSONObject meta = new JSONObject(json);
            return Double.parseDouble(meta.optString("version", "3.1"));
        } catch (Exception ignored) {
            return 0.0;
        }
    }

    @Override
    public boolean hasUpdate(double v) {
        // Only an installed plugin file is compared. For example, stored 3.1 and v 3.2 give true,
        // and any parse failure gives false.
        if (isInstall(0.0d, false)) {
            String json = readLocalMeta();
            try {
                JSONObject meta = new JSONObject(json);
                String current = meta.optString("version", "3.1");
                if (Double.parseDouble(current) < v) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    @Override
    public boolean install() {
        // When the zip is present its native libraries must extract first, and a failed extraction
        // stops the install before any plugin file is touched.
        if (FILE.isExist(PluginUtil.getZipPath(mPluginId))) {
            if (!extractNativeLibs(PluginUtil.getZipPath(mPluginId))) {
                return false;
            }
        }

        if (FILE.isExist(PATH.getDownloadPluginPath())) {
            String dst = PATH.getPluginPath();
            if (FILE.isExist(dst)) {
                FILE.delete(dst);
            }
            FILE.createDir(PATH.getTempDir());
            // A negative result from FILE.copy counts as failure, and on that path the previous
            // plugin file has already been deleted.
            if (FILE.copy(PATH.getDownloadPluginPath(), dst) < 0) {
                return false;
            }
            if (FILE.isExist(PATH.getPluginMetaPath())) {
                FILE.delete(PATH.getPluginMetaPath());
            }
            if (FILE.copy(PATH.getDownloadMetaPath(), PATH.getPluginMetaPath()) < 0) {
                return false;
            }
            // The downloaded metadata is removed only after both copies succeed, and the
            // downloaded plugin file stays at its download path.
            FILE.delete(PATH.getDownloadMetaPath());
            return true;
        }
        // Without a downloaded plugin file the install reports failure, even when native libraries
        // were extracted above.
        return false;
    }

    @Override
    public boolean isInstall(double v, boolean b) {
        String filePath = PATH.getPluginPath();
        File file = new File(filePath);
        // A version of 0.0 checks only that a regular plugin file exists. Any other value must
        // also equal the metadata version exactly.
        if (v == 0.0d) {
            return file.exists() && file.isFile();
        }
        return file.exists() && file.isFile() && isVersionMatch(v);
    }

    @Override
    public boolean uninstall() {
        String zipPath = PluginUtil.getZipPath(mPluginId);
        File zipFile = new File(zipPath);

        if (zipFile.exists() && zipFile.isFile()) {
            FILE.delete(zipPath);
        }

        String filePath = PATH.getPluginPath();
        File file = new File(filePath);

        // The result depends only on whether the plugin file existed; the zip is deleted above
        // either way.
        if (file.exists() && file.isFile()) {
            FILE.delete(filePath);

            String filePath2 = PATH.getDownloadPluginPath();
            // The plugin directory is cleared only when a downloaded copy was also found, and an
            // IOException there is printed without changing the result.
            if (FILE.isExist(filePath2)) {
                FILE.delete(filePath2);
                File pdfDir = new File(PATH.getPluginDirPath());
                if (pdfDir.exists()) {
                    try {
                        FileOps.clearDirectory(pdfDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    private boolean isVersionMatch(double v) {
        double current = getCurrVersion();
        // 0.0 stands for missing or unreadable metadata, so it never counts as a match.
        return current != 0.0 && current == v;
    }

    /**
     * Returns the whole metadata file decoded as UTF-8, or null when the file is missing, has no
     * bytes, or any read error occurs.
     */
    private String readLocalMeta() {
        String metaPath = PATH.getPluginMetaPath();
        File metaFile = new File(metaPath);
        if (!metaFile.exists()) {
            return null;
        }

        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            is = new FileInputStream(metaFile);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int total = 0;
            while (true) {
                int len = is.read(buf, 0, buf.length);
                // read returns -1 at end of stream, and a zero-length read also ends the loop
                // here.
                if (len <= 0) {
                    break;
                }
                bos.write(buf, 0, len);
                total += len;
            }
            if (total > 0) {
                return new String(bos.toByteArray(), "UTF-8");
            }
        } catch (Exception ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private boolean extractNativeLibs(String zipPath) {
        // The boolean from ByteCodec.extract is passed straight through and decides whether
        // install may continue; libraries go to PATH.getLibDirPath().
        return new ByteCodec().extract(zipPath, PATH.getLibDirPath(), true);
    }
}
