/*
 * Pass-through that has Signer build the signed header values for the given header map and returns
 * them as a RequestHeaderParam.
 */
package app.sign;

import sign.Signer;

import java.util.Map;

public class HeaderParams {
    public static RequestHeaderParam buildParams(
            boolean testDevice,
            Map<String, String> headerParams
    ) {
        return Signer.buildSignParams(testDevice, headerParams);
    }
}
