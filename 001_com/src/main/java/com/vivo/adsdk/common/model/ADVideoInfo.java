/*
 * Parses one video description from a JSON object: an id, a playback URL, a source string and a
 * list of cache URLs, all set once in the constructor. There are no setters, so the fields stay as
 * parsed.
 */
package com.vivo.adsdk.common.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.util.List;

import org.json.JSONObject;

public class ADVideoInfo {
    private String videoId;
    private String videoUrl;
    private String source;
    private List<String> cacheVideoUrls;

    public List<String> getCacheVideoUrls() {
        return cacheVideoUrls;
    }

    public String getSource() {
        return source;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Quotes the three strings but prints the list through its own toString, so a null list
     * appears as null without quotes.
     */
    public String toString() {
        return "ADVideoInfo{videoId='" + videoId + '\'' + ", videoUrl='" + videoUrl + '\'' + ", source='" + source + '\'' + ", cacheVideoUrls=" + cacheVideoUrls + '}';
    }

    public ADVideoInfo(JSONObject object) {
        videoId = JsonParserUtil.getString("videoId", object);
        videoUrl = JsonParserUtil.getString("videoUrl", object);
        source = JsonParserUtil.getString("source", object);
        cacheVideoUrls = JsonParserUtil.getStringArray("cacheVideoUrls", object);
    }
}
