/*
 * Generic response holder whose code and msg stay -1 and an empty string until a parser fills
 * them.
 */
package com.torbedor.iReader.message.data;

public class Result<T> {
    public T body;

    public int code = -1;
    public String msg = "";

}
