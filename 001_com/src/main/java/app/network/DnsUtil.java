/*
 * Picks a DNS server by reading the net.dns1 to net.dns4 system properties through reflection and
 * keeping the first entry that is non-empty and not a private or loopback IPv4 address.
 * isPrivateAddress converts the candidate and each range bound with ipToLong and compares them
 * with isInRange.
 */
package app.network;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DnsUtil {
    public static final String TAG = "Listen";
    /**
     * Checked in this order, and the first acceptable value wins; later keys are read only when
     * earlier ones are empty or private.
     */
    public static final String[] DNS_PROPERTIES = {"net.dns1", "net.dns2", "net.dns3", "net.dns4"};

    public static String getRandomDnsServer() {
        String dnsServer = null;
        try {
            // SystemProperties is loaded by name, and its static get is invoked with a null
            // receiver.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method methodGet = SystemProperties.getMethod("get", String.class);
            for (String propKey : DNS_PROPERTIES) {
                Object getObj = methodGet.invoke(null, propKey);
                String dnsCandidate = (String) getObj;
                if (!TextUtils.isEmpty(dnsCandidate) && !isPrivateAddress(dnsCandidate)) {
                    dnsServer = dnsCandidate;
                    break;
                }
            }
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "getRadomDNSServer::", ex);
        } catch (ClassNotFoundException ex) {
            Log.e(TAG, "getRadomDNSServer::", ex);
        } catch (NoSuchMethodException ex) {
            Log.e(TAG, "getRadomDNSServer::", ex);
        } catch (IllegalAccessException ex) {
            Log.e(TAG, "getRadomDNSServer::", ex);
        } catch (InvocationTargetException ex) {
            Log.e(TAG, "getRadomDNSServer::", ex);
        }
        // Null when no property qualifies or any reflective step fails.
        return dnsServer;
    }

    public static boolean isPrivateAddress(String ip) {
        long ipLong = ipToLong(ip);
        long class1Start = ipToLong("10.0.0.0");
        long class1End = ipToLong("10.255.255.255");
        long class2Start = ipToLong("172.16.0.0");
        long class2End = ipToLong("172.31.255.255");
        long class3Start = ipToLong("192.168.0.0");
        long class3End = ipToLong("192.168.255.255");
        return (isInRange(ipLong, class1Start, class1End) ||
                isInRange(ipLong, class2Start, class2End) ||
                isInRange(ipLong, class3Start, class3End) ||
                ip.equals("127.0.0.1"));
    }

    public static long ipToLong(String ip) {
        String[] ipParts = ip.split("\\.");
        long part1 = Integer.parseInt(ipParts[0]) * 256L * 256L * 256L;
        long part2 = Integer.parseInt(ipParts[1]) * 256L * 256L;
        long part3 = Integer.parseInt(ipParts[2]) * 256L;
        long part4 = Integer.parseInt(ipParts[3]);
        return part1 + part2 + part3 + part4;
    }

    public static boolean isInRange(long ip, long start, long end) {
        return ip >= start && ip <= end;
    }
}
