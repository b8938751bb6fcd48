/*
 * Rebuilds a peer's certificate chain into an ordered path from its first certificate toward a
 * trusted root. Each round asks issuerFinder for a trusted issuer of the current tail. When there
 * is none, it picks a remaining peer certificate whose subject matches the tail's issuer and whose
 * key verifies the tail's signature. It returns once a self-signed trusted certificate is
 * appended, or when candidates run out after a trusted issuer was found.
 */
package ck;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * A certificate-chain cleaner that uses heuristics to clean up and order a chain.
 *
 * 证书清理器
 */
public final class ChainCleaner extends okhttp3.internal.tls.CertificateChainCleaner {
    /**
     * Number of rounds allowed before the chain is rejected as too long.
     */
    public static final int MAX_CHAIN_LENGTH = 9;
    public final IssuerFinder issuerFinder;

    public ChainCleaner(IssuerFinder issuerFinder) {
        this.issuerFinder = issuerFinder;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        // The first certificate is always kept as the start of the path; an empty chain makes
        // removeFirst throw NoSuchElementException.
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        for (int c = 0; c < MAX_CHAIN_LENGTH; ++c) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = this.issuerFinder.findIssuer(toVerify);
            if (trustedCert != null) {
                // When the lone first certificate is itself the trusted one, it is not appended a
                // second time.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }

                if (this.verifySignedBy(trustedCert, trustedCert)) {
                    return result;
                }

                // A trusted issuer that is not self-signed is followed further. From then on,
                // running out of candidates returns the path instead of throwing.
                foundTrustedCertificate = true;
            } else {
                Iterator iterator = queue.iterator();

                X509Certificate signingCert;
                do {
                    if (!iterator.hasNext()) {
                        if (!foundTrustedCertificate) {
                            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                        }

                        return result;
                    }

                    signingCert = (X509Certificate) iterator.next();
                } while (!this.verifySignedBy(toVerify, signingCert));

                // Removing the used certificate keeps it from being chosen again.
                iterator.remove();
                result.add(signingCert);
            }
        }

        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashCode both rest on issuerFinder alone.
        return other == this || other instanceof ChainCleaner && ((ChainCleaner) other).issuerFinder.equals(this.issuerFinder);
    }

    @Override
    public int hashCode() {
        return this.issuerFinder.hashCode();
    }

    private boolean verifySignedBy(X509Certificate toVerify, X509Certificate signingCert) {
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
            return false;
        } else {
            try {
                toVerify.verify(signingCert.getPublicKey());
                return true;
            } catch (GeneralSecurityException e) {
                return false;
            }
        }
    }
}
