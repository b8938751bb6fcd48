package upload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Streams {
    /**
     * Copies in to out and returns the byte count; a null out only drains in. in is always closed,
     * out only when closeOut is set.
     */
    public static long copy(InputStream in, OutputStream out, boolean closeOut) throws IOException {
        byte[] buf = new byte[8192];
        long total = 0;
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                if (out != null) {
                    out.write(buf, 0, n);
                }
                total += n;
            }
            if (out != null) {
                out.flush();
            }
        } finally {
            in.close();
            if (closeOut && out != null) {
                out.close();
            }
        }
        return total;
    }
}
