/*
 * Static helpers for plugin configuration. getPluginVersion looks a version up in the plugin
 * manager's loaded-plugin map, reads it either as a Double or from a JSON "version" field, and
 * keeps it in a static cache. The mode checks combine PluginConfig's version code with
 * PluginRely's current mode. The channel checks compare the app's package name with fixed names.
 * read, writeFile and writePathContent move whole streams or strings to and from files, log or
 * swallow failures, and never throw.
 */
package com.torbedor.iReader.plugin.config.util;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.tools.LOG;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class PluginUtil
{
    /**
     * These values are compared with PluginRely.getCurrentMode() in isLite and isMixMode.
     */
    private static final int FREE_USER = 5;
    private static final int LITE_FEE_USER = 4;
    private static final int LITE_FREEABLE_USER = 3;

    private static final int FREE_USER_OLD = 1;
    /**
     * 插件版本
     */
    private static HashMap<String, Double> sPluginVersion = new HashMap<String, Double>();

    /**
     * 获取插件版本
     *
     * @param fileName
     * @return
     */
    public static double getPluginVersion(String fileName)
    {
        Double version = sPluginVersion.get(fileName);
        // A null or non-positive cached value is not trusted, so the lookup below runs again on
        // every call until a positive version is found.
        if (version != null && version > 0)
        {
            return version;
        }
        Object obj = PluginManager.getLoadedDiffPlugin().get(fileName);
        if (obj != null)
        {
            if (obj instanceof Double)
            {
                version = (Double) obj;
            } else
            {
                try
                {
                    // Non-Double entries are parsed from their toString as JSON; for example
                    // {"version":"1.5"} yields 1.5.
                    String json = obj.toString();
                    JSONObject object = new JSONObject(json);
                    // optString gives "" for a missing field, so Double.valueOf throws, the empty
                    // catch swallows it, and version stays null.
                    String ver = object.optString("version");
                    if (ver != null)
                    {
                        version = Double.valueOf(ver);
                    }
                } catch (Throwable e)
                {
                }
            }
        }
        // Null is cached too; a plugin with no usable version returns 0.
        sPluginVersion.put(fileName, version);
        return version != null ? version.doubleValue() : 0;
    }

    /**
     * 是否需要强制更新
     * @return
     */
    public static boolean needForceUpdate()
    {
        int rawVerCode  = getRawVersionCode();
        String pkgName = PluginRely.getAppContext().getPackageName();

        // A raw version code below 700, including the -1 returned when the package lookup fails,
        // never forces an update.
        if(rawVerCode < 700)
        {
            return false;
        }
        // An update is forced only below config version code 7110000, and only when the app is not
        // one of the four listed packages at or above that package's own raw version threshold.
        return PluginConfig.getVersionCode() < 7110000 &&
                !("com.oppo.reader".equals(pkgName) && rawVerCode >= 62410) &&
                !("com.vellelor.xincao.reader".equals(pkgName) && rawVerCode >= 62420)&&
                !("com.heytap.reader".equals(pkgName) && rawVerCode >= 62600) &&
                !("com.vellelor.iReader".equals(pkgName) && rawVerCode >= 74910);
    }

    @Deprecated
    private static int getRawVersionCode()
    {
        int versionCode = -1;
        try
        {
            // Reads the deprecated PackageInfo.versionCode field of the running package.
            versionCode = PluginRely.getAppContext().getPackageManager().getPackageInfo(PluginRely.getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            LOG.e(e);
        }
        return versionCode;
    }

    /**
     * 读取流
     *
     * @param in
     * @return
     */
    public static final String read(InputStream in)
    {
        ByteArrayOutputStream baos = null;
        try
        {
            baos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int l;
            // Copies in 4096-byte chunks until read returns 0 or -1.
            while ((l = in.read(buf, 0, buf.length)) > 0)
            {
                baos.write(buf, 0, l);
            }
            // An empty stream, or any read or decode error, yields ""; the stream passed in is
            // closed in every case.
            if (baos.size() > 0)
            {
                return new String(baos.toByteArray(), "UTF-8");
            }
        } catch (Exception ignore)
        {
        } finally
        {
            close(in);
            close(baos);
        }
        return "";
    }

    /**
     * 关闭io
     *
     * @param closeable
     */
    public static final void close(Closeable closeable)
    {
        if (closeable == null)
        {
            return;
        }

        try
        {
            closeable.close();
        } catch (Throwable ignored)
        {
            LOG.e(ignored);
        }
    }

    /**
     * 将数流写到文件
     *
     * @param in
     * @param fullPath
     * @return
     */
    public static boolean writeFile(InputStream in, String fullPath)
    {
        boolean result = false;
        if (in == null)
        {
            return result;
        }
        OutputStream os = null;
        try
        {
            File newFile = new File(fullPath);
            // An existing file is deleted and FileOutputStream creates it again; the input stream
            // is left open for the caller.
            if (newFile.exists())
            {
                newFile.delete();
            } else
            {
                newFile.createNewFile();
            }
            os = new BufferedOutputStream(new FileOutputStream(fullPath));
            byte[] buffer = new byte[1024];
            int count;
            int size = 0;
            while ((count = in.read(buffer, 0, buffer.length)) > 0)
            {
                os.write(buffer, 0, count);
                size += count;
            }
            // True only when at least one byte was copied, so an empty input leaves an empty file
            // and returns false.
            result = size > 0;
        } catch (IOException e)
        {
            LOG.e(e);
        } finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                } catch (Exception e)
                {
                    LOG.e(e);
                }
            }
        }
        return result;
    }

    /**
     * 写入path文件中
     *
     * @param path
     * @param str
     */
    public static void writePathContent(String path, String str)
    {
        BufferedWriter bw = null;
        try
        {
            File file = new File(path);
            // FileWriter replaces any earlier content and uses the platform default charset;
            // errors are only logged, so the caller cannot tell whether the write succeeded.
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(str);
            bw.flush();
        } catch (Exception e)
        {
            LOG.e(e);
        } finally
        {
            if (bw != null)
            {
                try
                {
                    bw.close();
                } catch (Exception e)
                {
                    LOG.e(e);
                }
            }
        }
    }

    /**
     * 判断是否为轻装
     *
     * @return true:是轻装版本 false:不是轻装版本
     */
    public static boolean isLite()
    {
        try
        {
            // Mix mode counts as lite before any version check.
            if (isMixMode())
            {
                return true;
            }
            // From version code 7280000, lite means current mode 3 or 4; below that, only exactly
            // 7263000 is lite; any exception gives false.
            if ((PluginConfig.getVersionCode() >= 7280000))//区分轻装
            {
                int currentMode = PluginRely.getCurrentMode();
                return currentMode == LITE_FREEABLE_USER || currentMode == LITE_FEE_USER;
            }

            if (PluginConfig.getVersionCode() == 7263000)
            {
                return true;
            }
            return false;
        } catch (Throwable e)
        {
            return false;
        }
    }

    /**
     * @return 是否为Mix版本
     */
    public static boolean isMixMode()
    {
        // Needs version code 7410000 or above and current mode 5.
        return PluginConfig.getVersionCode() >= 7410000 && PluginRely.getCurrentMode() == FREE_USER;
    }

    /**
     * 判断是否为当前是主渠道
     *
     * @return true:是主渠道 false:非主渠道
     */
    public static boolean isRunningInMainMarket()
    {
        String pkg = APP.getAppContext().getPackageName();
        // Exact matches against three package names, read through APP's context rather than
        // PluginRely.
        boolean isMainMarket = "com.vellelor.iReaderFree".equals(pkg) || "com.vellelor.iReaderFree15".equals(pkg) || "com.vellelor.iReaderFree15.store".equals(pkg);
        return isMainMarket;
    }

    /**
     * 判断是否在oppo渠道
     */
    public static boolean isRunningInOppo()
    {
        String pkg = PluginRely.getPackageName();
        // Prefix matches, so a package name that extends one of the three also counts; an empty
        // name returns false.
        return TextUtils.isEmpty(pkg) ? false : pkg.startsWith("com.oppo.reader") || pkg.startsWith("com.vellelor.xincao.reader")||pkg.startsWith("com.heytap.reader");
    }

    /**
     * 判断是否在vivo渠道
     *
     * @return
     */
    public static boolean isRunningInVivo()
    {
        // Exact match against a single package name.
        return TextUtils.equals(APP.getAppContext().getPackageName(), "com.vellelor.iReader");
    }

    public static boolean isVivoAbove7215()
    {
        return PluginConfig.getVersionCode() >= 7210700;
    }

}
