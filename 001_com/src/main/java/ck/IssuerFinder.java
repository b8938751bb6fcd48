/*
 * Finds a trusted issuer for a certificate; ChainCleaner reads null as no issuer.
 */
package ck;

import java.security.cert.X509Certificate;

public interface IssuerFinder {
    X509Certificate findIssuer(X509Certificate certificate);
}
