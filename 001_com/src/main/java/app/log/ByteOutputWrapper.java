/*
 * Wraps another stream and writes, for each byte, the table entry at that byte's unsigned value (0
 * to 255) instead of the byte itself. Close and flush pass straight through.
 */
package app.log;

import java.io.IOException;
import java.io.OutputStream;

public class ByteOutputWrapper extends OutputStream {

    // 字节表转换
    public char[] table = {};
    // 包装输出
    public OutputStream out;

    public ByteOutputWrapper(OutputStream out) {
        if (out == null) throw new NullPointerException();
        this.out = out;
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
       out.write(table[oneByte & 0XFF]);
    }
}
