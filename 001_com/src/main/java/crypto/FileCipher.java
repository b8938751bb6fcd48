package crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts or decrypts a whole file with AES under the key given, in blocks, stopping early
 * when isCanceled turns true (the partial output is then left to the caller).
 */
public abstract class FileCipher {
    private byte[] key;

    public abstract boolean isCanceled();

    public void setKey(byte[] key) {
        this.key = key;
    }

    /** @return false when cancelled before the end */
    public boolean crypt(File in, File out, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        InputStream is = new FileInputStream(in);
        OutputStream os;
        try {
            os = new FileOutputStream(out);
        } catch (Exception e) {
            is.close();
            throw e;
        }
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                if (isCanceled()) {
                    return false;
                }
                byte[] part = cipher.update(buf, 0, n);
                if (part != null) {
                    os.write(part);
                }
            }
            os.write(cipher.doFinal());
            return true;
        } finally {
            is.close();
            os.close();
        }
    }
}
