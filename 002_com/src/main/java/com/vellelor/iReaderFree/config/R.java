package com.vellelor.iReaderFree.config;

public final class R {
    public static final class string {
        public static final int app_name = 2013331456;
    }
}
