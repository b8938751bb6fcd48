package com.torbedor.iReader.wifi.ralvafen;

/**
 * Reply of a Wi-Fi transfer action, sent to the client as {"code":..,"msg":..,"body":..}; code 0
 * means success.
 */
public class ActionResponse {
    public int code;
    public String msg;
    public Object body;
}
