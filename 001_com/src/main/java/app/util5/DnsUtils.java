/*
 * Reads the device's DNS servers from system properties and returns the first one that is not in a
 * private range. ipToLong turns dotted IPv4 text into a number, so the range checks in
 * isPrivateAddress are plain numeric comparisons.
 */
package app.util5;

import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.Method;

public class DnsUtils {

    public static final String TAG = "q";

    /**
     * IP地址转为数值，解析失败时未解析的段按0计算
     */
    public static long ipToLong(String strIp) {
        long[] ip = new long[4];
        // 先找到IP地址字符串中.的位置
        String[] futou = strIp.split("\\.");
        try {
            ip[0] = Integer.parseInt(futou[0]);
            ip[1] = Integer.parseInt(futou[1]);
            ip[2] = Integer.parseInt(futou[2]);
            ip[3] = Integer.parseInt(futou[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip[0] * 256 * 256 * 256 + ip[1] * 256 * 256 + ip[2] * 256 + ip[3];
    }

    public static final String[] DNS_PROPERTY_KEYS = new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4"};

    public static String getRandomDnsServer() {
        try {
            // android.os.SystemProperties is reached by reflection. The keys are tried in order
            // from net.dns1 to net.dns4. The method returns null if every value is empty or
            // private, or if reflection fails.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class<?>[]{String.class});
            for (String key : DNS_PROPERTY_KEYS) {
                String dns = (String) get.invoke(null, new Object[]{key});
                if (!TextUtils.isEmpty(dns) && !isPrivateAddress(dns)) {
                    return dns;
                }
            }
        } catch (Exception e) {
            LOG.E(TAG, "getRadomDNSServer::", e);
        }
        return null;
    }

    public static boolean isPrivateAddress(String ipAddress) {
        long ip = ipToLong(ipAddress);
        long ip10Start = ipToLong("10.0.0.0");
        long ip10End = ipToLong("10.255.255.255");
        long ip172Start = ipToLong("172.16.0.0");
        long ip172End = ipToLong("172.31.255.255");
        long ip192Start = ipToLong("192.168.0.0");
        long ip192End = ipToLong("192.168.255.255");

        return isInRange(ip, ip10Start, ip10End) ||
                isInRange(ip, ip172Start, ip172End) ||
                isInRange(ip, ip192Start, ip192End) || ipAddress.equals("127.0.0.1");
    }

    public static boolean isInRange(long ip, long ipStart, long ipEnd) {
        return (ip >= ipStart && ip <= ipEnd);
    }
}
