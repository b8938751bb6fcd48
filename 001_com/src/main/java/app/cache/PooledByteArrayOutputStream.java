/*
 * Extends ByteArrayOutputStream with a backing array borrowed from a ByteArrayPool, and hands
 * arrays back to the pool instead of leaving them to the garbage collector. Each write first calls
 * expand, which swaps in a larger pooled array when needed, before the superclass write runs.
 */
package app.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    public static final int DEFAULT_SIZE = 256;
    public final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_SIZE);
    }

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // The starting buffer is never smaller than 256 bytes. A request for 100 still takes a
        // 256-byte array.
        this.buf = pool.get(Math.max(size, DEFAULT_SIZE));
    }

    private void expand(int i) {
        if (this.count + i <= this.buf.length) {
            return;
        }
        // Asks for twice the needed length. With count 200 and a 100-byte write, it requests 600
        // bytes so that later small writes fit without growing again.
        byte[] newbuf = this.pool.get((this.count + i) * 2);
        System.arraycopy(this.buf, 0, newbuf, 0, this.count);
        // The old array goes back to the pool only after its bytes are copied, since the pool may
        // hand it to another user.
        this.pool.put(this.buf);
        this.buf = newbuf;
    }

    @Override
    public void close() throws IOException {
        this.pool.put(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.put(this.buf);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        expand(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }

}
