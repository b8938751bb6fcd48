package com.torbedor.iReader.sign;

import java.io.Serializable;

/** An entry the audio player can play: its address. */
public class PlayTasker implements Serializable {
    public String mUrl;
}
