/*
 * Wraps an OutputStream and XORs each byte with Config.CONFIG_VERSION before passing it on;
 * XorInputStream reverses this. flush and close go straight to the target.
 */
package app.stats.upload;

import java.io.IOException;
import java.io.OutputStream;

public class XorOutputStream extends OutputStream {
    
    public OutputStream target;
    
    public XorOutputStream(OutputStream target) {
        super();
        if (target == null) {
            throw new NullPointerException("输出流不能为空！");
        }
        this.target = target;
    }
    
    @Override
    public void close() throws IOException {
        target.close();
    }
    
    @Override
    public void flush() throws IOException {
        target.flush();
    }
    
    /**
     * Bulk writes use OutputStream's default, which calls this method once per byte, so every byte
     * gets XORed.
     */
    @Override
    public void write(int b) throws IOException {
        target.write(b ^ Config.CONFIG_VERSION);
    }
    
}
