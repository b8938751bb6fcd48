package com.torbedor.iReader.module.idriver.net.bean;

/** Payload of a net-module file event (7): the file written by a download. */
public class DATA_ON_FILE {
    public String lastModified;
    public String filePathName;
    public int fileSize;
    public int fileWriteLength;
}
