/*
 * Installs, uninstalls and loads the dictionary plugin, keeping one created dictionary object in
 * cachedDict. install first wipes the plugin's inner and plugin directories, marks it uninstalled
 * and clears its platform context, then runs the base install, copies the zip to the package path,
 * reloads the dictionary and removes the plugin stored under the old dictionary name. loadDict
 * creates the manifest's main class through the plugin platform's class loader and caches it.
 * loadAndInitDict then initializes that object and points the native core at the dictionary file.
 * buildDictUrl separately turns a query word into a lookup URL.
 */
package com.torbedor.iReader.plugin;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.plugin.PluginBase;
import app.plugin.PluginInstaller2;

public class DictPlugin extends PluginInstaller2 {

    /**
     * Holds the object created by loadDict; install, uninstall and clearDict set it to null so the
     * next loadDict creates a new one.
     */
    public PluginRely.IDict cachedDict;

    public DictPlugin(String aPlugName) {
        super(aPlugName);
    }

    public static final String DICT_FILE_NAME = "dict.utf8.xdb";


    /**
     * Synchronized so that concurrent first calls read the manifest once and later calls reuse
     * manifest2.
     */
    @Override
    public synchronized Plug_Manifest loadManifest() {
        if (manifest2 != null) {
            return manifest2;
        }
        manifest2 = super.loadManifest();
        return manifest2;
    }

    /**
     * The src argument is not used: the copy always starts at getZipPath(mPluginId), and only a
     * copy result of -1 counts as failure.
     */
    @Override
    public boolean moveZipTo(String fileType, String src) {
        String simpleZipPath = PluginUtil.getZipPath(mPluginId);
        String destFile = PluginBase.getPluginPackagePath(mPluginId, fileType);
        int result = FILE.copy(simpleZipPath, destFile);
        return result == -1 ? false : true;
    }


    /**
     * 安装词典插件
     */
    @Override
    public boolean install() {
        // Errors while clearing old files are only logged and install goes on; the finally block
        // clears the platform context either way.
        try {
            String path1 = PATH.getInsidePluginPath() + mPluginId + "/";
            File insideFiles1 = new File(path1);
            // A path that is not a directory, which includes one that does not exist, goes through
            // deleteFile; a directory is removed recursively.
            if (!insideFiles1.isDirectory()) {
                PluginUtil.deleteFile(insideFiles1);
            } else {
                PluginUtil.deleteDirectory(insideFiles1);
            }

            File insideFiles2 = new File(PluginUtil.getPlugDir(mPluginId));
            if (!insideFiles2.isDirectory()) {
                PluginUtil.deleteFile(insideFiles2);
            } else {
                PluginUtil.deleteDirectory(insideFiles2);
            }
            PluginManager.unInstalledPlugin(mPluginId);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());

        } finally {
            PlatForm.clearPluginContext(mPluginId);
        }
        // The zip is copied only after the base install succeeds, so a failed install leaves
        // nothing at the package path.
        boolean result = super.install();
        if (!result) {
            return false;
        }

        result = moveZipTo(mPathInfo, PluginUtil.getZipPath(mPluginId));
        if (!result) {
            return false;
        }

        //移动成功之后 移除旧的词典插件
        cachedDict = null;
        // The cache is cleared first so that loadAndInitDict creates and initializes a new object
        // instead of returning the one made before this install.
        loadAndInitDict();
        AbsPlugin c = PluginFactory.createPlugin(PluginUtil.EXP_DICT_OLD);
        String fullPath = FileDownloadConfig.getDownloadFilePath(PluginUtil.EXP_DICT_OLD);
        // The old-named plugin is removed if it reports itself installed at version 0.0 or if its
        // download file still exists.
        if (c.isInstall(0.0, false) || FILE.isExist(fullPath)) {
            c.uninstall();
        }
        return true;
    }

    /**
     * 卸载词典插件
     *
     * @return
     */
    @Override
    public boolean uninstall() {

        // Any exception makes uninstall return false; the platform context is cleared in every
        // case.
        try {
            FILE.delete(PluginUtil.getZipPath(mPluginId));
            PluginManager.unInstalledPlugin(mPluginId);
            // 删除内部插件目录
            String path = PATH.getInsidePluginPath() + mPluginId + "/";
            PluginUtil.deleteDirectory(new File(path));

            this.setManifest(null);

            cachedDict = null;
            PluginUtil.deleteDirectory(new File(PluginUtil.getPlugDir(mPluginId)));
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return false;
        } finally {
            PlatForm.clearPluginContext(mPluginId);
        }
        return true;
    }

    /**
     * 根据外部传入的关键字生成查询
     *
     * @param words
     * @return
     */
    public static String buildDictUrl(String words) {
        // An empty or null query returns the site's bare mobile page.
        if (TextUtils.isEmpty(words))
            return "https://m.youdao.com/";
        String url = "https://m.youdao.com/";
        try {
            // One character in the CJK ideograph range anywhere in the query selects Chinese mode.
            // For example, "苹果 " gives le=chn with the trimmed word URI-encoded, while "apple"
            // gives le=eng&q=apple.
            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
            Matcher m = p.matcher(words);
            if (m.find()) {
                url = "https://m.youdao.com/dict?le=chn&q=%s";
            } else {
                url = "https://m.youdao.com/dict?le=eng&q=%s";
            }
        } catch (NullPointerException e) {

        }
        return String.format(url, Uri.encode(words.trim()));
    }

    /**
     * 清除缓存的字典实例，需要时重新调用loadDict
     */
    public void clearDict() {
        if (cachedDict != null) {
            cachedDict = null;
        }
    }

    public PluginRely.IDict loadDict() {
        if (cachedDict != null) {
            return cachedDict;
        }
        try {

            // The platform is built for EXP_DICT, and the class named by the manifest's mainClass
            // is loaded with that plugin context's class loader. Reflection failures are logged
            // and null is returned; a null manifest also returns null.
            PlatForm platForm = new PlatForm(PluginUtil.EXP_DICT);
            if (loadManifest() != null) {

                cachedDict = (PluginRely.IDict) platForm.getAPPContext().getClassLoader().loadClass(loadManifest().mainClass).newInstance();
                return cachedDict;
            }
        } catch (ClassNotFoundException e) {
            LOG.E("log", e.getMessage());
        } catch (IllegalAccessException e) {
            LOG.E("log", e.getMessage());
        } catch (InstantiationException e) {
            LOG.E("log", e.getMessage());
        }
        return null;
    }

    public PluginRely.IDict loadAndInitDict() {
        PluginRely.IDict idict = loadDict();
        if (idict != null) {
            // The dictionary is initialized with the plugin directory, and the native core gets
            // that directory plus DICT_FILE_NAME. Both steps are skipped when loading failed.
            idict.initDict(APP.getAppContext(), PluginUtil.getPlugDir(PluginUtil.EXP_DICT));
            core.setDictPath(PluginUtil.getPlugDir(PluginUtil.EXP_DICT) + DICT_FILE_NAME);
        }
        return idict;
    }


}
