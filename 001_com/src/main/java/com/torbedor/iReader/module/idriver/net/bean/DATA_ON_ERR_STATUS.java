package com.torbedor.iReader.module.idriver.net.bean;

/** Payload of a net-module error-status event (11): the server's status code and message. */
public class DATA_ON_ERR_STATUS {
    public int statusCode;
    public String data;
}
