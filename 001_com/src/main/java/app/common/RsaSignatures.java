/*
 * Holds algorithm name strings for RSA signatures and keys, in the form that JCA getInstance
 * lookups take.
 */
package app.common;

/**
 * @description RSA签名工具类
 */
public class RsaSignatures {

    public static final String SHA1_WITH_RSA = "SHA1WithRSA";
    public static final String SHA256_WITH_RSA_PSS = "SHA256WithRSA/PSS";
    public static final String RSA_ALGORITHM = "RSA";

    public static String hashSha1(String data){
        return "";
    }

    public static String hashSha256(String data){
        return "";
    }
}
