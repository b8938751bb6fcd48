package com.torbedor.iReader.module.idriver.ad;

/** An ad id carries its kind (AdIdSpecConst) in the top byte. */
public class AdIdSpec {
    public static int getAdType(int adId) {
        return adId & 0xFF000000;
    }
}
