/*
 * Wraps an input stream and decodes a payload that may begin with a ScrambleHeader. If the first
 * byte equals ScrambleHeader.VERSION, the rest of the header is consumed and its key seeds a
 * counter. ScrambleHeader.scramble then decodes each later byte and advances that counter by one
 * step per byte. Because read() and read(byte[],int,int) share scrambleKey, bytes must be decoded
 * in stream order. A stream whose first byte is not the version, or whose flags lack
 * FLAG_HAS_LENGTH, keeps a key of zero and passes through unchanged.
 */
package net.jalvovia;

import java.io.IOException;
import java.io.InputStream;

public class DescramblingInputStream extends InputStream {
    public InputStream source;
    public int lastByte;
    public byte singleByte[] = new byte[1];

    public int scrambleKey;

    public byte headerBuffer[] = new byte[ScrambleHeader.HEADER_LENGTH];
    public boolean headerRead;

    public boolean scrambled;

    /**
     * Set only by enablePassThrough; after that, data whose header lacks FLAG_SCRAMBLED is
     * returned raw even when a key was read.
     */
    public boolean passThrough;
    public DescramblingInputStream(InputStream source) {
        this.source = source;
    }

    /**
     * Fills headerBuffer[1..7], since read() has already consumed the version byte. Flags are a
     * little-endian short at offset 2 and the key an int at offset 4, so flags 6 yield both the
     * key and the scrambled mark. If the stream ends before seven bytes arrive, an IOException is
     * thrown.
     */
    public final int readHeader(InputStream in) throws IOException {
        int r = 0;
        while (r < ScrambleHeader.HEADER_LENGTH - 1) {
            int n = in.read(headerBuffer, 1 + r, ScrambleHeader.HEADER_LENGTH - 1 - r);
            if (n == -1) {
                break;
            }
            r += n;
        }
        if (r != ScrambleHeader.HEADER_LENGTH - 1) {
            throw new IOException("protocol");
        }
        short flags = ScrambleHeader.readShort(headerBuffer, 2);
        int key = 0;
        if ((flags & ScrambleHeader.FLAG_HAS_LENGTH) == ScrambleHeader.FLAG_HAS_LENGTH) {
            key = ScrambleHeader.readInt(headerBuffer, 4);
        }

        if ((flags & ScrambleHeader.FLAG_SCRAMBLED) == ScrambleHeader.FLAG_SCRAMBLED) {
            this.scrambled = true;
        }

        return key;
    }

    @Override
    public int read() throws IOException {
        int b = this.source.read();
        this.lastByte = b;
        if (b == -1) {
            return -1;
        }

        // a leading version byte marks a header
        if (!this.headerRead) {
            this.headerRead = true;
            short v = (short)b;
            if (v == ScrambleHeader.VERSION) {
                this.scrambleKey = readHeader(this.source);
                // The header is not payload, so the first data byte is read here in its place,
                // before any decoding.
                this.lastByte = this.source.read();
                if (this.lastByte == -1) {
                    return -1;
                }
            }
        }

        if (this.passThrough && !this.scrambled) {
            return this.lastByte;
        }

        if (this.scrambleKey != 0) {
            // singleByte is a scratch array, so the one-byte path reuses the array-based decoder
            // and advances the key exactly as the bulk path does.
            this.singleByte[0] = (byte)this.lastByte;
            this.scrambleKey = ScrambleHeader.scramble(this.singleByte, 0, 1, this.scrambleKey);
            this.lastByte =  this.singleByte[0] & 0xFF;
        }
        return lastByte;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // The header is parsed through read() on the first call. A count of -1 or 0 is returned
        // untouched.
        if (!this.headerRead && length > 0) {
            int b = read();
            if (b == -1) {
                return -1;
            }
            buffer[offset] = (byte)b;
            return 1;
        }
        int r  = this.source.read(buffer, offset, length);
        if (this.scrambleKey != 0 && r > 0) {
            // Follows the same rule as read(): with pass-through on, only data flagged as
            // scrambled is decoded.
            if (this.scrambled || !this.passThrough) {
                this.scrambleKey = ScrambleHeader.scramble(buffer, offset, r, this.scrambleKey);
            }
        }
        return r;
    }

    public void enablePassThrough() {
        this.passThrough = true;
    }

}
