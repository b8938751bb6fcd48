/*
 * Base plugin class that finds a plugin's package files under its plugin directory and reads the
 * plugin.meta manifest, decrypting it with an embedded RSA public key. It checks installation by
 * walking the manifest's file list. loadManifest returns the parsed manifest and also stores it in
 * the shared manifest field. getManifest reuses that field lazily and install clears it, while
 * isInstall, getCurrVersion and getPluginName reload it from disk on each call. verifyFiles maps
 * each listed file to a native-lib folder, the package file or the plugin directory. It then
 * checks either that the file exists or that its MD5 matches the manifest's RSA-decrypted digest.
 */
package app.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PlatForm;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import app.util5.RsaCrypto;
import app.util5.ZipExtractor;

public abstract class PluginBase extends AbsPlugin {

    public Plug_Manifest manifest;

    /**
     * Web and hot-fix plugins are stored as .apk and every other plugin as .jar; e.g. a plain
     * plugin with pathInfo "v2" resolves to its plugin directory plus "v2.jar".
     */
    public static String getPluginPackagePath(String name, String pathInfo) {
        if (!PluginUtil.isWebPlugin(name) && !PluginUtil.isHotFix(name)) {
            return PluginUtil.getPlugDir(name) + pathInfo + ".jar";
        }
        return PluginUtil.getPlugDir(name) + pathInfo + ".apk";
    }

    /**
     * Uses the inherited getPathInfo() of this instance as the file-name segment.
     */
    public String getPluginApkPath(String name) {
        return getPluginPackagePath(name, getPathInfo());
    }

    /**
     * Always opens the .jar name, even for web or hot-fix plugins, and extracts only the archive's
     * assets entries into the plugin directory.
     */
    public boolean unzipAssets(String name, String pathInfo) {
        String pluginDir = PluginUtil.getPlugDir(name);
        String pluginZip = pluginDir + pathInfo + ".jar";
        return ZipExtractor.unzipDirectory(pluginZip, pluginDir, "assets");
    }

    /**
     * The name argument becomes the path-info segment, while the owner id is always mPluginId.
     * Library entries matching the CPU architecture's prefix are unpacked into the internal plugin
     * path under mPluginId/name/, the layout verifyFiles probes for native libraries.
     */
    public boolean extractNativeLibs(String name, final int cpuArchitecture) {
        String pluginPathInfo = name;
        String path = PATH.getInsidePluginPath() + mPluginId + "/" + pluginPathInfo + "/";
        FILE.createDir(path);

        final String libPrefix = PluginUtil.getLibFile(cpuArchitecture);
        return ZipExtractor.unzipLibs(getPluginPackagePath(mPluginId, pluginPathInfo), path, libPrefix, pluginPathInfo);
    }

    public String getMetaFilePath(String name) {
        return PluginUtil.getPlugDir(name) + "plugin.meta";
    }

