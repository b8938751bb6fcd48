/*
 * Checks a host name against the subject alternative names of the peer's first certificate. An IP
 * literal is compared, ignoring case, with the IP-address entries. Any other host is compared with
 * the DNS entries through matchesDnsName, which allows one leftmost wildcard label. No other
 * certificate field is consulted, and failing to read the peer certificates yields false.
 */
package ck;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * 主机名校验
 */
public final class SubjectAltNameVerifier implements HostnameVerifier {
    /**
     * Shared instance; the class keeps no state.
     */
    public static final SubjectAltNameVerifier INSTANCE = new SubjectAltNameVerifier();
    /**
     * These two tags equal the literals 2 and 7 that the methods below pass to
     * getSubjectAltNamesOfType.
     */
    public static final int DNS_NAME_TYPE = 2;
    public static final int IP_ADDRESS_TYPE = 7;

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // By the SSLSession contract, the peer's own certificate comes first in the array.
            Certificate[] certificates = session.getPeerCertificates();
            return this.verifyHostname(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean verifyHostname(String host, X509Certificate containingCertificate) {
        return okhttp3.internal.Util.verifyAsIpAddress(host) ? this.verifyIpAddress(host, containingCertificate) : this.verifyDnsName(host, containingCertificate);
    }

    private boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
        List altNames = getSubjectAltNamesOfType(certificate, 7);

        for (int i = 0; i < altNames.size(); ++i) {
            if (ipAddress.equalsIgnoreCase((String) altNames.get(i))) {
                return true;
            }
        }

        return false;
    }

    private boolean verifyDnsName(String hostname, X509Certificate certificate) {
        // Locale.US keeps case folding independent of the device locale.
        String hostnameAscii = hostname.toLowerCase(Locale.US);
        Iterator iterator = getSubjectAltNamesOfType(certificate, 2).iterator();

        String altName;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            altName = (String) iterator.next();
        } while (!this.matchesDnsName(hostnameAscii, altName));

        return true;
    }

    /**
     * IP-address entries come before DNS entries in the combined list.
     */
    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        List<String> subjectAltNames = getSubjectAltNamesOfType(certificate, 7);
        List<String> dnsAltNames = getSubjectAltNamesOfType(certificate, 2);
        List<String> result = new ArrayList(subjectAltNames.size() + dnsAltNames.size());
        result.addAll(subjectAltNames);
        result.addAll(dnsAltNames);
        return result;
    }

    public static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList();

        try {
            // Each entry is a list of an Integer type and a value. A certificate without the
            // extension gives null here, and a parse failure gives an empty result.
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            } else {
                Iterator iterator = subjectAltNames.iterator();

                // Null entries and entries with fewer than two elements are skipped.
                while (true) {
                    List<?> entry;
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                return result;
                            }

                            entry = (List) iterator.next();
                        } while (entry == null);
                    } while (entry.size() < 2);

                    Integer altNameType = (Integer) entry.get(0);
                    if (altNameType != null && altNameType == type) {
                        String altName = (String) entry.get(1);
                        if (altName != null) {
                            result.add(altName);
                        }
                    }
                }
            }
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    public boolean matchesDnsName(String hostnameAscii, String altNameAscii) {
        // Null, empty, leading-dot or double-dot-ending names on either side never match.
        if (hostnameAscii != null && hostnameAscii.length() != 0 && !hostnameAscii.startsWith(".") && !hostnameAscii.endsWith("..") && altNameAscii != null && altNameAscii.length() != 0 && !altNameAscii.startsWith(".") && !altNameAscii.endsWith("..")) {
            // Appending a trailing dot makes "a.com" and "a.com." compare alike.
            if (!hostnameAscii.endsWith(".")) {
                hostnameAscii = hostnameAscii + '.';
            }

            if (!altNameAscii.endsWith(".")) {
                altNameAscii = altNameAscii + '.';
            }

            altNameAscii = altNameAscii.toLowerCase(Locale.US);
            if (!altNameAscii.contains("*")) {
                return hostnameAscii.equals(altNameAscii);
            } else if (altNameAscii.startsWith("*.") && altNameAscii.indexOf(42, 1) == -1) {
                // A host shorter than the pattern cannot fill the wildcard.
                if (hostnameAscii.length() < altNameAscii.length()) {
                    return false;
                } else if ("*.".equals(altNameAscii)) {
                    return false;
                } else {
                    altNameAscii = altNameAscii.substring(1);
                    if (!hostnameAscii.endsWith(altNameAscii)) {
                        return false;
                    } else {
                        // The wildcard must cover exactly one label. For host "foo.example.com."
                        // and suffix ".example.com.", this is 16 - 13 = 3, and "foo" holds no dot,
                        // so it matches; "a.b.example.com." leaves "a.b" and fails.
                        int firstDotIndex = hostnameAscii.length() - altNameAscii.length();
                        return firstDotIndex <= 0 || hostnameAscii.lastIndexOf(46, firstDotIndex - 1) == -1;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
