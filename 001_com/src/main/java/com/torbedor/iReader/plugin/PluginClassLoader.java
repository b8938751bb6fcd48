/*
 * Loads classes, resources and native libraries for one plugin from one or more dex-bearing
 * archives listed in a colon-separated path. The constructor only stores paths. ensureInit, called
 * at the start of findClass, findLibrary and findResource, opens each archive as a ZipFile and a
 * DexFile once and builds the library search directories. loadClass asks the parent first and
 * falls back to findClass, while loadClassByself never asks the parent. mFiles, mZips and mDexs
 * are parallel arrays with one slot per listed path, and a slot is null where opening failed.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipFile;

public class PluginClassLoader extends java.lang.ClassLoader {
    public final String mPluginId;

    public final String mRawDexPath;

    public final String mDexOutputPath;

    /**
     * Colon-separated plugin library directories, which generateLibPath places ahead of the system
     * library path.
     */
    public String mRawLibPath;
    /**
     * When non-empty, findLibrary passes it to PluginUtil.getFinalSoName to find a library that is
     * not at its plain path.
     */
    public String mPathInfos = null;

    /**
     * Set at the start of ensureInit, so initialization is attempted only once even if some
     * archives fail to open.
     */
    public boolean mInitialized;

    public DexFile[] mDexs;
    public ZipFile[] mZips;
    public File[] mFiles;
    public String[] mLibPaths;

    private void generateLibPath() {
        // Example: mRawLibPath "/data/plug/lib" and java.library.path "/system/lib" with ":" give
        // "/data/plug/lib:/system/lib", which splits into "/data/plug/lib/" and "/system/lib/".
        // Each entry gets a trailing separator so findLibrary can append a file name directly, and
        // a trailing path separator on mRawLibPath avoids a doubled one.
        String libPath = System.getProperty("java.library.path", ".");
        String pathSep = System.getProperty("path.separator", ":");
        String fileSep = System.getProperty("file.separator", "/");
        if (mRawLibPath != null) {
            if (libPath.length() > 0) {
                if (mRawLibPath.endsWith(pathSep)) {
                    libPath = mRawLibPath + libPath;
                } else {
                    libPath = mRawLibPath + pathSep + libPath;
                }
            } else {
                libPath = mRawLibPath;
            }
        }
        mLibPaths = libPath.split(pathSep);
        int count = mLibPaths.length;
        for (int i = 0; i < count; i++) {
            if (!mLibPaths[i].endsWith(fileSep)) {
                mLibPaths[i] += fileSep;
            }
        }
    }

    /**
     * 构建dex文件生成的目标路径
     */
    public static String generateOutputName(String sourcePathName, String outputDir) {
        // Example: "/sdcard/p/a.apk" with "/data/dex" gives "/data/dex/a.dex", and a name with no
        // dot, such as "plug", gives "/data/dex/plug.dex". Only the last dot counts, so "a.b.apk"
        // becomes "a.b.dex".
        StringBuilder newStr = new StringBuilder(80);

        /* start with the output directory */
        newStr.append(outputDir);
        if (outputDir.endsWith("/")) {
            // nothing
        } else {
            newStr.append("/");
        }

        /* extract the jar file name */
        int lastSlash = sourcePathName.lastIndexOf("/");
        if (lastSlash >= 0) {
            sourcePathName = sourcePathName.substring(lastSlash + 1);
        }

        /* use everything up to the dot, then add ".dex" */
        int lastDot = sourcePathName.lastIndexOf(".");
        if (lastDot < 0) {
            newStr.append(sourcePathName);
        } else {
            newStr.append(sourcePathName, 0, lastDot);
        }
        newStr.append(".dex");
        return newStr.toString();
    }

    /**
     * 构造函数
     * 
     * @param dexPath dex文件的输入路径,如果是多个Dex文件,用:号隔开
     * @param optDexOutputPath 优化后的dex文件的输出路径
     * @param libraryPath 加载so库的路径,多个路径,用:号隔开
     * @param parent 如果是想要双亲加载,则需要设置
     */
    public PluginClassLoader(String pluginId, String dexPath, String optDexOutputPath, String libraryPath,String lastLibPaths,
            ClassLoader parent) {
        super(parent);
        // throw null raises a NullPointerException, so both paths are required.
        if (dexPath == null || optDexOutputPath == null) {
            throw null;
        }
        this.mPluginId = pluginId;
        this.mRawDexPath = dexPath;
        this.mDexOutputPath = optDexOutputPath;
        this.mRawLibPath = libraryPath;
        this.mPathInfos = lastLibPaths;
    }

    /**
     * 确保初始化dex
     */
    public synchronized void ensureInit() {
        // The flag is set before any archive is opened, so a failure below is never retried for
        // this loader.
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        String[] dexPaths = mRawDexPath.split(":");
        int count = dexPaths.length;
        mFiles = new File[count];
        mZips = new ZipFile[count];
        mDexs = new DexFile[count];
        for (int i = 0; i < count; i++) {
            File pathFile = new File(dexPaths[i]);
            mFiles[i] = pathFile;
            // Paths that are not regular files leave null zip and dex slots, which every lookup
            // skips.
            if (pathFile.isFile()) {
                try {
                    // A ZipFile failure only leaves findResource without this archive; the dex is
                    // still tried.
                    mZips[i] = new ZipFile(pathFile);
                } catch (IOException ioe) {
                    System.out.println("Failed opening '" + pathFile + "': " + ioe);
                }
                try {
                    String outputFileName = generateOutputName(dexPaths[i],
                            mDexOutputPath);
                    // The optimized dex is written to generateOutputName's path under
                    // mDexOutputPath. On failure the slot stays null and findClass skips it.
                    mDexs[i] = DexFile.loadDex(dexPaths[i], outputFileName, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        generateLibPath();
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        // Archives are searched in the order they are listed in the dex path, and the first one
        // that yields the class wins. A class found in none of them throws ClassNotFoundException.
        this.ensureInit();
        int count = mFiles.length;
        for (int i = 0; i < count; i++) {
            if (mDexs[i] == null) {
                continue;
            }
            // The dotted class name becomes a slash-separated one before it is handed to
            // DexFile.loadClass.
            String pathName = name.replace('.', '/');
            Class<?> clazz = mDexs[i].loadClass(pathName, this);
            if (clazz != null) {
                return clazz;
            }
        }
        throw new ClassNotFoundException(name + " in loader " + this);
    }

    /**
     * 在库路径中查找so库,不存在时根据mPathInfos查找最终的so路径
     */
    @Override
    public String findLibrary(String libName) {
        this.ensureInit();
        String libPath = null;
        // mapLibraryName turns "foo" into the platform file name, "libfoo.so" on Android, before
        // it is joined to each directory.
        libName = System.mapLibraryName(libName);
        int count = mLibPaths.length;
        for (int i = 0; i < count; i++) {
            libPath = mLibPaths[i] + libName;
            if (new File(libPath).exists()) {
                return libPath;
            } else {
                // With no mPathInfos the search goes on with the next directory.
                if (TextUtils.isEmpty(mPathInfos)) {
                    continue;
                } else {
                    String finalpath = PluginUtil.getFinalSoName(libPath, mPathInfos);
                    if (FILE.isExist(finalpath)) {
                        return finalpath;
                    }
                }
            }
        }
        // Null means no directory held the library, either at its plain path or at the path
        // getFinalSoName gave.
        return null;
    }

    @Override
    public URL findResource(String name) {
        this.ensureInit();
        int count = mFiles.length;
        for (int i = 0; i < count; i++) {
            File pathFile = mFiles[i];
            ZipFile zip = mZips[i];
            // Only archives opened as ZipFile that hold the entry count. The result is a jar URL
            // such as "jar:file:/sdcard/p/a.apk!/assets/x".
            if (zip != null && zip.getEntry(name) != null) {
                try {
                    return new URL("jar:" + pathFile.toURL() + "!/" + name);
                } catch (MalformedURLException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    @Override
    public Package getPackage(String packageName) {
        // Null or empty names give null. The lock keeps two threads from both defining the same
        // package, since definePackage throws for a name already defined. Packages the superclass
        // does not know get placeholder metadata.
        if (packageName != null && !"".equals(packageName)) {
            synchronized (this) {
                Package pack = super.getPackage(packageName);
                if (pack == null) {
                    pack = definePackage(packageName, "Unknown",
                            "0.0",
                            "Unknown",
                            "Unknown",
                            "0.0",
                            "Unknown",
                            null);
                }
                return pack;
            }
        }
        return null;
    }

    // 以上为覆写父类方法;------------------------------------------------------
    // 以下为提供的额外方法;------------------------------------------------------
    /**
     * 获得插件的ID
     */
    public String getPluginId() {
        return mPluginId;
    }

    /**
     * 该方式为双亲方法,先加载父级,加载不到再加载自己的classloader
     * 
     * @param className
     * @return 类
     * @throws ClassNotFoundException
     */
    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        // Delegates with false, so it takes the parent-first path below.
        return this.loadClass(className, false);
    }

    /**
     * 该方式不是双亲方法,直接自加载
     */
    public Class<?> loadClassByself(String className) throws ClassNotFoundException {
        Class<?> klass;
        // An already loaded class is reused. Otherwise only this loader's archives are searched,
        // never the parent.
        klass = findLoadedClass(className);
        if (klass == null) {
            klass = findClass(className);
        }
        return klass;
    }

    /**
     * 先由父级加载,加载不到再自己加载
     */
    @Override
    public Class<?> loadClass(String className, boolean defaultLoad) throws ClassNotFoundException {
        Class<?> klass = findLoadedClass(className);
        if (klass == null) {
            try {
                // With no parent, Class.forName with a null loader asks the bootstrap loader. A
                // not-found from there is swallowed so the plugin's own archives get a turn, and
                // if they lack the class too, findClass throws.
                klass = this.getParent() != null ? this.getParent().loadClass(className)
                        : Class.forName(className, false, null);
            } catch (ClassNotFoundException e) {
                // ignore
            }
            if (klass == null) {
                klass = findClass(className);
            }
        }
        return klass;
    }
}
