/*
 * Reads the ro.vivo.os.version system property and turns it into a code: -1 when the property is
 * empty, 0 for versions up to 2.5 or an unparsable value, and 1 for newer ones.
 * isVivoDarkIconSupported combines that code with the platform level to decide whether dark status
 * bar icons can be used.
 */
package systembar;

import android.os.Build;

import com.torbedor.iReader.tools.Util;

import app.util2.StringUtil;

public class VivoOsVersion {
    public static int getVivoOsVersion() {
        String osVersionStr = Util.getSystemProperty("ro.vivo.os.version");
        // An empty or missing property gives -1, which the support check treats the same as 0.
        if (!StringUtil.isEmpty(osVersionStr)) {
            try {
                // The dot is escaped because split takes a regular expression.
                String[] osVersionInts = osVersionStr.split("\\.");
                // 版本小于等于 2.5 时返回 0
                if (osVersionInts.length == 1) {
                    // A single number is compared by its major part alone: "2" gives 0 and "3"
                    // gives 1.
                    if (Integer.valueOf(osVersionInts[0]) <= 2) {
                        return 0;
                    }
                } else if (osVersionInts.length == 2) {
                    // Two parts: "2.5" gives 0 and "2.6" or "3.0" gives 1.
                    if (Integer.valueOf(osVersionInts[0]) < 2 || (Integer.valueOf(osVersionInts[0]) == 2 && Integer.valueOf(osVersionInts[1]) <= 5)) {
                        return 0;
                    }
                } else if (osVersionInts.length>2){
                    // Three or more parts: "2.4.1" gives 0 but "2.5.1" gives 1, since only a minor
                    // below 5 counts as old here.
                    if (Integer.valueOf(osVersionInts[0]) < 2) {
                        return 0;
                    } else if (Integer.valueOf(osVersionInts[0]) == 2 && Integer.valueOf(osVersionInts[1]) < 5) {
                        return 0;
                    }
                }
                // Reached by every version that passes the checks above.
                return 1;//大于 2.5
            } catch (Throwable e) {
                //System version string is not good, use normal
                return 0;
            }
        }
        return -1;
    }

    public static boolean isVivoDarkIconSupported(){
        // Needs API 23 or later and a code of 1; both -1 and 0 give false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getVivoOsVersion() > 0) {
            return true;
        }
        return false;
    }

}
