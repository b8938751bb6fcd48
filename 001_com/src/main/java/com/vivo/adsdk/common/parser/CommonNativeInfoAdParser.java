package com.vivo.adsdk.common.parser;

/**
 * Parser of the ad JSON a media hands to the native-express ads (NativeExpressAd.loadAd): the
 * feed answer shape of InfoAdParser.
 */
public class CommonNativeInfoAdParser extends InfoAdParser {

    public CommonNativeInfoAdParser(int adType, boolean check) {
        super(adType, check);
    }
}
