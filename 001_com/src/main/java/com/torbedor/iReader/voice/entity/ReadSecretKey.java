package com.torbedor.iReader.voice.entity;

/**
 * The server's key for opening the book related to an audio album: the encrypted read command
 * (encStr), the text of the button that opens it and its type.
 */
public class ReadSecretKey {
    public String btnText;
    public String encStr;
    public String type;
}
