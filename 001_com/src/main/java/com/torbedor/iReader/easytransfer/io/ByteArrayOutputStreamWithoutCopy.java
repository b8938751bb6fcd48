/*
 * ByteArrayOutputStream that exposes its internal buffer and count directly, so callers can read
 * the written bytes without the copy toByteArray makes.
 */
package com.torbedor.iReader.easytransfer.io;

import java.io.ByteArrayOutputStream;

public class ByteArrayOutputStreamWithoutCopy extends ByteArrayOutputStream {

    public ByteArrayOutputStreamWithoutCopy(int size){
        super(size);
    }

    public byte[] getBuffer(){
        return buf;
    }

    public int getLength(){
        return count;
    }
}
