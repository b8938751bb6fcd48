package com.vivo.adsdk.common.parser;

/**
 * The feed (info stream) ads' parser: the same answer shape as AdParser's; with check on, feed
 * ads without material are dropped.
 */
public class InfoAdParser extends AdParser {

    public InfoAdParser(int adType, boolean check) {
        super(adType, check);
    }
}
