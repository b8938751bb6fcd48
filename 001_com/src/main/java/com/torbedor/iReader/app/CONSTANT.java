package com.torbedor.iReader.app;

/**
 * Keys and addresses shared by several screens.
 */
public class CONSTANT {
    /** Preference key: how many times the app has been started (1, then 2 for "more than once"). */
    public static final String IREADER_RUN_TIMES = "ireader_run_times";
    /** Detail page of a listening (type 26) audio album. */
    public static final String VOICE_ALBUM_DETAIL_TING_URL = URL.URL_BASE_PHP + "/voice/album_detail/ting";
    /** Detail page of any other audio album. */
    public static final String VOICE_ALBUM_DETAIL_DAKA_URL = URL.URL_BASE_PHP + "/voice/album_detail/daka";
}
