/*
 * Manages a PDF plugin that is a native library file plus a JSON config, both kept in an inside
 * location. install extracts the plugin zip when present, then copies the library and the config
 * from their outside paths into the inside paths. The installed version is read from the inside
 * config, and isInstall checks the inside library file and can also require a matching version.
 * uninstall removes the zip, both library copies and the PDF data directory.
 */
package app.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import app.filebrowser.FileUtil2;
import app.util5.ZipExtractor;

public class PdfPlugin extends AbsPlugin {

    public PdfPlugin(String className) {
        super(className);
    }

    @Override
    public String getPluginName() {
        return null;
    }

    /**
     * Reads the whole inside config file as UTF-8. Returns null when the file is missing, when it
     * is empty, or when reading throws, since the catch swallows the exception.
     */
    public final String readPluginConfig() {
        String jsonStr = null;
        String path = PATH.getInsidePdfPluginConfigPath();
        File file = new File(path);
        if (!file.exists()) return jsonStr;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int len, total = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = is.read(buffer, 0, 512)) > 0) {
                baos.write(buffer, 0, len);
                total += len;
            }
            // A zero-byte file keeps jsonStr null, so it reads the same as a missing config.
            if (total > 0) {
                jsonStr = new String(baos.toByteArray(), "UTF-8");
            }
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LOG.E("log", e.getMessage());
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    LOG.E("log", e.getMessage());
                }
            }
        }
        return jsonStr;
    }

    @Override
    public double getCurrVersion() {
        double version = 0;
        String jsonStr = readPluginConfig();
        // A missing or empty config gives version 0, which isVersionMatch never accepts.
        if (jsonStr == null || TextUtils.isEmpty(jsonStr)) return version;
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // A config without "version" yields 3.1. A non-numeric value throws and leaves version
            // at 0. For example, {"version":"3.2"} gives 3.2.
            version = Double.parseDouble(obj.optString("version", "3.1"));
        } catch (Exception e) {

        }
        return version;
    }

    @Override
    public boolean hasUpdate(double serVersion) {
        boolean ret = false;
        // Passing 0 checks only that the library file exists, not its version.
        boolean isInstall = isInstall(0D, false);
        if (!isInstall) return ret;
        String jsonStr = readPluginConfig();
        try {
            JSONObject obj = new JSONObject(jsonStr);
            String ver = obj.optString("version", "3.1");
            // For example, an installed version of 3.1 and a server version of 3.2 gives true. Any
            // exception while parsing leaves ret false.
            ret = Double.parseDouble(ver) < serVersion;
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public boolean isInstall(double neddVersion, boolean isCheckApk) {
        String path = PATH.getInsidePdfLibPath();
        File file = new File(path);
        // A required version of 0 means any version. Other values must equal the config version
        // exactly as doubles.
        if (neddVersion == 0) {
            return file.exists() && file.isFile();
        }
        if (!file.exists() || !file.isFile()) return false;
        return isVersionMatch(neddVersion);
    }

    public final boolean isVersionMatch(double neddVersion) {
        double version = getCurrVersion();
        return version != 0 && version == neddVersion;
    }

    @Override
    public boolean install() {
        // 解压插件zip
        if (FILE.isExist(PluginUtil.getZipPath(mPluginId))) {
            // Extraction into the PDF base directory runs before the outside library check. Its
            // result is not checked, so install fails only if the outside library is then absent.
            unzipPlugin(PluginUtil.getZipPath(mPluginId));
        }

        // 复制so到内置目录
        if (!FILE.isExist(PATH.getPdfLibOutsidePath())) {
            return false;
        } else {

            // The old inside library is deleted first so the copy writes a fresh file.
            String path = PATH.getInsidePdfLibPath();
            if (FILE.isExist(path)) {
                FILE.delete(path);
            }

            // Creates the module directory so the copy target has a parent.
            FILE.createDir(PATH.getInsidePdfModulePath());
            // A negative copy result means failure. The old inside library is already gone, so
            // isInstall will report false.
            if (FILE.copy(PATH.getPdfLibOutsidePath(), path) < 0)
                return false;

            if (FILE.isExist(PATH.getInsidePdfPluginConfigPath())) {
                FILE.delete(PATH.getInsidePdfPluginConfigPath());
            }

            // readPluginConfig reads this inside copy. The outside config is deleted only after
            // this copy succeeds.
            if (FILE.copy(PATH.getPdfPluginConfigPath(), PATH.getInsidePdfPluginConfigPath()) < 0) {
                return false;
            }
            FILE.delete(PATH.getPdfPluginConfigPath());
        }

        return true;
    }

    public final boolean unzipPlugin(String zipPath) {
        ZipExtractor extractor = new ZipExtractor();
        return extractor.unzip(zipPath, PATH.getPdfBaseDir(), true);
    }

    @Override
    public boolean uninstall() {
        // The zip is deleted even when the method then returns false because no inside library
        // exists.
        String zipPath = PluginUtil.getZipPath(mPluginId);
        File zipFile = new File(zipPath);
        if (zipFile.exists() && zipFile.isFile())
            FILE.delete(zipPath);

        String path = PATH.getInsidePdfLibPath();
        File file = new File(path);
        if (!file.exists() || !file.isFile()) return false;
        FILE.delete(path); // 删除内置的so
        // 删除外置的so及数据目录
        String outsidePdfLibPath = PATH.getPdfLibOutsidePath();
        // The data directory is removed only when an outside library existed.
        if (FILE.isExist(outsidePdfLibPath)) {
            FILE.delete(outsidePdfLibPath);

            File pdfDataFile = new File(PATH.getPdfDataFilesDir());
            if (pdfDataFile.exists()) {
                try {
                    // A failure here is logged and uninstall still returns true.
                    FileUtil2.removeDirectoryTree(pdfDataFile);
                } catch (IOException e) {
                    LOG.E("log", e.getMessage());
                }
            }
        }
        return true;
    }
}
