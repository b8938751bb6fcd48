package com.vivo.adsdk.ads.unified.nativead.view.barrage.model;

/**
 * One barrage item: its text.
 */
public class BarrageData {
    private final String content;

    public BarrageData(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
