package app.stats.upload;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bytes written by XorOutputStream using the same Config.CONFIG_VERSION key.
 */
public class XorInputStream extends InputStream {
    
    public InputStream source;
    
    public XorInputStream(InputStream source) {
        super();
        if (source == null) {
            throw new NullPointerException("输入流不能为空！");
        }
        this.source = source;
    }
    
    @Override
    public void close() throws IOException {
        source.close();
    }
    
    @Override
    public int read() throws IOException {
        int b = source.read();
        // -1 is passed through unchanged so end of stream stays detectable; a byte stays a byte
        // (0..255), as XorOutputStream wrote only the low 8 bits.
        if (b != -1) {
            b = (b ^ Config.CONFIG_VERSION) & 0xFF;
        }
        return b;
    }
    
}
