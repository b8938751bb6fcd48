// Stand-in for vivo's security box SDK exception (com.vivo.secboxsdk.SecBoxCipherException): the
// SDK's native cipher is not on this host, so its operations fail with this exception.
package com.vivo.secboxsdk;

public class SecBoxCipherException extends Exception {
    public SecBoxCipherException(String message) {
        super(message);
    }
}
