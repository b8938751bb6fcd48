package core;

import com.torbedor.iReader.tools.MD5;

/** Hashes a device id into the key form the stored account data were coded with. */
public class Hashing {
    public static String hash(String value) {
        return MD5.getMD5(value);
    }
}
