/*
 * ZipOutputStream for building zip data chunk by chunk: close only closes the underlying stream
 * and nulls it, without finishing the archive. After that, finish and endDeflater do nothing,
 * since both check out first.
 */
package com.torbedor.iReader.easytransfer.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

public class ChunkedZipOutputStream extends ZipOutputStream {


    public ChunkedZipOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void close() throws IOException {
        if(null != this.out) {
            this.out.close();
            this.out = null;
        }

    }

    public void endDeflater() {
        // Frees the deflater's native resources; the stream can't be used to write entries after
        // this.
        if(out!=null)def.end();
    }

    @Override
    public void finish() throws IOException {
        if(null != this.out) super.finish();
    }

}
