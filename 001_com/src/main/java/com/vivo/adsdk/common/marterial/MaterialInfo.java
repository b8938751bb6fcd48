package com.vivo.adsdk.common.marterial;

/**
 * State of one material cache as reported to the server: where it is, free and maximum size in MiB,
 * cache type and the media it belongs to.
 */
public class MaterialInfo {
    public String rootPath;
    public String mediaId;
    public String freeSize;
    public String maxSize;
    public String type;
}
