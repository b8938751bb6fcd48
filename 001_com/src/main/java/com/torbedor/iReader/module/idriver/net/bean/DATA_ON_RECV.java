package com.torbedor.iReader.module.idriver.net.bean;

/** Payload of a net-module receive-progress event (4). */
public class DATA_ON_RECV {
    public int contentLength;
    public int recvLength;
}
