/*
 * Reads the system DNS server properties through reflection on android.os.SystemProperties and
 * returns the first one that is a public IPv4 address. ipToLong packs a dotted quad into an
 * unsigned 32-bit value held in a long, and isPrivateAddress compares it with the three private
 * IPv4 blocks and 127.0.0.1. The first qualifying server in property order is returned; no random
 * choice is made.
 */
package app.common;

import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * DNS相关工具
 */
public class DnsUtil {
    public static final String TAG = "l";
    
    /**
     * Read in this order, so dns1 wins whenever it qualifies.
     */
    public static final String[] DNS_PROPERTIES = new String[]{"net.dns1", "net.dns2",
        "net.dns3", "net.dns4"};
    
    public static long ipToLong(String strIp) {
        String[] ip = strIp.split("\\.");
        return (Integer.parseInt(ip[0]) * 256l * 256 * 256) + (Integer.parseInt(ip[1]) * 256l * 256)
                + (Integer.parseInt(ip[2]) * 256l) + (Integer.parseInt(ip[3]));
    }
    
    public static boolean isInRange(long ip, long ipStart, long ipEnd) {
        return (ip >= ipStart && ip <= ipEnd);
    }

    @Deprecated
    public static boolean isPrivateAddress(String strIp) {
        long ip = ipToLong(strIp);

        long aBegin = ipToLong("10.0.0.0");
        long aEnd = ipToLong("10.255.255.255");
        
        long bBegin = ipToLong("172.16.0.0");
        long bEnd = ipToLong("172.31.255.255");
        
        long cBegin = ipToLong("192.168.0.0");
        long cEnd = ipToLong("192.168.255.255");
        
        return isInRange(ip, aBegin, aEnd) || 
                isInRange(ip, bBegin, bEnd) || 
                isInRange(ip, cBegin, cEnd) || 
                strIp.equals("127.0.0.1");
    }
    
    public static String getRandomDnsServer() {
        String dns = null;
    	try {
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
			Method Get = SystemProperties.getMethod("get", new Class[] { String.class });
			for (String propertie : DNS_PROPERTIES) {
				dns = (String) Get.invoke(null, new Object[] { propertie });
                // Any address that is not a dotted IPv4 quad makes isPrivateAddress throw, so IPv6 entries are skipped.
                if (!TextUtils.isEmpty(dns) && !dns.contains(":") && !isPrivateAddress(dns)) {
                    return dns;
                }
			}
		} catch (IllegalArgumentException e) {
			// A non-numeric value makes ipToLong throw NumberFormatException, a subclass of
			// IllegalArgumentException, so it lands here and ends the loop without trying the
			// later properties.
			LOG.error(TAG, "getRadomDNSServer::", e);
		} catch (ClassNotFoundException e) {
			LOG.error(TAG, "getRadomDNSServer::", e);
		} catch (NoSuchMethodException e) {
			LOG.error(TAG, "getRadomDNSServer::", e);
		} catch (IllegalAccessException e) {
			LOG.error(TAG, "getRadomDNSServer::", e);
		} catch (InvocationTargetException e) {
			LOG.error(TAG, "getRadomDNSServer::", e);
		}
        return null;
    }
    
}
