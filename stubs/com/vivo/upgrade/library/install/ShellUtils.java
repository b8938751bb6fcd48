// Stand-in for the part of the vivo upgrade SDK the project lacks: installs an apk with the package
// manager command ("pm install -r"), which works only for apps allowed to install packages.
package com.vivo.upgrade.library.install;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ShellUtils {
    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        @Override
        public String toString() {
            return "result=" + result + ", successMsg=" + successMsg + ", errorMsg=" + errorMsg;
        }
    }

    public static CommandResult installApk(Context context, String apkPath) {
        CommandResult r = new CommandResult();
        try {
            Process p = new ProcessBuilder("pm", "install", "-r", apkPath).start();
            r.successMsg = read(p.getInputStream());
            r.errorMsg = read(p.getErrorStream());
            r.result = p.waitFor();
        } catch (Exception e) {
            r.result = -1;
            r.errorMsg = e.getMessage();
        }
        return r;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString();
    }
}