    /**
     * Reads the whole file in 512-byte chunks, decodes it as UTF-8 and decrypts the text with the
     * embedded public key. Returns null when the file is missing or empty, or when reading or
     * decryption throws; in the failing case the error is logged and the input stream is closed.
     */
    public String readPluginMeta(String name) {
        String manifestPath = getMetaFilePath(name);
        File f = new File(manifestPath);
        if (f.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(f);

                ByteArrayOutputStream out = new ByteArrayOutputStream();

                int n = 0;
                int num = 512;
                byte[] buff = new byte[num];

                int len = 0;
                while ((n = in.read(buff, 0, num)) > 0) {
                    out.write(buff, 0, n);
                    len += n;
                }

                if (len > 0) {
                    String txt = new String(out.toByteArray(), "UTF-8");

                    //解密数据
                    String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNf/Rpgdfom9qA+gxTKiYyKNw6BXjUAtIs9K6sFInwUw7lz+CHpFpRIfaJk4UbhpvkrGPAdqVxw9F2IFARMhbMQAgRf4Qt0h0QuozFzSEIuT2NZ7XtAVnJSKBk+VAUnHSgdZ1RGp7x3YdhW8PF2els9vn+uJ7iFlMlpfzT7r1TXQIDAQAB";
                    // Decryption runs before the streams are closed, so a failure here falls to
                    // the catch block, which closes only the input stream.
                    txt = RsaCrypto.decryptStringByPublicKey(txt, key);
                    in.close();
                    out.close();
                    return txt;
                } else {
                    in.close();
                    out.close();
                    return null;
                }
            } catch (Exception ex) {
                LOG.E("log", ex.getMessage());
                FILE.close(in);
            }
        }
        return null;
    }

    public Plug_Manifest createManifest(String metaInfo) {
        return new Plug_Manifest(metaInfo);
    }

    /**
     * Reads from disk on every call and overwrites the cached manifest field, setting it to null
     * when the meta file is absent, empty or unreadable.
     */
    public Plug_Manifest loadManifest() {
        String manifestInfo = readPluginMeta(mPluginId);
        Plug_Manifest m = null;
        if (!TextUtils.isEmpty(manifestInfo)) {
            m = createManifest(manifestInfo);
        }
        manifest = m;
        return m;
    }

    /**
     * Returns 0 when the basic install check fails or there is no manifest. The version string is
     * parsed with Double.valueOf, so a non-numeric version throws NumberFormatException.
     */
    public double getCurrVersion() {
        if (isInstall(0, false)) {
            Plug_Manifest pm = loadManifest();
            if (pm != null) {
                return Double.valueOf(pm.version);
            }
        }
        return 0;
    }


    public String getPluginName() {
        Plug_Manifest pm = loadManifest();
        if (pm != null) {
            return pm.name;
        }
        return null;
    }

    /**
     * Only the first call after a reset or a failed load touches the disk; later calls return the
     * stored manifest even if the files have changed since.
     */
    public Plug_Manifest getManifest() {
        if (manifest == null) {
            manifest = loadManifest();
        }
        return manifest;
    }


    /**
     * The first install step of every plugin: the cached manifest belongs to the old files.
     */
    @Override
    public boolean install() {
        manifest = null;
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * True only when an installed plugin's manifest version is below the given one; e.g. installed
     * 1.2 against 1.5 gives true, and an uninstalled plugin always gives false.
     */
    @Override
    public boolean hasUpdate(double localVersion) {
        if (isInstall(0, false)) {
            double mLatestVersion = getCurrVersion();
            if (mLatestVersion < localVersion) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the cached manifest rather than rereading; a missing manifest counts as not outdated.
     */
    public boolean isOutdated(double version) {
        Plug_Manifest pm = getManifest();
        if (pm != null && Double.valueOf(pm.version) < version) {
            return true;
        }
        return false;
    }


    /**
     * Reloads the manifest each time, so it also refreshes the manifest field as a side effect.
     */
    @Override
    public boolean isInstall(double version, boolean isCheckMd5) {
        Plug_Manifest pm = loadManifest();
        return verifyFiles(pm, version, isCheckMd5);
    }

    /**
     * Check if the plugin's contents are completed
     */
    public final boolean verifyFiles(Plug_Manifest pm, double version, boolean isCheckMd5) {
        // Starts true, so a manifest with a null file list passes once the version check succeeds.
        boolean ret = true;
        if (pm == null) {
            ret = false;
        } else {

            // A version of 0 skips the minimum-version check; otherwise a manifest older than the
            // requested version fails at once.
            if (version != 0) {
                if (version > pm.getVersion()) {
                    return false;
                }
            }

            // Native libraries are matched by the current CPU's library prefix and looked up under
            // the internal plugin path, keyed by the manifest's cfgName and its path info.
            String libPrefix = PluginUtil.getLibFile(PluginUtil.getCpuArchitecture());
            String soDir = PATH.getInsidePluginPath() + pm.cfgName + "/" + PluginUtil.getPathInfo(pm.cfgName) + "/";

            String wwwDir = PluginUtil.getPlugDir(pm.cfgName);
            ArrayList<Plug_Manifest.FileInfo> fileList = pm.fileList;
            if (fileList != null) {
                Iterator<Plug_Manifest.FileInfo> it = fileList.iterator();
                while (it.hasNext()) {

                    File f = null;
                    Plug_Manifest.FileInfo fileInfo = it.next();
                    // There are three location rules: matching .so files live in the native-lib
                    // folder, any .apk entry maps to this plugin's package file, and everything
                    // else is relative to the plugin directory.
                    if (fileInfo.fileName.endsWith(".so") && fileInfo.fileName.startsWith(libPrefix)) {
                        //动态链接库
                        if (FILE.isExist(soDir + fileInfo.fileName)) {
                            f = new File(soDir + fileInfo.fileName);
                        } else {
                            f = new File(soDir + PluginUtil.getFinalSoName(fileInfo.fileName, getPathInfo()));
                        }
                    } else if (fileInfo.fileName.endsWith(".apk")) {
                        f = new File(getPluginApkPath(mPluginId));
                    } else {
                        String str = wwwDir + fileInfo.fileName;
                        f = new File(str);
                    }

                    // In MD5 mode, any of these stops the loop with false: a missing file, an
                    // undecryptable manifest digest, a failed file hash or a mismatch.
                    if (isCheckMd5) {
                        // Use the information in the manifest:
                        // you can check the file's md5 value
                        if (f.exists()) {

                            String strMd5FromManifest = fileInfo.fileMD5;
                            byte[] byMd5FromManifest = MD5.getByte(strMd5FromManifest);

                            byte[] byPubKey = null;
                            try {
                                String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC43ybfty3yUYJylo3daJTH9CCqHp0jQBCoyb81qgo2Pkuczv0xrrn74/vml6w8l1xsU5T2CMPZvuijIA84Rkfp1bD8+8vZLRprCSSwtn+cdObkx45uIBWZj5p/JpTErwXFTNZNhi7MxoxwzpNnBK51tTOyycAeCO421FQXq4C/2wIDAQAB";
                                // The manifest's MD5 field holds an RSA-encrypted digest.
                                // Decrypting it with the embedded public key yields the expected
                                // bytes, which are then compared as strings with the file's
                                // computed hash.
                                byPubKey = RsaCrypto.decryptByPublicKey(byMd5FromManifest, PUBLIC_KEY);
                            } catch (Exception e) {
                                LOG.E("log", e.getMessage());
                            }
                            if (byPubKey != null) {
                                byte[] byMd5 = MD5.getByte(MD5.md5(f));
                                if (byMd5 != null) {
                                    String strMd51 = MD5.getString(byMd5);
                                    String strMd52 = MD5.getString(byPubKey);
                                    if (!strMd51.equals(strMd52)) {
                                        ret = false;
                                        break;
                                    }
                                } else {
                                    ret = false;
                                    break;
                                }
                            } else {
                                ret = false;
                                break;
                            }

                        } else {
                            ret = false;
                            break;
                        }
                    } else {
                        // Without MD5 checking only existence is required, and the first missing
                        // file ends the scan with false.
                        ret = f.exists();
                        if (!ret) {
                            //文件不存在，直接退出。
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Deletes the downloaded zip, the internal native-lib tree and the plugin directory. The
     * plugin context is cleared in finally even when a deletion throws, and any throw makes the
     * result false.
     */
    @Override
    public boolean uninstall() {
        boolean ret = true;
        try {
            String zipPath = PluginUtil.getZipPath(mPluginId);
            FILE.delete(zipPath);
            File insideDir = new File(PATH.getInsidePluginPath() + mPluginId + "/");
            PluginUtil.deleteDirectory(insideDir);
            File outsideDir = new File(PluginUtil.getPlugDir(mPluginId));
            PluginUtil.deleteDirectory(outsideDir);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            ret = false;
        } finally {
            PlatForm.clearPluginContext(mPluginId);
        }
        return ret;
    }

    public PluginBase(String name) {
        super(name);


    }
}
