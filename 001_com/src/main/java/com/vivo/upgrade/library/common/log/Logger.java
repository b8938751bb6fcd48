/*
 * Two flags gate output. sLogEnabled is read from a system property when the class loads and
 * controls debug, info, error and the icupgrade half of infoBoth. sVivoLogEnabled is set only
 * through setEnabled and controls the other tag of infoBoth.
 */
package com.vivo.upgrade.library.common.log;

import com.vivo.upgrade.library.install.ApkPathHelper;

import vivo.util.VLog;

/**
 * sLogEnabled 由系统属性 persist.sys.log.ctrl 控制，输出 icupgrade 日志；
 * sVivoLogEnabled 由 setEnabled 打开，输出 vivoupgrade 日志。
 */
public final class Logger {

    private static boolean sLogEnabled = false;

    private static boolean sVivoLogEnabled = false;

    static {
        // 系统属性 persist.sys.log.ctrl 为 yes 时开启日志
        boolean isSysLog = ApkPathHelper.getSystemProperty("persist.sys.log.ctrl", "no").equals("yes")? true : false;
        sLogEnabled = isSysLog;
    }

    public static void setEnabled(boolean enabled) {
        sVivoLogEnabled = enabled;

       // Enabling also turns on icupgrade output unless ApkPathHelper reports logging as
       // restricted; disabling never clears sLogEnabled, so logging switched on by the property
       // stays on.
       if (enabled && !ApkPathHelper.isLogRestricted()) {
           sLogEnabled = enabled;
       }

    }

    public static void debug(Object... objects) {
        if (sLogEnabled) {
            VLog.d("icupgrade" , joinArgs(objects));
        }
    }

    /**
     * 同时输出到 vivoupgrade 和 icupgrade 两个标签
     */
    public static void infoBoth(Object... objects) {

        if (sVivoLogEnabled) {
            VLog.i("vivoupgrade", joinArgs(objects));
        }

        if (sLogEnabled) {
            VLog.i("icupgrade", joinArgs(objects));
        }

    }

    public static void info(Object... objects) {
        if (sLogEnabled) {
            VLog.i("icupgrade", joinArgs(objects));
        }
    }

    public static void error(Object... objects) {
        if (sLogEnabled) {
            VLog.e("icupgrade", joinArgs(objects));
        }
    }

    /**
     * 以空格拼接参数，按参数个数预分配 StringBuilder 容量
     */
    private static String joinArgs(Object... objects) {
        // A null varargs array, e.g. info((Object[]) null), yields a null message.
        if (objects == null) {
            return null;
        }

        // Reserves 20 characters per argument, so three arguments start with capacity 60; every
        // argument, the last included, is followed by a space, so "a","b" gives "a b ".
        int length = 20;
        StringBuilder stringBuilder = new StringBuilder(length * objects.length);
        for (Object obj : objects) {
            stringBuilder.append(obj);
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();

    }


}
