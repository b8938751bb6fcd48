package com.vivo.adsdk.ads.unified.nativead.view.video;

/**
 * What a video view records about one playback: the video, where it stopped and the network,
 * frame-skip and player-change events seen on the way.
 */
public class PlayerInfo {
    public String url;
    public String puuid;
    public String reqId;
    public String time;
    public int is_playover;
    public String disconnect = "";
    public String frameskip;
    public String changeplayer;
}
