/*
 * Output stream wrapper that writes each byte by putting lookupTable[b & 255] on the target stream
 * in its place, while flush and close pass straight through. LogWriter wraps each batch's file
 * stream in one.
 */
package app.monitor;

import java.io.IOException;
import java.io.OutputStream;

public class MappedOutputStream extends OutputStream {
    public char[] lookupTable;
    public OutputStream target;

    public MappedOutputStream(OutputStream out) {
        this.lookupTable = new char[0];
        if (out == null) {
            throw new NullPointerException();
        }
        this.target = out;
    }

    @Override
    public void close() throws IOException {
        this.target.close();
    }

    @Override
    public void flush() throws IOException {
        this.target.flush();
    }

    @Override
    public void write(int b) throws IOException {
        // Masking with 255 brings negative byte values into the 0 to 255 index range;
        // OutputStream.write keeps only the low byte of the table char.
        this.target.write(this.lookupTable[b & 255]);
    }
}
