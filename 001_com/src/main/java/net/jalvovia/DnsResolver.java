/*
 * Supplies OkHttp with addresses for a host from these sources, in order: a fixed override, the
 * platform resolver (cached, then refreshed in the background), an HTTP lookup at DNSPOD_URL, a
 * configured fallback list, and finally the system resolver. When hostAddresses lists expected
 * addresses for a host and the first resolved address is not among them, the mismatch is logged
 * and reported, and the HTTP lookup result is returned instead when there is one. All tables are
 * static. The setters, lookup and PrefetchTask (run on AsyncExecutor) swap or fill them, so every
 * instance shares them.
 */
package net.jalvovia;

import android.text.TextUtils;

import zd.HttpClientHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

public class DnsResolver implements Dns {
    public static final int IP_VERSION_AUTO = 0;
    public static final int IP_VERSION_4 = 4;
    public static final int IP_VERSION_6 = 6;

    public static final String DNSPOD_URL = "http://119.29.29.29/d?dn=";
    /**
     * Hosts listed here are sorted IPv4-first by NetUtils2.sortByIpVersion, whatever the
     * preference is.
     */
    public static volatile List<String> ipv4Hosts;
    public static volatile ConcurrentHashMap<String, List<InetAddress>> hostAddresses = new ConcurrentHashMap();
    public static volatile ConcurrentHashMap<String, InetAddress> dnspodAddresses = new ConcurrentHashMap();
    /**
     * Last successful platform resolution for each host; lookup reads it and PrefetchTask
     * overwrites it.
     */
    public static volatile ConcurrentHashMap<String, InetAddress[]> cachedAddresses = new ConcurrentHashMap();
    public static volatile ConcurrentHashMap<String, InetAddress> hostOverrides = new ConcurrentHashMap();
    public static volatile ConcurrentHashMap<String, List<InetAddress>> fallbackAddresses = new ConcurrentHashMap();
    /**
     * IP_VERSION_AUTO, or any value other than 4 or 6, leaves the resolver's address order
     * unchanged.
     */
    public static volatile int ipVersionPreference = IP_VERSION_4;


