package com.torbedor.aac.player;

/** Kinds of AAC player errors. */
public enum EnumError {
    /** The data can't be read or decoded. */
    DATA_BAD,
    /** The local file does not exist. */
    FILE_NOT_FOUND,
    /** The download failed. */
    NET_CONNECT_FAIL,
    /** No audio output could be set up. */
    PLAYER_INIT_FAIL,
    /** A read was cancelled by pause, seek or stop. */
    READ_AT_CANCEL,
    /** The data is not downloaded yet. */
    WAIT_NET_DATA,
    /** The encrypted stream could not be opened (code in mErrorCode). */
    DRM_OPEN_FAIL
}
