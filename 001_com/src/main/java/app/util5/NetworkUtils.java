/*
 * Static helpers for network diagnostics on Android: they read the Wi-Fi gateway and IP address
 * from WifiManager, find the first non-loopback IPv4 address among the network interfaces, and run
 * the getprop and ping shell commands as child processes. The two WifiManager methods turn a
 * packed int into dotted-quad text, and they return a plain message string instead of an address
 * when the service or connection info is missing. ping copies its output into an optional
 * StringBuffer through appendLine. Each method that starts a process destroys it in finally, even
 * when reading fails.
 */
package app.util5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {
    /**
     * Throws on every call, so the class is used only through its static methods.
     */
    public NetworkUtils() {
        throw new AssertionError();
    }

    @Deprecated
    @SuppressLint("DefaultLocale")
    public static String getGatewayAddress(Context context) {
        String gateWay = null;
        Context appContext = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        // A missing service yields a message string rather than null, while missing DHCP info
        // below leaves the result null.
        if (null == wifiManager)
            return "wifiManager not found";
        DhcpInfo d = wifiManager.getDhcpInfo();
        if (null != d) {
            // DhcpInfo packs the gateway with its first octet in the lowest byte, so each shift
            // brings the next octet down and the mask drops the sign bits that >> carries in; for
            // example 0x0101A8C0 prints as 192.168.1.1.
            gateWay = String.format("%d.%d.%d.%d"
                    , (d.gateway & 0xff)
                    , (d.gateway >> 8 & 0xff)
                    , (d.gateway >> 16 & 0xff)
                    , (d.gateway >> 24 & 0xff));
        }
        return gateWay;
    }

    public static String getSystemProperty(String property) {
        String result = "";
        Process p = null;
        BufferedReader inBuffer = null;
        try {
            // Prefixes the name with net., so passing dns1 queries net.dns1; each output line is
            // appended without its line break.
            p = Runtime.getRuntime().exec("getprop net." + property);
            inBuffer = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String s = "";
            while ((s = inBuffer.readLine()) != null) {
                result += s;
            }
            inBuffer.close();
            // Waits for exit only after stdout is drained; on failure the error is logged and
            // whatever was read so far, possibly an empty string, is returned trimmed.
            p.waitFor();
        } catch (IOException e) {
            LOG.e(e);
        } catch (InterruptedException e) {
            LOG.e(e);
        } finally {
            if (p != null)
                p.destroy();
            Util.close(inBuffer);
        }
        return result.trim();
    }

    @SuppressWarnings("rawtypes")
    @Deprecated
    public static String getLocalIpAddress() {
        try {
            // Returns the first IPv4 address that is not loopback, in interface enumeration order,
            // so with several active interfaces the result depends on that order; null if none
            // matches or anything is thrown.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
        return null;
    }

    @Deprecated
    @SuppressLint("DefaultLocale")
    public static String getWifiIpAddress(Context context) {
        String ip = null;
        Context appContext = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
            return "wifiManager not found";
        WifiInfo wifiInfo = null;
        try {
            // Any exception here is logged and then handled like a missing info object.
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            LOG.e(e);
        }
        if (wifiInfo == null)
            return "wifiInfo not found";
        // Packed low octet first and decoded as in getGatewayAddress; an address of 0 prints as
        // 0.0.0.0.
        int ipAddress = wifiInfo.getIpAddress();
        ip = String.format("%d.%d.%d.%d"
                , (ipAddress & 0xff)
                , (ipAddress >> 8 & 0xff)
                , (ipAddress >> 16 & 0xff)
                , (ipAddress >> 24 & 0xff));
        return ip;
    }

    public static boolean ping(String ip, int count, StringBuffer logBuffer) {
        boolean isRunSuccess = false;
        // -c sets how many echo requests are sent and -w 5 gives the whole run a five-second
        // deadline.
        String cmd = "ping -c " + count + " -w 5 " + ip;
        BufferedReader in = null;
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec(cmd);
            if (proc == null) {
                appendLine(logBuffer, "ping fail:process is null.");
                return isRunSuccess;
            }
            in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String inputLine;
            // Output is read to the end before waitFor, so the child cannot stall on a full pipe.
            while ((inputLine = in.readLine()) != null) {
                appendLine(logBuffer, inputLine);
            }
            int status = proc.waitFor();
            // Only exit status 0 counts as success; an IOException or an interrupt also leaves the
            // result false and adds nothing to the log.
            if (status == 0) {
                appendLine(logBuffer, "exec cmd success:" + cmd);
                isRunSuccess = true;
            } else {
                appendLine(logBuffer, "exec cmd fail.");
            }
            appendLine(logBuffer, "exec finished.");
        } catch (IOException err) {
        } catch (InterruptedException e) {
        } finally {
            if (proc != null)
                proc.destroy();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return isRunSuccess;
    }

    public static void appendLine(StringBuffer logBuffer, String log) {
        // A null buffer turns logging off, so callers of ping may pass null.
        if (logBuffer != null)
            logBuffer.append(log + "\n");
    }

    public static boolean isUnsupportedDevice() {
        return Device.getDeviceType() == -1;
    }

}
