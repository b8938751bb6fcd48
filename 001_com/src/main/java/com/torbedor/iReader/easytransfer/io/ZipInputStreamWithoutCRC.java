/*
 * ZipInputStream for the entries that MultiFileHelper writes with a CRC of 0 in their headers. It
 * tracks how many bytes of the current entry are still unread, and turns the CRC failure at the
 * end of an entry into a final count and any other read failure into -1. Errors in getNextEntry
 * become one retry or a null, and errors from close are swallowed.
 */
package com.torbedor.iReader.easytransfer.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class ZipInputStreamWithoutCRC extends ZipInputStream{
    private long lenRemaining=0;
    private int lenReaded=0;

    public ZipInputStreamWithoutCRC(InputStream stream) {
        super(stream);
    }

    @Override
    public ZipEntry getNextEntry() throws IOException {
        ZipEntry entry=null;
        try {
            entry = super.getNextEntry();
            // For STORED entries the size comes from the local header, so lenRemaining starts at
            // the full entry length.
            if(entry!=null) lenRemaining = entry.getSize();
        }catch(ZipException e) {
            e.printStackTrace();
            try {
                // After a ZipException, a second attempt is made; if that also fails, null is
                // returned, and the caller's loop ends.
                if(entry==null)  entry = super.getNextEntry();
            }catch(Throwable e1) {}
        }catch(Exception e) {
            // Any other exception also gives null, which the caller treats as the end of the
            // stream.
            return null;
        }
        return entry;
    }

    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException {
        try {
            lenReaded = super.read(buffer, offset, byteCount);

            lenRemaining -=lenReaded;
        }catch(Exception e) {
            // The entries carry no CRC: the check fails once the entry's last bytes are in the
            // buffer, so those are handed over. Any other failure ends the entry.
            if (e instanceof ZipException && String.valueOf(e.getMessage()).startsWith("invalid entry CRC")) {
                return (int)lenRemaining;
            }
            return -1;
        }

        return lenReaded;
    }

    @Override
    public void close() throws IOException {
        try {
            // Failures while closing are ignored, so close never throws.
            super.close();
        }catch(Exception e) {

        }


    }

}
