/*
 * Reader that decodes an InputStream one byte at a time with a decoder that replaces malformed or
 * unmappable input, so it takes from the stream only as many bytes as it needs to produce
 * characters. pendingBytes holds a partial multi-byte sequence between reads, and decoded holds
 * characters not yet handed out; both are guarded by the stream as the lock.
 */
package io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class InputStreamCharReader extends Reader {
    public InputStream stream;
    public CharsetDecoder decoder;
    private final ByteBuffer pendingBytes = ByteBuffer.allocate(16);
    /**
     * Flipped at creation so it starts with nothing remaining and the first read goes to the
     * stream.
     */
    private final CharBuffer decoded = (CharBuffer) CharBuffer.allocate(32).flip();

    public InputStreamCharReader(InputStream stream) {
        this(stream, Charset.defaultCharset());
    }

    public InputStreamCharReader(InputStream stream, Charset charset) {
        super(stream);
        this.stream = stream;
        decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(
                CodingErrorAction.REPLACE);
    }

    @Override
    public void close() throws IOException {
        synchronized (lock) {
            if (decoder != null) {
                decoder.reset();
            }
            decoder = null;
            if (stream != null) {
                stream.close();
                stream = null;
            }
        }
    }

    @Override
    public int read(char[] buffer, int offset, int length) throws IOException {
        synchronized (lock) {
            if (length == 0) {
                return 0;
            }
            while (!decoded.hasRemaining()) {
                decoded.clear();
                int b = stream.read();
                if (b == -1) {
                    // Leftover bytes are decoded as final input, so an incomplete sequence becomes
                    // a replacement character; -1 is returned only when that yields nothing.
                    pendingBytes.flip();
                    decoder.decode(pendingBytes, decoded, true);
                    decoder.flush(decoded);
                    pendingBytes.clear();
                    decoder.reset();
                    decoded.flip();
                    if (!decoded.hasRemaining()) {
                        return -1;
                    }
                    break;
                }
                pendingBytes.put((byte) b);
                pendingBytes.flip();
                decoder.decode(pendingBytes, decoded, false);
                // Compact keeps undecoded bytes, so in UTF-8 the byte 0xC3 of é stays pending
                // until 0xA9 completes it.
                pendingBytes.compact();
                decoded.flip();
            }
            int count = Math.min(length, decoded.remaining());
            decoded.get(buffer, offset, count);
            return count;
        }
    }
}