    /**
     * Sends the host to DNSPOD_URL over HttpURLConnection with a 10 s connect timeout and a 20 s
     * read timeout. A 200 body is parsed as one address with InetAddress.getByName; any exception
     * or any other status yields null.
     */
    public static InetAddress queryDnspod(String url) {
        if (TextUtils.isEmpty(url)) {


            return null;
        }
        InetAddress address = null;
        HttpURLConnection connection = null;
        try {

            URL  newUrl = new URL(DNSPOD_URL + url);

            connection = (HttpURLConnection) newUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setUseCaches(false);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                if (in != null) {
                    try {
                        String result = NetUtils2.readStream(in);
                        if (!TextUtils.isEmpty(result)) {
                            address = InetAddress.getByName(result);
                        }
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return address;
    }

    /**
     * A null argument empties the current map in place; otherwise the given map replaces it
     * without being copied.
     */
    public static void setFallbackAddresses(ConcurrentHashMap<String, List<InetAddress>> addr) {
        if (addr == null) {
            fallbackAddresses.clear();
        } else {
            fallbackAddresses = addr;
        }
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        if (host == null) {
            throw new UnknownHostException("hostname == null");
        }
        InetAddress address = null;
        InetAddress[] addresses = null;
        // An override mapped to null falls through to normal resolution.
        if (hostOverrides.containsKey(host)) {
            address = hostOverrides.get(host);
            if (address != null) {
                return Collections.singletonList(address);
            }
        }

        {
            // A failed resolution is not cached, so the next lookup for that host tries the
            // platform resolver again.
            if (!cachedAddresses.containsKey(host)) {
                try {
                    addresses = NetUtils2.resolveAddresses(host, ipVersionPreference);
                    if (addresses != null && addresses.length > 0) {
                        address = addresses[0];
                    }
                } catch (Exception e) {
                }

                if (addresses != null) {
                    cachedAddresses.put(host, addresses);
                }
            } else {
                addresses = cachedAddresses.get(host);
                if (addresses != null && addresses.length > 0) {
                    address = addresses[0];
                }
                // 使用缓存结果，同时在后台刷新
                AsyncExecutor.execute(new PrefetchTask(host));
            }
        }


        // Example: the expected list is [A] and B resolves first. The mismatch is logged, and the
        // HTTP lookup answer is kept in dnspodAddresses and returned alone. If that lookup fails,
        // the resolved list is still returned below. A null address also counts as a mismatch, so
        // a failed resolution for a listed host goes straight to the HTTP lookup.
        if (hostAddresses.containsKey(host)) {
            List<InetAddress> dnlist = hostAddresses.get(host);
            if (dnlist != null && !dnlist.contains(address)) {
                if (address != null) {
                    HttpClientHelper.logLine(-1, false, "dns hijack::" + address.toString());

                }
                InetAddress dnspodAddress = dnspodAddresses.get(host);
                if (dnspodAddress == null) {
                    dnspodAddress = queryDnspod(host);
                    if (dnspodAddress != null) {
                        HttpClientHelper.logLine(-1, false, "getDnspod ip:" + dnspodAddress.toString());
                        dnspodAddresses.put(host, dnspodAddress);
                    } else {
                        HttpClientHelper.reportMonitor(6, host);
                    }
                }
                if (dnspodAddress != null) {
                    if (address != null) {
                        HttpClientHelper.logLine(-1, false, "fixdns:" + address.toString() + "->" + dnspodAddress.toString());

                    }
                    HttpClientHelper.reportMonitor(1, host, address, true);
                    return Collections.singletonList(dnspodAddress);
                }else {
                    HttpClientHelper.reportMonitor(1, host, address, false);
                }
            }
        }
        // Returns the full resolved list, with the address of the preferred family first.
        if (address != null) {
            if (addresses != null && addresses.length > 0) {
                return Arrays.asList(addresses);
            } else {
                return Collections.singletonList(address);
            }
        }

        // Unlike the mismatch branch, a fresh HTTP lookup answer here is not stored, so the lookup
        // repeats on each call until resolution succeeds.
        InetAddress dnspodAddress = dnspodAddresses.get(host);
        if (dnspodAddress == null) {
            dnspodAddress = queryDnspod(host);
        }
        if (dnspodAddress != null) {
            return Collections.singletonList(dnspodAddress);
        } else if (fallbackAddresses.containsKey(host)) {
            return fallbackAddresses.get(host);
        }
        // Throws UnknownHostException when the system resolver also fails.
        return Dns.SYSTEM.lookup(host);
    }

    public static ConcurrentHashMap getCachedAddresses() {
        return cachedAddresses;
    }

    /**
     * The setters replace the shared map reference; the volatile fields make the new map visible
     * to lookups on other threads.
     */
    public static void setHostAddresses(ConcurrentHashMap<String, List<InetAddress>> hostAddresses) {
        DnsResolver.hostAddresses = hostAddresses;
    }

    public static void setIpVersionPreference(int ipVersionPreference) {
        DnsResolver.ipVersionPreference = ipVersionPreference;
    }

    public static void setHostOverrides(ConcurrentHashMap<String, InetAddress> hostOverrides) {
        DnsResolver.hostOverrides = hostOverrides;
    }

    public static void setIpv4Hosts(List<String> hosts) {
        ipv4Hosts = hosts;
    }

    /**
     * Resolves one host again in the background and replaces its cached entry; a null result keeps
     * the old entry.
     */
    public static class PrefetchTask implements Runnable {
        public String host;

        public PrefetchTask(String host) {
            this.host = host;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(host)) {
                return;
            }
            try {
                InetAddress[] addresses = NetUtils2.resolveAddresses(host, ipVersionPreference);
                if (addresses != null) {
                    getCachedAddresses().put(host, addresses);
                }

            } catch (Throwable e) {
                HttpClientHelper.reportMonitor(5, host);

            }
        }
    }
}
