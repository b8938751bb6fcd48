/*
 * Presents an InputStream as a Reader; each read call returns at most one char, taken from one raw
 * byte. close resets and drops the decoder and closes the stream while holding the Reader lock,
 * then nulls both, so a second close does nothing.
 */
package app.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class CharsetStreamReader extends Reader {

    public CharsetDecoder  decoder;
    public InputStream stream;

    public CharsetStreamReader(InputStream stream) {
        // Uses the platform default charset when none is given.
        this(stream, Charset.defaultCharset());
    }

    public CharsetStreamReader(InputStream stream, Charset charset) {
        // Passing the stream to super makes it the lock object that close synchronizes on.
        super(stream);
        this.stream = stream;
        decoder = charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        // Reads one raw byte into cbuf[off] and returns the count read, or -1 at end of stream;
        // the decoder is not used.
        int c = stream.read();
        if (c < 0) {
            return -1;
        }
        cbuf[off] = (char) c;
        return 1;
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
}
