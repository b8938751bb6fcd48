/*
 * Runs the system ping command against a host and turns its output into a short diagnostic string.
 * runPing collects the raw output. ping checks that output for a first-reply line and otherwise
 * reports an unknown host or a timeout.
 */
package network;

import com.torbedor.iReader.tools.LOG;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 利用 ping 获取 host 的域名解析的 IP 地址的网络探测类
 */
public class PingProbe {

    public static final String PING_PATTERN = "(?<=from ).*(?=: icmp_seq=1 ttl=)";

    public final int count;


    public PingProbe(int ping) {
        count = ping;
    }


    public String ping(String hostname) {
        StringBuilder ping = new StringBuilder(500);
        String string = runPing(hostname);
        Pattern pattern = Pattern.compile(PING_PATTERN);
        Matcher matcher = pattern.matcher(string);
        boolean found = matcher.find();
        // When the pattern is found, the whole raw output is returned. Empty output is reported as
        // an unknown host, and output with no first reply as a timeout.
        if (found) {
            ping.append(string);
        } else {
            if (string.length() == 0) {
                ping.append("ping: cannot resolve ");
                ping.append(hostname);
                ping.append(": Unknown host");
            } else {
                ping.append("ping: cannot resolve ");
                ping.append(hostname);
                ping.append(": Timeout");
            }
        }
        return ping.toString();
    }


    public final String runPing(String url) {
        String string = "";
        Process process = null;
        BufferedReader reader = null;

        // A null host, or one starting with "-", returns empty output without running anything, so
        // the host cannot be read as a ping option.
        if (url == null || url.startsWith("-")) {
            return string;
        }

        try {
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count), url});

            // Read output from the ping process
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, producing one long string.
                string += line;
            }

            reader.close();
            process.waitFor();

        } catch (IOException e) {
            LOG.e(e);
        } catch (InterruptedException e) {
            LOG.e(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                process.destroy();
            } catch (Exception e) {
                // 清理失败时忽略
            }
        }

        return string;
    }

}
